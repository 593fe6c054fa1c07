/*
 * Tests the shell-and-spike build around a newly summoned Hive Tumor through the stub console.
 * REBUILD shrinks the build to radius 6 with short, few spikes, and after ticking the server
 * forward, shell() reads back every hive shell and flesh block near 0,64,0, keyed by packed
 * position. The tests cover the start delay, the bottom-up order, what may be overwritten, the
 * alternating block pattern, tumors loaded from disk and fallbacks for unknown ids.
 */
package com.example.sporetweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

class HiveTumorRebuildTest {
    private static final String REBUILD = "[rebuild]\nradius = 6\nstartDelayTicks = 5\nblocksPerTick = 10\n"
            + "spikeMinLength = 2\nspikeMaxLength = 3\nouterSpikes = 3\ninnerSpikes = 2\n";
    private static final Set<Block> SHELLS = Set.of(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("spore:hive_shell")),
            ForgeRegistries.BLOCKS.getValue(new ResourceLocation("spore:hive_flesh")));

    @Test
    void shellThenSpikesAroundANewTumor(@TempDir Path dir) {
        try (Console c = new Console(dir, REBUILD)) {
            c.run("/fill -20 63 -20 20 63 20 minecraft:stone", "/fill 0 64 5 0 64 5 minecraft:grass");
            // The second tumor is within the radius of the first build and adds none.
            c.run("/summon spore:hive_tumor 0 64 0", "/summon spore:hive_tumor 3 64 0", "/tick 4");
            // Four ticks is still inside startDelayTicks = 5, so nothing has been placed.
            assertEquals(0, shell(c).size());
            // Bottom-up: the first ten come from the lowest layers (y 58 up, plus up to 4 of jitter).
            c.run("/tick 1");
            assertEquals(10, shell(c).size());
            assertTrue(shell(c).keySet().stream().allMatch(p -> BlockPos.m_122008_(p) < 62));
            c.run("/tick 300");
            Map<Long, Block> shell = shell(c);
            // Grass is overwritten, the stone floor is not.
            assertTrue(shell.containsKey(BlockPos.m_121882_(0, 64, 5)));
            // All 41*41 = 1681 floor blocks remain, so the shell overwrites grass but not the
            // stone layer at y 63.
            assertEquals(41 * 41, c.count("minecraft:stone"));
            assertTrue(c.count("spore:hive_spike") > 0);
            // Both shell blocks are used, one within each 2x2x2 cube.
            assertEquals(SHELLS, Set.copyOf(shell.values()));
            Map<Long, Block> cubes = new HashMap<>();
            // Keys each block by its 2x2x2 cube, halving the coordinates with >> (which floors
            // negatives too). computeIfAbsent keeps the first block seen in a cube, so any other
            // block in that cube fails the assertion.
            shell.forEach((p, b) -> assertEquals(b, cubes.computeIfAbsent(BlockPos.m_121882_(
                    BlockPos.m_121983_(p) >> 1, BlockPos.m_122008_(p) >> 1, BlockPos.m_122015_(p) >> 1), k -> b)));
            // split gives one more piece than there are matches, so 2 means exactly one rebuild
            // was scheduled for the two tumors.
            assertEquals(2, c.log().split("dome rebuild scheduled").length);
        }
    }

    @Test
    void tumorLoadedFromDiskAddsNone(@TempDir Path dir) {
        // With the rebuild off, the tumor is only saved with the world; the second Console reuses
        // the directory and loads it.
        try (Console c = new Console(dir, "[rebuild]\nenabled = false\n")) {
            c.run("/summon spore:hive_tumor 0 64 0");
        }
        try (Console c = new Console(dir, "[rebuild]\nstartDelayTicks = 0\n")) {
            c.run("/tick 50");
            assertEquals(1, c.count("spore:hive_tumor"));
            // A tumor loaded from disk is not treated as new, so even with no delay, 50 ticks
            // build nothing.
            assertEquals(0, shell(c).size());
        }
    }

    @Test
    void unknownIdsAreSkippedThenBlackstoneAndCryingObsidian(@TempDir Path dir) {
        // Both shell ids fail the registry lookup and the spike list is empty, so the build falls
        // back to blackstone and crying obsidian.
        try (Console c = new Console(dir, REBUILD + "shellBlocks = [\"spore:none\", \"Not An Id\"]\nspikeBlocks = []\n")) {
            c.run("/summon spore:hive_tumor 0 64 0", "/tick 300");
            assertTrue(c.log().contains("Block ID 'spore:none' does not exist; skipping it."));
            assertTrue(c.log().contains("Block ID 'Not An Id' does not exist; skipping it."));
            assertTrue(c.log().contains("No valid blocks configured for the rebuild; using Block{minecraft:blackstone}."));
            assertTrue(c.count("minecraft:blackstone") > 0 && c.count("minecraft:crying_obsidian") > 0);
        }
    }

    /** Shell blocks near 0,64,0 by packed position. */
    private static Map<Long, Block> shell(Console c) {
        Map<Long, Block> out = new HashMap<>();
        // The box reaches one block past radius 6 on every side of 0,64,0: x and z from -7 to 7, y
        // from 57 to 71.
        for (int x = -7; x <= 7; x++) for (int y = 57; y <= 71; y++) for (int z = -7; z <= 7; z++) {
            if (SHELLS.contains(c.at(x, y, z).m_60734_())) out.put(BlockPos.m_121882_(x, y, z), c.at(x, y, z).m_60734_());
        }
        return out;
    }
}
