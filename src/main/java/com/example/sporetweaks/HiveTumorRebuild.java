/*
 * Rebuilds a dome of blocks around a newly spawned tumor entity, spread over server ticks. onJoin
 * records a Build with a start tick in the shared static BUILDS list. Once that tick passes,
 * onTick plans the build a single time: shell positions come first in a ragged bottom-up order,
 * then spike cross-sections interleaved step by step. It then places a limited number of queued
 * blocks per tick until the queue drains. A seen set shared inside plan queues each position at
 * most once, and the shell claims positions before any spike. BUILDS lives only in memory and is
 * cleared on server stop.
 */
package com.example.sporetweaks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class HiveTumorRebuild {

    /** Запланированное размещение. spike=true -> спайк, иначе панцирь. */
    private record Placement(long pos, boolean spike) {}

    /** Позиция панциря с ключом сортировки. */
    private record ShellPos(long pos, double order) {}

    /** Одно восстановление в процессе. */
    private static final class Build {
        final ServerLevel level;
        final BlockPos center;
        final long startTick;
        ArrayDeque<Placement> queue = null;   // null = план ещё не построен
        /**
         * shells and spikes are filled together with the queue and are never empty, because
         * resolveList falls back to one default block.
         */
        List<BlockState> shells;
        List<BlockState> spikes;

        Build(ServerLevel level, BlockPos center, long startTick) {
            this.level = level;
            this.center = center;
            this.startTick = startTick;
        }
    }

    /**
     * Both event handlers use this list. An entry leaves it only when its queue is empty or when
     * onServerStopping clears the list.
     */
    private static final List<Build> BUILDS = new ArrayList<>();

    /** Опухоль улья появилась в мире (спавн / /summon) -> запланировать постройку. */
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent e) {
        // Только реально новые сущности: мобы из сохранённых чанков не считаются спавном.
        if (e.loadedFromDisk()) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!TweaksConfig.REBUILD_ENABLED.get()) return;

        Entity ent = e.getEntity();
        if (!SporeTweaks.isType(ent, TweaksConfig.TUMOR_ENTITY.get())) return;

        BlockPos c = ent.m_20183_();
        double r = TweaksConfig.REBUILD_RADIUS.get();
        // дедупликация: рядом с уже запланированной постройкой вторая не создаётся
        for (Build b : BUILDS) {
            // Squared distance is compared with r squared. With radius 10, a second tumor 9 blocks
            // from a scheduled center in the same level is ignored, while one 10 blocks away gets
            // its own build.
            if (b.level == level && b.center.m_123331_(c) < r * r) return;
        }
        // The start tick is the level's current tick plus the configured delay; onTick skips the
        // build until then.
        BUILDS.add(new Build(level, c, level.m_46467_() + TweaksConfig.REBUILD_START_DELAY_TICKS.get()));
        SporeTweaks.LOGGER.info("[SporeTweaks] Hive Tumor spawned at {}; dome rebuild scheduled.", c);
    }

    /** Исполнение: ставим до perTick блоков за тик у каждого строительства. */
    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || BUILDS.isEmpty()) return;
        int perTick = TweaksConfig.REBUILD_BLOCKS_PER_TICK.get();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        Iterator<Build> it = BUILDS.iterator();
        while (it.hasNext()) {
            Build b = it.next();
            // Builds that are not yet due are skipped but kept. Each due build gets its own
            // perTick budget, so two active builds can place up to twice perTick blocks in one
            // tick.
            if (b.level.m_46467_() < b.startTick) continue;

            if (b.queue == null) {
                // The check repeats every tick until it clears, and the plan's random layout is
                // drawn at that moment.
                if (DomeCollapse.isCollapsing(b.level)) continue; // дождаться конца обвала
                b.shells = resolveList(TweaksConfig.REBUILD_SHELL_BLOCKS.get(), Blocks.f_50730_);
                b.spikes = resolveList(TweaksConfig.REBUILD_SPIKE_BLOCKS.get(), Blocks.f_50723_);
                b.queue = plan(b.level, b.center);
                b.level.m_5594_(null, b.center, SoundEvents.f_215781_, SoundSource.HOSTILE, 4.0f, 0.6f);
                SporeTweaks.LOGGER.info("[SporeTweaks] Dome rebuild started: {} placements.", b.queue.size());
            }

            for (int i = 0; i < perTick && !b.queue.isEmpty(); i++) {
                Placement p = b.queue.poll();
                mp.m_122188_(p.pos());
                // A position whose chunk is not loaded is still removed from the queue, is never
                // retried, and counts against this tick's budget.
                if (!b.level.m_46805_(mp)) continue;
                BlockState cur = b.level.m_8055_(mp);
                // Only positions whose current state passes one of these two checks are filled.
                // Any other existing block is left in place, yet its placement still used one slot
                // of the budget.
                if (cur.m_60795_() || cur.m_247087_()) {
                    BlockState place = pick(p.spike() ? b.spikes : b.shells, p.pos());
                    // Flag 3 both notifies neighbours and sends the change to clients.
                    b.level.m_7731_(mp, place, 3);
                    // вспышка пыли примерно на каждом восьмом блоке
                    if (b.level.f_46441_.m_188503_(8) == 0) {
                        b.level.m_46796_(2001, mp, Block.m_49956_(place));
                    }
                }
            }
            if (b.queue.isEmpty()) it.remove();
        }
    }

    // ---- планирование ----

    private static List<BlockState> resolveList(List<? extends String> ids, Block fallback) {
        List<BlockState> out = new ArrayList<>();
        for (String id : ids) {
            // Unknown or unparsable IDs are logged and skipped rather than failing the whole list.
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            if (rl != null && ForgeRegistries.BLOCKS.containsKey(rl)) {
                out.add(ForgeRegistries.BLOCKS.getValue(rl).m_49966_());
            } else {
                SporeTweaks.LOGGER.warn("[SporeTweaks] Block ID '{}' does not exist; skipping it.", id);
            }
        }
        // If every ID was rejected, or the list was empty, the fallback's default state is used,
        // so callers always get at least one state.
        if (out.isEmpty()) {
            SporeTweaks.LOGGER.warn("[SporeTweaks] No valid blocks configured for the rebuild; using {}.", fallback);
            out.add(fallback.m_49966_());
        }
        return out;
    }

    /** Выбор из набора: одинаковый внутри кубика 2×2×2, разный между ними. */
    private static BlockState pick(List<BlockState> states, long packedPos) {
        if (states.size() == 1) return states.get(0);
        // Halving each coordinate with an arithmetic shift groups blocks into 2×2×2 cells,
        // negatives included: x = 4 and 5 map to 2, while x = -1 and -2 both map to -1.
        int x = BlockPos.m_121983_(packedPos) >> 1;
        int y = BlockPos.m_122008_(packedPos) >> 1;
        int z = BlockPos.m_122015_(packedPos) >> 1;
        // The cell coordinates are mixed with multiplications and xor-shifts so that neighbouring
        // cells spread over the list. The result depends only on position, so a cell always gets
        // the same state.
        int h = (x * 73856093) ^ (y * 19349663) ^ (z * 83492791);
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // floorMod keeps the index in range even when the hash is negative; for example, h = -7
        // with 3 states gives 2.
        return states.get(Math.floorMod(h, states.size()));
    }

    private static ArrayDeque<Placement> plan(ServerLevel level, BlockPos c) {
        RandomSource rnd = level.f_46441_;
        int r = TweaksConfig.REBUILD_RADIUS.get();
        // Thickness is capped at r - 1 so the inner radius stays at least 1. With r = 10 and
        // thickness 12, t = 9 and inner2 = 1, so only the centre and its six face neighbours are
        // excluded.
        int t = Math.min(TweaksConfig.REBUILD_THICKNESS.get(), r - 1);

        Set<Long> seen = new HashSet<>();
        ArrayDeque<Placement> out = new ArrayDeque<>();

        // 1) Панцирь: слой за слоем снизу вверх, внутри слоя — с рваным фронтом.
        List<ShellPos> shell = new ArrayList<>();
        long outer2 = (long) r * r;
        long inner2 = (long) (r - t) * (r - t);
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                for (int y = -r; y <= r; y++) {
                    long d2 = (long) x * x + (long) z * z + (long) y * y;
                    // A block belongs to the shell when inner2 < d2 ≤ outer2. With r = 10 and t =
                    // 3, d2 = 100 is kept and d2 = 49 is dropped.
                    if (d2 > outer2 || d2 <= inner2) continue;
                    int wy = c.m_123342_() + y;
                    // Rows below the lower height bound, or at or above the upper one, are
                    // skipped, so a dome near either limit is cut off.
                    if (wy < level.m_141937_() || wy >= level.m_151558_()) continue;
                    long key = BlockPos.m_121882_(c.m_123341_() + x, wy, c.m_123343_() + z);
                    // сортировочный ключ: высота + случайная добавка (до 4 блоков), чтоб оболочка
                    // не наслаивалась ровными экваторами
                    double order = wy + rnd.m_188500_() * 4.0;
                    shell.add(new ShellPos(key, order));
                }
            }
        }
        // Sorting by order gives the ragged bottom-up front. A block at height 70 sorts anywhere
        // in [70, 74), so it can come after a block at height 73 that drew a small offset.
        shell.sort(Comparator.comparingDouble(ShellPos::order));
        for (ShellPos s : shell) {
            // This pass seeds seen, so spike positions that lie inside the shell are not queued a
            // second time.
            if (seen.add(s.pos())) out.add(new Placement(s.pos(), false));
        }

        // 2) Спайки: наружные и внутренние конусы.
        int minLen = TweaksConfig.SPIKE_MIN_LENGTH.get();
        // maxLen is raised to minLen when it is configured lower, which keeps the random bound at
        // least 1. With 5 and 9, lengths range from 5 to 9.
        int maxLen = Math.max(minLen, TweaksConfig.SPIKE_MAX_LENGTH.get());
        double baseR = TweaksConfig.SPIKE_BASE_RADIUS.get();
        double cx = c.m_123341_() + 0.5, cy = c.m_123342_() + 0.5, cz = c.m_123343_() + 0.5;

        // Спайки растут параллельно: шаг N всех спайков, затем шаг N+1.
        List<List<List<Long>>> spikes = new ArrayList<>();

        // наружные — из середины панциря наружу
        for (int i = 0; i < TweaksConfig.OUTER_SPIKES.get(); i++) {
            double[] d = randomDir(rnd, -0.15); // направления вниз почти исключены
            double sr = r - t * 0.5;            // старт — в середине толщи панциря
            int len = minLen + rnd.m_188503_(maxLen - minLen + 1);
            spikes.add(buildSpike(level, cx + d[0] * sr, cy + d[1] * sr, cz + d[2] * sr,
                    d[0], d[1], d[2], len, baseR, seen));
        }
        // внутренние — с внутренней поверхности панциря в сторону центра, не доходя до него
        for (int i = 0; i < TweaksConfig.INNER_SPIKES.get(); i++) {
            double[] d = randomDir(rnd, 0.3); // старт в верхней части панциря
            double sr = r - t;                // старт на ВНУТРЕННЕЙ поверхности панциря
            double px = cx + d[0] * sr, py = cy + d[1] * sr, pz = cz + d[2] * sr;
            // к центру и дополнительно вниз
            double vx = -d[0], vy = -d[1] - 0.8, vz = -d[2];
            double vl = Math.sqrt(vx * vx + vy * vy + vz * vz);
            // This normalises after the extra downward pull: a start straight above the centre, d
            // = (0, 1, 0), gives v = (0, -1.8, 0) and then (0, -1, 0).
            vx /= vl; vy /= vl; vz /= vl;
            // Inner spikes take half the random length but at least 4. With lengths 5 to 9 the
            // halves are 2 to 4, so every inner spike starts at 4.
            int len = Math.max(4, (minLen + rnd.m_188503_(maxLen - minLen + 1)) / 2);
            // конец не должен входить в сферу радиусом 40% r вокруг центра
            double keepClear = 0.4 * r;
            // Length drops one block at a time while the tip lands inside the keep-clear sphere,
            // stopping at 3 even if the tip is still inside.
            while (len > 3) {
                double tx = px + vx * len - cx, ty = py + vy * len - cy, tz = pz + vz * len - cz;
                if (tx * tx + ty * ty + tz * tz >= keepClear * keepClear) break;
                len--;
            }
            // Inner spikes are thinner, using 60% of the base radius.
            spikes.add(buildSpike(level, px, py, pz, vx, vy, vz, len, baseR * 0.6, seen));
        }

        int maxSteps = 0;
        for (var s : spikes) maxSteps = Math.max(maxSteps, s.size());
        // Step N of every spike is queued before step N+1 of any, so spikes grow together; shorter
        // spikes stop contributing once their steps run out.
        for (int step = 0; step < maxSteps; step++) {
            for (var s : spikes) {
                if (step < s.size()) for (long pos : s.get(step)) out.add(new Placement(pos, true));
            }
        }
        return out;
    }

    /** Шаги растущего спайка: сферы вдоль оси, сужающиеся к кончику (радиус не меньше 0.6). */
    private static List<List<Long>> buildSpike(ServerLevel level, double bx, double by, double bz,
                                               double dx, double dy, double dz,
                                               int length, double baseRadius, Set<Long> seen) {
        List<List<Long>> steps = new ArrayList<>();
        // The scan cube reaches one block past the base radius around the floored centre, which
        // covers the sphere around the unrounded centre.
        int reach = (int) Math.ceil(baseRadius) + 1;
        // s runs up to length inclusive, so a spike has length + 1 steps, each centred one unit
        // further along the direction.
        for (int s = 0; s <= length; s++) {
            // The radius shrinks linearly toward the tip, clamped at 0.6. Base 2.5 and length 5
            // give 2.5 at s = 0, 1.5 at s = 2 and 0.6 at s = 5.
            double rad = Math.max(0.6, baseRadius * (1.0 - (double) s / length));
            double cx = bx + dx * s, cy = by + dy * s, cz = bz + dz * s;
            int ix = (int) Math.floor(cx), iy = (int) Math.floor(cy), iz = (int) Math.floor(cz);
            List<Long> layer = new ArrayList<>();
            for (int ox = -reach; ox <= reach; ox++) {
                for (int oy = -reach; oy <= reach; oy++) {
                    for (int oz = -reach; oz <= reach; oz++) {
                        int px = ix + ox, py = iy + oy, pz = iz + oz;
                        if (py < level.m_141937_() || py >= level.m_151558_()) continue;
                        double ex = px + 0.5 - cx, ey = py + 0.5 - cy, ez = pz + 0.5 - cz;
                        if (ex * ex + ey * ey + ez * ez > rad * rad) continue;
                        long key = BlockPos.m_121882_(px, py, pz);
                        // Positions already claimed by the shell or an earlier spike are skipped,
                        // so a layer can be empty yet still counts as a step.
                        if (seen.add(key)) layer.add(key);
                    }
                }
            }
            steps.add(layer);
        }
        return steps;
    }

    private static double[] randomDir(RandomSource rnd, double minY) {
        // Three random components are normalised to a unit vector, which is rejected when its y is
        // below minY. After 30 failed draws the method returns straight up.
        for (int i = 0; i < 30; i++) {
            double x = rnd.m_188583_(), y = rnd.m_188583_(), z = rnd.m_188583_();
            double l = Math.sqrt(x * x + y * y + z * z);
            // Near-zero vectors are redrawn so the normalisation never divides by zero.
            if (l < 1e-6) continue;
            x /= l; y /= l; z /= l;
            if (y >= minY) return new double[]{x, y, z};
        }
        return new double[]{0, 1, 0};
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent e) {
        // Every pending or in-progress build is dropped, so its queued blocks are not placed after
        // a restart.
        BUILDS.clear();
    }
}
