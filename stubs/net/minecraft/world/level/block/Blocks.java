// Stand-in for the game's Blocks (see README): the blocks SporeTweaks names; ForgeRegistries holds the rest.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block(true);  // air
    public static final Block f_50730_ = new Block(false); // blackstone
    public static final Block f_50723_ = new Block(false); // crying obsidian
}
