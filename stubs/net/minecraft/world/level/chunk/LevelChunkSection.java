// Stand-in for the game's LevelChunkSection (see README): 16x16x16 states, kept only once one is set.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir = 0;

    public boolean m_188008_() { return nonAir == 0; }

    public boolean m_63002_(Predicate<BlockState> predicate) {
        // The game tests palette entries, which may hold states no longer placed; this stub tests
        // the states actually stored.
        if (states == null) return predicate.test(Blocks.f_50016_.m_49966_());
        for (BlockState s : states) if (predicate.test(s)) return true;
        return false;
    }

    public BlockState m_62982_(int x, int y, int z) {
        return states == null ? Blocks.f_50016_.m_49966_() : states[(y << 8) | (z << 4) | x];
    }

    public void set(int x, int y, int z, BlockState state) {
        if (states == null) {
            states = new BlockState[4096];
            Arrays.fill(states, Blocks.f_50016_.m_49966_());
        }
        int i = (y << 8) | (z << 4) | x;
        nonAir += (state.m_60795_() ? 0 : 1) - (states[i].m_60795_() ? 0 : 1);
        states[i] = state;
    }
}
