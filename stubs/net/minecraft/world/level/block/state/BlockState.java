// Stand-in for the game's BlockState (see README).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState {
    private final Block block;
    private final boolean replaceable;

    public BlockState(Block block, boolean replaceable) { this.block = block; this.replaceable = replaceable; }

    public Block m_60734_() { return block; }
    /**
     * Here only f_50016_; the game also counts cave and void air.
     */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_247087_() { return replaceable; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(block)); }
}
