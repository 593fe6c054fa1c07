// Stand-in for the game's Block (see README): one state per block, numbered in creation order.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    private static int count = 0;
    private final int id = count++;
    private final BlockState state;

    public Block(boolean replaceable) { state = new BlockState(this, replaceable); }

    public static int m_49956_(BlockState state) { return state.m_60734_().id; }
    public BlockState m_49966_() { return state; }

    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
