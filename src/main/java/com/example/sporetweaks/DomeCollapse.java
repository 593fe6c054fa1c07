/*
 * When a living entity of the configured proto type dies in a server level, scans a sphere around
 * it for dome blocks, orders them top-down with random jitter and queues them as a Job. Each
 * server tick, after the job's start delay, a configured number of queued positions are cleared,
 * some turned into falling blocks tracked in DEBRIS, while bile blocks near the center are removed
 * on a scan interval. A job stays in the shared static JOBS list until its queue is empty and,
 * with bile cleanup on, a grace period has passed. Both lists are cleared when the server stops.
 */
package com.example.sporetweaks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Proto death -> paced dome collapse + post-collapse bile removal. */
public class DomeCollapse {

    /**
     * Packed block position plus sort key, its Y plus a random share of jitter; with jitter 0.5 a
     * block at y=69 scores at most 69.5, so it still falls after any block at y=70, while jitter
     * above 1 lets neighbouring layers interleave.
     */
    private record Target(long pos, double order) {}

    /**
     * Per-death collapse state; started and finishedBoom make the opening and closing sounds play
     * once, and cleanupEnd of -1 means the bile grace period has not been scheduled yet.
     */
    private static final class Job {
        final ServerLevel level;
        final ArrayDeque<Long> queue;
        final long startTick;
        final BlockPos center;
        boolean started = false;
        boolean finishedBoom = false;
        long cleanupEnd = -1;
        BlockPos lastRemoved; // anchor for long-range rumble pulses
        Job(ServerLevel l, ArrayDeque<Long> q, long s, BlockPos c) {
            level = l; queue = q; startTick = s; center = c; lastRemoved = c;
        }
    }

    /**
     * Shared by every level; in this class it grows in onDeath, shrinks through the iterator in
     * onTick, and is emptied on server stop.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    /**
     * Falling blocks spawned by spawnDebris, kept so tickDebris can end them; its size also caps
     * new debris at DEBRIS_MAX.
     */
    private static final List<FallingBlockEntity> DEBRIS = new ArrayList<>();

    /** True while the dome over this ServerLevel is still collapsing/cleaning up. */
    public static boolean isCollapsing(ServerLevel level) {
        // Compares levels by reference, so the answer stays true until the last job for that level
        // is removed.
        for (Job j : JOBS) if (j.level == level) return true;
        return false;
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        LivingEntity entity = e.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        if (!TweaksConfig.DOME_ENABLED.get()) return;
        if (!SporeTweaks.isType(entity, TweaksConfig.PROTO_ENTITY.get())) return;

        final int r = TweaksConfig.DOME_RADIUS.get();
        final double jitter = TweaksConfig.DOME_JITTER.get();
        final Set<String> ids = new HashSet<>(TweaksConfig.DOME_BLOCK_IDS.get());
        final Set<String> namespaces = new HashSet<>(TweaksConfig.DOME_NAMESPACES.get());
        // A non-empty id list switches to exact id matching and the namespace list is then
        // ignored.
        final boolean exactMode = !ids.isEmpty(); // empty id list => match whole mods

        // Match cache so we don't hit the registry/string ops for every block.
        final Map<Block, Boolean> cache = new HashMap<>();

        List<Target> targets = new ArrayList<>();
        BlockPos c = entity.m_20183_();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        // The vertical range is clamped to bounds read from the level, so the loop never asks for
        // rows outside them.
        final int minY = Math.max(level.m_141937_(), c.m_123342_() - r);
        final int maxY = Math.min(level.m_151558_() - 1, c.m_123342_() + r);
        // Radius squared as a long so the squared distances below cannot overflow int.
        final long r2 = (long) r * r;

        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = minY; y <= maxY; y++) {
                    int dy = y - c.m_123342_();
                    // Sphere test; with r=3, x=2, z=2, dy=1 gives 9 and is kept, while dy=2 gives
                    // 12 and is skipped.
                    if ((long) x * x + (long) z * z + (long) dy * dy > r2) continue;
                    mp.m_122178_(c.m_123341_() + x, y, c.m_123343_() + z);
                    // Skip unloaded chunks so we never force them to load.
                    if (!level.m_46805_(mp)) continue;
                    BlockState st = level.m_8055_(mp);
                    if (st.m_60795_()) continue;
                    Block block = st.m_60734_();
                    // The registry lookup runs once per Block type; a block without a key is
                    // cached as no match.
                    boolean match = cache.computeIfAbsent(block, b -> {
                        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(b);
                        if (key == null) return false;
                        return exactMode ? ids.contains(key.toString())
                                         : namespaces.contains(key.m_135827_());
                    });
                    // The mutable position is packed into a long, so each target keeps its own
                    // coordinates although mp is reused.
                    if (match) targets.add(new Target(mp.m_121878_(), y + level.f_46441_.m_188500_() * jitter));
                }
            }
        }

        // The job is still queued when nothing matched; after the delay it plays its start and end
        // sounds and ends, or waits out the bile grace.
        if (targets.isEmpty()) {
            SporeTweaks.LOGGER.warn("[SporeTweaks] Proto died but no dome blocks matched near {} - check dome config.", c);
        }

        // Top-down: highest (plus jitter) collapse first.
        targets.sort(Comparator.comparingDouble((Target t) -> t.order).reversed());

        // Capacity is at least 16 even for tiny domes.
        ArrayDeque<Long> queue = new ArrayDeque<>(Math.max(16, targets.size()));
        for (Target t : targets) queue.add(t.pos);

        // Removal starts once the level's game time reaches now plus the configured delay.
        JOBS.add(new Job(level, queue, level.m_46467_() + TweaksConfig.DOME_START_DELAY_TICKS.get(), c));
        SporeTweaks.LOGGER.info("[SporeTweaks] Dome collapse started: {} blocks.", queue.size());
    }

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // Runs only in the END phase, so the work happens once per server tick.
        if (e.phase != TickEvent.Phase.END) return;
        // Debris is ticked before the empty-jobs return so falling blocks are still cleared after
        // every job has ended.
        tickDebris();
        if (JOBS.isEmpty()) return;

        final int perTick = TweaksConfig.DOME_BLOCKS_PER_TICK.get();
        final boolean bileOn = TweaksConfig.BILE_CLEANUP.get();
        // Bile and debris block lists are resolved from config every tick, so config edits take
        // effect on the next tick.
        final Set<Block> biles = bileOn ? resolveBiles() : Set.of();

        final boolean debrisOn = TweaksConfig.DEBRIS_ENABLED.get();
        final List<BlockState> debrisStates = debrisOn ? resolveDebrisStates() : List.of();
        final double debrisChance = TweaksConfig.DEBRIS_CHANCE.get();
        final int debrisMax = TweaksConfig.DEBRIS_MAX.get();
        final int debrisMinHeight = TweaksConfig.DEBRIS_MIN_HEIGHT.get();

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job j = it.next();
            long now = j.level.m_46467_();
            // Jobs still in their delay are kept but skipped.
            if (now < j.startTick) continue;

            if (!j.started) { j.started = true; Sfx.groan(j.level, j.center); }

            // Skipped positions still use up the per-tick budget, so a tick can clear fewer than
            // perTick blocks.
            for (int i = 0; i < perTick && !j.queue.isEmpty(); i++) {
                mp.m_122188_(j.queue.poll());
                if (!j.level.m_46805_(mp)) continue;
                BlockState st = j.level.m_8055_(mp);
                if (st.m_60795_()) continue;
                // An immutable copy, because mp changes on the next poll.
                j.lastRemoved = mp.m_7949_();
                // Debris needs room under the cap, enough height above the center and a random
                // draw under the chance; with chance 0.1, a block 12 above the center and a
                // minimum of 8 has a 10% chance.
                boolean makeDebris = debrisOn && DEBRIS.size() < debrisMax
                        && mp.m_123342_() - j.center.m_123342_() >= debrisMinHeight
                        && j.level.f_46441_.m_188500_() < debrisChance;
                if (makeDebris) {
                    // Convert to a falling block so it LANDS as debris, then clean itself up.
                    BlockState look = debrisStates.isEmpty() ? st
                            : debrisStates.get(j.level.f_46441_.m_188503_(debrisStates.size()));
                    // The falling block looks like a random configured state, or like the removed
                    // block itself when that list is empty.
                    spawnDebris(j.level, mp.m_7949_(), look);
                } else {
                    // A crumble sound plays for about one in five directly removed blocks.
                    if (j.level.f_46441_.m_188503_(5) == 0) Sfx.crumble(j.level, mp, st);
                    j.level.m_7731_(mp, Blocks.f_50016_.m_49966_(), 3);
                }
            }

            // Long-range falling-rubble rumble every ~10 ticks while still collapsing.
            if (!j.queue.isEmpty() && now % 10 == 0) {
                // Played at the last removed position whenever game time is a multiple of 10; the
                // last argument ranges from 0.45 to 0.60.
                Sfx.rumble(j.level, j.lastRemoved, 2.0f, 0.45f + j.level.f_46441_.m_188501_() * 0.15f);
            }

            // The bile scan also keeps running during the grace period after the queue empties.
            if (bileOn && !biles.isEmpty()
                    && now % TweaksConfig.BILE_SCAN_INTERVAL.get() == 0) {
                removeBile(j.level, j.center, TweaksConfig.BILE_SCAN_RADIUS.get(), biles);
            }

            if (j.queue.isEmpty()) {
                if (!j.finishedBoom) {
                    j.finishedBoom = true;
                    Sfx.rumble(j.level, j.center, 4.0f, 0.35f);
                }
                // Without bile cleanup the job ends on the same tick its queue empties.
                if (!bileOn) { it.remove(); continue; }
                // The grace end is fixed once; a queue emptied at tick 1000 with 200 grace ticks
                // lets the job end at tick 1200 or later.
                if (j.cleanupEnd < 0) j.cleanupEnd = now + TweaksConfig.BILE_GRACE_TICKS.get();
                if (now >= j.cleanupEnd) it.remove();
            }
        }
    }

    /** Spawn a falling block (that lands as vanilla debris) from a collapsed dome block. */
    private static void spawnDebris(ServerLevel level, BlockPos pos, BlockState look) {
        // The entity is also added to DEBRIS so tickDebris can end it.
        FallingBlockEntity fb = FallingBlockEntity.m_201971_(level, pos, look);
        fb.m_272001_(); // no item drops when it later breaks
        float dmg = TweaksConfig.DEBRIS_DAMAGE.get().floatValue();
        // Damage is applied only when the configured value is positive, with 40 as the second
        // argument.
        if (dmg > 0f) fb.m_149656_(dmg, 40);
        DEBRIS.add(fb);
    }

    /** Track airborne debris so it never lingers; clear it on landing or as a leak guard. */
    private static void tickDebris() {
        if (DEBRIS.isEmpty()) return;
        Iterator<FallingBlockEntity> it = DEBRIS.iterator();
        while (it.hasNext()) {
            FallingBlockEntity fb = it.next();
            // Entities already in a removed state are simply dropped from tracking.
            if (fb.m_213877_()) { it.remove(); continue; }
            // f_19797_ counts the entity's ticks, so 400 is the leak-guard limit.
            if (fb.m_20096_() || fb.f_19797_ > 400) {
                // landed (or leak-guard after ~20s): play a crumble at impact, then despawn
                if (fb.m_9236_() instanceof ServerLevel sl) {
                    Sfx.crumble(sl, fb.m_20183_(), fb.m_31980_());
                }
                fb.m_146870_();
                it.remove();
            }
        }
    }

    /**
     * Ids that fail to parse or are not registered are skipped; each kept block gives its default
     * state.
     */
    private static List<BlockState> resolveDebrisStates() {
        List<BlockState> out = new ArrayList<>();
        for (String id : TweaksConfig.DEBRIS_BLOCK_IDS.get()) {
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            if (rl != null && ForgeRegistries.BLOCKS.containsKey(rl)) {
                out.add(ForgeRegistries.BLOCKS.getValue(rl).m_49966_());
            }
        }
        return out;
    }

    private static Set<Block> resolveBiles() {
        Set<Block> out = new HashSet<>();
        for (String id : TweaksConfig.BILE_BLOCK_IDS.get()) {
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            if (rl != null && ForgeRegistries.BLOCKS.containsKey(rl)) out.add(ForgeRegistries.BLOCKS.getValue(rl));
        }
        return out;
    }

    /** Remove bile blocks within the radius, on loaded chunks only. */
    @SuppressWarnings("deprecation")
    private static void removeBile(ServerLevel level, BlockPos c, int r, Set<Block> biles) {
        long r2 = (long) r * r;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Chunk coordinates come from shifting by 4, which floors negatives too; x=100 with r=20
        // spans chunks 5 to 7.
        for (int cx = (c.m_123341_() - r) >> 4; cx <= (c.m_123341_() + r) >> 4; cx++) {
            for (int cz = (c.m_123343_() - r) >> 4; cz <= (c.m_123343_() + r) >> 4; cz++) {
                // A null chunk is skipped rather than loaded.
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                LevelChunkSection[] sections = chunk.m_7103_();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection sec = sections[i];
                    if (sec.m_188008_()) continue;
                    // Sections holding no bile state are skipped before the 4096-cell walk.
                    if (!sec.m_63002_(s -> biles.contains(s.m_60734_()))) continue;
                    // World Y of the section's bottom; a chunk section base of -4 and index 5 give
                    // (−4+5)×16 = 16.
                    int baseY = (chunk.m_151560_() + i) << 4;
                    // Skips sections lying wholly above or below the scan sphere.
                    if (baseY + 15 < c.m_123342_() - r || baseY > c.m_123342_() + r) continue;
                    for (int lx = 0; lx < 16; lx++) {
                        for (int lz = 0; lz < 16; lz++) {
                            for (int ly = 0; ly < 16; ly++) {
                                BlockState st = sec.m_62982_(lx, ly, lz);
                                if (!biles.contains(st.m_60734_())) continue;
                                int x = (cx << 4) + lx, y = baseY + ly, z = (cz << 4) + lz;
                                long dx = x - c.m_123341_(), dy = y - c.m_123342_(), dz = z - c.m_123343_();
                                // Same sphere test as in onDeath, limited to the bile radius.
                                if (dx * dx + dy * dy + dz * dz > r2) continue;
                                mp.m_122178_(x, y, z);
                                level.m_7731_(mp, Blocks.f_50016_.m_49966_(), 3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing only drops the references; debris entities still in the world are not discarded
     * here.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent e) { JOBS.clear(); DEBRIS.clear(); }
}
