/*
 * Tests the Proto spawn gate through console commands and the text of /sporetweaks status. It
 * covers the countdown started by the trigger death, queuing of the first blocked Proto, the
 * enabled and deferBlocked switches, the permission needed for unlock and reset, and progress kept
 * in world/data/sporetweaks_progress.dat. Each Console starts a server in its own directory; a
 * test that reuses a directory sees what the previous server saved.
 */
package com.example.sporetweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

class ProtoGateTest {
    private static final String STATUS = "/sporetweaks status";
    private static final String WAITING = "Proto gate: CLOSED, waiting for the trigger mob to die.";
    private static final String QUEUED = " A Proto spawn is queued.";
    /**
     * The ender dragon is the default triggerEntity, so these two lines start the countdown unless
     * the config changes it.
     */
    private static final String[] DRAGON_DIES = {"/summon minecraft:ender_dragon 0 70 0", "/kill minecraft:ender_dragon"};

    @Test
    void firstTriggerDeathStartsTheCountdown(@TempDir Path dir) {
        try (Console c = new Console(dir, "[gate]\ndelaySeconds = 2\n")) {
            // A zombie is not the trigger entity, so its death leaves the gate waiting.
            c.run("/summon minecraft:zombie 0 70 0", "/kill minecraft:zombie");
            assertEquals(WAITING, c.run(STATUS));
            c.run(DRAGON_DIES);
            c.run("/tick 20");
            // delaySeconds 2 is 40 ticks, so after 20 of them the status shows 1s left.
            assertEquals("Proto gate: CLOSED, opens in 1s.", c.run(STATUS));
            // A later death does not move the open time.
            c.run(DRAGON_DIES);
            c.run("/tick 19");
            // After 39 ticks, 1 tick is left and shows as 0s, so the remaining seconds round down.
            assertEquals("Proto gate: CLOSED, opens in 0s.", c.run(STATUS));
            c.run("/tick 1");
            assertEquals("Proto gate: OPEN", c.run(STATUS));
        }
    }

    @Test
    void firstBlockedProtoIsQueuedAndSpawnsOnceOpen(@TempDir Path dir) {
        try (Console c = new Console(dir, null)) {
            // With no config written, defaults apply: the closed gate refuses the summon, and
            // deferBlocked queues this first refusal.
            assertEquals("Unable to summon entity", c.run("/summon spore:proto 5 70 5"));
            // This second refusal is not queued; the log later names only 5,70,5.
            c.run("/summon spore:proto 9 70 9");
            assertEquals(WAITING + QUEUED, c.run(STATUS));
            c.run("/sporetweaks unlock");
            // Opening does not spawn the Proto at once; it spawns on a later tick, once its chunk
            // is loaded, here within 20 ticks.
            assertEquals("Proto gate: OPEN (queued Proto waiting for its chunk to load)", c.run(STATUS));
            c.run("/tick 20");
            assertEquals(1, c.count("spore:proto"));
            assertTrue(c.log().contains("Queued Proto spawned at BlockPos{x=5, y=70, z=5}"));
        }
        // In an unloaded chunk it stays queued.
        try (Console c = new Console(dir.resolve("far"), null)) {
            // 900,70,900 lies in a chunk that stays unloaded here, so after 40 ticks the Proto is
            // still queued.
            c.run("/summon spore:proto 900 70 900", "/sporetweaks unlock", "/tick 40");
            assertEquals("Proto gate: OPEN (queued Proto waiting for its chunk to load)", c.run(STATUS));
        }
    }

    @Test
    void withoutDeferOrGateNothingIsQueued(@TempDir Path dir) {
        try (Console c = new Console(dir, "[gate]\ndeferBlocked = false\n")) {
            // With deferBlocked off, the refused Proto leaves no queue entry.
            c.run("/summon spore:proto 5 70 5");
            assertEquals(WAITING, c.run(STATUS));
        }
        try (Console c = new Console(dir, "[gate]\nenabled = false\n")) {
            assertEquals("Summoned new spore:proto", c.run("/summon spore:proto 5 70 5"));
            c.run(DRAGON_DIES);
            // With the gate off, a dragon death does not start a countdown either.
            assertEquals(WAITING, c.run(STATUS));
        }
    }

    @Test
    void unlockAndResetNeedPermissionTwo(@TempDir Path dir) {
        try (Console c = new Console(dir, null)) {
            CommandSourceStack player = new CommandSourceStack(c.main.server(), 0, c.out::add);
            // Permission 0 fails the requirement, so the stub dispatcher finds no matching node
            // and throws.
            assertThrows(IllegalArgumentException.class, () -> c.main.server().execute("sporetweaks unlock", player));
            c.main.server().execute("sporetweaks unlock", new CommandSourceStack(c.main.server(), 2, c.out::add));
            assertEquals("Proto gate: OPEN", c.run(STATUS));
            c.run("/sporetweaks reset", "/summon spore:proto 5 70 5");
            c.run(DRAGON_DIES);
            // reset closes the gate, the Proto summoned after it is queued, and the dragon death
            // starts a countdown; the second reset clears both, since the status shows neither.
            c.run("/sporetweaks reset");
            assertEquals(WAITING, c.run(STATUS));
        }
    }

    @Test
    void progressOutlivesARestart(@TempDir Path dir) {
        try (Console c = new Console(dir, null)) {
            c.run("/sporetweaks unlock", "/summon spore:proto 1 70 1", "/sporetweaks reset");
            c.run(DRAGON_DIES);
            // 50 ticks uses 2.5 of the default 300 seconds, and the Proto summoned now is queued.
            c.run("/tick 50", "/summon spore:proto 5 70 5");
        }
        try (Console c = new Console(dir, null)) {
            // Both the countdown and the queue survive the restart: 297.5 seconds left shows as
            // 297s.
            assertEquals("Proto gate: CLOSED, opens in 297s." + QUEUED, c.run(STATUS));
            // The Proto loaded from disk is left alone though the gate is closed.
            assertEquals(1, c.count("spore:proto"));
        }
    }

    @Test
    void savedProgressMissingKeysHasNoCountdownNorDimension(@TempDir Path dir) {
        CompoundTag data = new CompoundTag();
        // Only hasPending is written, so the load finds neither an open time nor a dimension.
        data.m_128379_("hasPending", true);
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", data);
        // Written to the save path the server reads, before the Console starts it.
        NbtIo.write(root, dir.resolve("world/data/sporetweaks_progress.dat"));
        try (Console c = new Console(dir, null)) {
            assertEquals(WAITING + QUEUED, c.run(STATUS));
            // With no dimension the queued Proto is dropped once the gate opens.
            c.run("/sporetweaks unlock", "/tick 20");
            // Plain OPEN shows that the queue entry is gone after 20 ticks.
            assertEquals("Proto gate: OPEN", c.run(STATUS));
        }
    }
}
