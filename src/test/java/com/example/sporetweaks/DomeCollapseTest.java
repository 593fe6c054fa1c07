/*
 * Tests the dome collapse after a Proto dies by driving the stub console server. Each test builds
 * the same hollow hive-shell cube with dome(), kills the Proto inside, advances game time with
 * /tick, and checks block counts, logged lines and [level] output. CONFIG limits dome blocks to
 * spore:hive_shell with radius 12 and no jitter, and each test appends its own TOML after it.
 */
package com.example.sporetweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DomeCollapseTest {
    /**
     * Ends inside the [dome] table, so keys a test appends without a header, such as
     * startDelayTicks, land in [dome] too.
     */
    private static final String CONFIG = "[dome]\nblockIds = [\"spore:hive_shell\"]\nradius = 12\njitter = 0.0\n";

    /** A 9x9x9 hollow dome of hive shell, the only dome block, on a stone floor; a Proto inside. */
    private static Console dome(Path dir, String config) {
        Console c = new Console(dir, CONFIG + config);
        c.run("/fill -20 63 -20 20 63 20 minecraft:stone", "/fill -4 64 -4 4 72 4 spore:hive_shell hollow");
        // The gate is unlocked first; otherwise, as ProtoGateTest shows, the summoned Proto would
        // be refused.
        c.run("/sporetweaks unlock", "/summon spore:proto 0 65 0");
        return c;
    }

    @Test
    void matchingBlocksInTheBallGoTopDown(@TempDir Path dir) {
        try (Console c = dome(dir, "startDelayTicks = 10\nblocksPerTick = 81\n[debris]\nenabled = false\n")) {
            c.run("/fill 0 64 13 0 64 13 spore:hive_shell", "/fill 1 65 1 1 65 1 spore:hive_flesh");
            c.run("/kill spore:proto", "/tick 9");
            // After 9 of the 10 delay ticks nothing has been removed yet: the 729-block cube minus
            // its 343-block hollow leaves 386 shell blocks, plus 1 outside the ball at z 13.
            assertEquals(1 + 9 * 9 * 9 - 7 * 7 * 7, c.count("spore:hive_shell"));
            // The next tick takes the roof, 81 blocks; the walls below stay.
            c.run("/tick 1");
            // With jitter 0.0, removal goes strictly by height: corner 4,72,4 is gone while wall
            // block 4,71,0 remains.
            assertTrue(c.at(0, 72, 0).m_60795_() && c.at(4, 72, 4).m_60795_() && !c.at(4, 71, 0).m_60795_());
            // Left: the shell block outside the ball, the other spore block, the floor.
            c.run("/tick 10");
            // 41*41 = 1681 is the whole floor from -20 to 20, so stone, not being a dome block, is
            // never touched.
            assertEquals(List.of(1, 1, 41 * 41),
                    List.of(c.count("spore:hive_shell"), c.count("spore:hive_flesh"), c.count("minecraft:stone")));
            c.run("/summon spore:proto 60 70 60", "/kill spore:proto");
            // A death with no matching blocks within radius 12 of 60,70,60 removes nothing and is
            // only logged.
            assertTrue(c.log().contains("Proto died but no dome blocks matched near BlockPos{x=60, y=70, z=60}"));
        }
    }

    @Test
    void debrisIsCappedAndLandsWithItsLook(@TempDir Path dir) {
        try (Console c = dome(dir, "startDelayTicks = 0\nblocksPerTick = 1000\n"
                + "[debris]\nblockIds = [\"minecraft:gravel\"]\nchance = 1.0\nmax = 2\nminHeight = 3\n")) {
            c.run("/kill spore:proto", "/tick 1");
            // With chance 1.0 every removed block could fall, but max keeps just 2 in flight, and
            // blocksPerTick 1000 clears all 386 shell blocks in one tick.
            assertEquals(List.of(2, 0), List.of(c.count("minecraft:falling_block"), c.count("spore:hive_shell")));
            c.run("/tick 20");
            // Twenty ticks later both pieces have landed, as gravel from the configured list.
            assertEquals(List.of(0, 2), List.of(c.count("minecraft:falling_block"), c.count("minecraft:gravel")));
        }
    }

    @Test
    void bileGoesUntilTheGraceEndsAndRebuildWaitsForIt(@TempDir Path dir) {
        try (Console c = dome(dir, "startDelayTicks = 0\nblocksPerTick = 1000\n[debris]\nenabled = false\n"
                + "[bile]\nscanInterval = 5\nscanRadius = 10\ngraceTicks = 50\n[rebuild]\nstartDelayTicks = 0\n"
                + "radius = 3\nthickness = 1\nouterSpikes = 0\ninnerSpikes = 0\nshellBlocks = [\"minecraft:cobblestone\"]\n")) {
            // A 7x7 layer of bile lies within scan radius 10, plus one block about 11 away from
            // the death point at 0,65,0, just outside it.
            c.run("/fill -3 64 -3 3 64 3 spore:bile", "/fill 0 64 11 0 64 11 spore:bile");
            c.run("/kill spore:proto", "/summon spore:hive_tumor 40 64 40", "/tick 5");
            // Scanned at game time 5: the bile outside the radius stays.
            assertEquals(1, c.count("spore:bile"));
            // Bile placed at game time 45 is still inside the 50-tick grace, so the scan at 50
            // removes it, while the rebuild has not yet begun.
            c.run("/tick 40", "/fill 3 64 3 3 64 3 spore:bile", "/tick 5");
            assertEquals(List.of(1, 0), List.of(c.count("spore:bile"), c.count("minecraft:cobblestone")));
            // Game time 51 ends the grace: the rebuild starts, and new bile stays.
            c.run("/tick 1", "/fill 3 64 3 3 64 3 spore:bile", "/tick 10");
            assertTrue(c.count("minecraft:cobblestone") > 0);
            // The two remaining blocks are the bile outside the radius and the block placed after
            // the grace.
            assertEquals(2, c.count("spore:bile"));
        }
    }

    @Test
    void soundsFollowTheSwitchAndVolume(@TempDir Path dir) {
        try (Console c = dome(dir, "startDelayTicks = 0\n[sounds]\nvolume = 0.5\n")) {
            c.run("/kill spore:proto", "/tick 40");
            // At volume 0.5, groan plays at 2.50 and rumble at 2.00, both at the death point
            // 0,65,0 with fixed pitches.
            assertTrue(c.out.contains("[level] sound groan HOSTILE volume 2.50 pitch 0.50 at BlockPos{x=0, y=65, z=0}"));
            assertTrue(c.out.contains("[level] sound rumble BLOCKS volume 2.00 pitch 0.35 at BlockPos{x=0, y=65, z=0}"));
            assertTrue(c.out.stream().anyMatch(l -> l.startsWith("[level] sound crumble BLOCKS volume 0.70")));
        }
        // A separate directory starts a fresh server with its own config file.
        try (Console c = dome(dir.resolve("off"), "startDelayTicks = 0\n[sounds]\nenabled = false\n")) {
            c.run("/kill spore:proto", "/tick 40");
            assertTrue(c.out.stream().anyMatch(l -> l.startsWith("[level] particles block spore:hive_shell x8")));
            assertTrue(c.out.stream().noneMatch(l -> l.contains("sound") || l.contains("level event")));
        }
    }
}
