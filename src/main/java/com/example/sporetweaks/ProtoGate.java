/*
 * Holds back spawns of the configured Proto entity until a gate opens. The trigger mob's death
 * starts a countdown stored in SporeProgressData, and the once-a-second tick handler opens the
 * gate when overworld time reaches it. While the gate is closed, newly joining Proto entities are
 * cancelled. The first one can be saved as an entity tag plus a dimension and spawned again after
 * opening; the bypass flag lets that spawn pass onJoin. Operators can inspect, force or reset the
 * same state through the command tree.
 */
package com.example.sporetweaks;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ProtoGate {

    /** Пока true — события спавна Proto не трогаем: это наш собственный спавн из очереди. */
    private static boolean bypass = false;

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent e) {
        // This only warns; the server keeps running with the configured IDs unchanged.
        warnIfMissing(TweaksConfig.TRIGGER_ENTITY.get());
        warnIfMissing(TweaksConfig.PROTO_ENTITY.get());
        warnIfMissing(TweaksConfig.TUMOR_ENTITY.get());
    }

    private static void warnIfMissing(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null || !ForgeRegistries.ENTITY_TYPES.containsKey(rl)) {
            SporeTweaks.LOGGER.warn("[SporeTweaks] Entity ID '{}' does not exist in the registry - check the config!", id);
        }
    }

    /** Гибель триггер-моба = открыть врата (ставим таймер, реально откроются через delay секунд). */
    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        if (!(e.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!TweaksConfig.GATE_ENABLED.get()) return;
        if (!SporeTweaks.isType(e.getEntity(), TweaksConfig.TRIGGER_ENTITY.get())) return;

        MinecraftServer server = level.m_7654_();
        SporeProgressData data = SporeProgressData.get(server);
        // Because an existing countdown causes a return, later trigger deaths never push the
        // unlock time back.
        if (data.unlocked || data.unlockAtTick >= 0) return; // уже открыто или уже отсчитываем

        // Seconds convert at 20 ticks each and are added to overworld time, so 30 seconds from
        // tick 1000 gives unlockAtTick 1600.
        data.unlockAtTick = server.m_129783_().m_46467_() + TweaksConfig.DELAY_SECONDS.get() * 20L;
        data.m_77762_();
        SporeTweaks.LOGGER.info("[SporeTweaks] Trigger mob died. Proto unlocks in {}s.", TweaksConfig.DELAY_SECONDS.get());
    }

    /** Спавн Proto до открытия врат — отменяем и, если включено, ставим его в очередь (одна запись). */
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent e) {
        // Entities loaded from disk pass through untouched, and bypass lets trySpawnPending's own
        // spawn through.
        if (bypass || e.loadedFromDisk()) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!TweaksConfig.GATE_ENABLED.get()) return;

        Entity entity = e.getEntity();
        if (!SporeTweaks.isType(entity, TweaksConfig.PROTO_ENTITY.get())) return;

        SporeProgressData data = SporeProgressData.get(level.m_7654_());
        if (data.unlocked) return; // врата открыты — пускаем спавн как обычно

        // The spawn is cancelled whether or not it gets queued.
        e.setCanceled(true);
        // Only one spawn is kept. While hasPending is set, later blocked Proto spawns are
        // cancelled and discarded.
        if (TweaksConfig.DEFER_BLOCKED.get() && !data.hasPending) {
            CompoundTag tag = new CompoundTag();
            entity.m_20240_(tag);
            // Writing the configured ID under "id" lets EntityType rebuild the entity from this
            // tag later.
            tag.m_128359_("id", TweaksConfig.PROTO_ENTITY.get());
            data.pendingTag = tag;
            data.pendingDim = level.m_46472_().m_135782_().toString();
            data.hasPending = true;
            data.m_77762_();
            SporeTweaks.LOGGER.info("[SporeTweaks] Proto spawn blocked and queued.");
        }
    }

    /** Раз в секунду: открыть врата по таймеру и выполнить отложенный спавн. */
    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        // Runs only on ticks divisible by 20, so opening can lag the target tick by up to 19
        // ticks, and pending spawns are retried once a second.
        if (server.m_129921_() % 20 != 0) return;

        SporeProgressData data = SporeProgressData.get(server);

        // таймер открытия
        if (!data.unlocked && data.unlockAtTick >= 0
                && server.m_129783_().m_46467_() >= data.unlockAtTick) {
            data.unlocked = true;
            data.m_77762_();
            SporeTweaks.LOGGER.info("[SporeTweaks] Proto gate is now open.");
        }

        // отложенный спавн — строго после открытия
        if (data.unlocked && data.hasPending) {
            trySpawnPending(server, data);
        }
    }

    private static void trySpawnPending(MinecraftServer server, SporeProgressData data) {
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(data.pendingDim)));
        // The queued spawn is discarded rather than kept when its dimension cannot be found.
        if (level == null) { clearPending(data); return; } // измерения нет — дропаем

        // Pos is read from the saved entity tag as a list of NBT type 6, doubles.
        ListTag pos = data.pendingTag.m_128437_("Pos", 6);
        BlockPos bp = BlockPos.m_274561_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        // Pending stays set when the chunk is not loaded, so the next once-a-second tick tries
        // again.
        if (!level.m_46805_(bp)) return; // ждём прогрузки чанка

        Entity entity = EntityType.m_20645_(data.pendingTag.m_6426_(), level, en -> en);
        if (entity == null) {
            SporeTweaks.LOGGER.warn("[SporeTweaks] Could not recreate the queued Proto; dropping it.");
            clearPending(data);
            return;
        }

        // bypass makes onJoin return at once for this spawn, and finally restores it even if
        // adding throws.
        bypass = true;
        try {
            level.m_7967_(entity);
        } finally {
            bypass = false;
        }
        clearPending(data);
        SporeTweaks.LOGGER.info("[SporeTweaks] Queued Proto spawned at {}.", bp);
    }

    private static void clearPending(SporeProgressData data) {
        data.hasPending = false;
        data.pendingTag = new CompoundTag();
        data.m_77762_();
    }

    /** /sporetweaks status|unlock|reset */
    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent e) {
        // Only sources with permission level 2 or higher can run these commands.
        e.getDispatcher().register(Commands.m_82127_("sporetweaks")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("status").executes(ctx -> {
                    MinecraftServer server = ctx.getSource().m_81377_();
                    SporeProgressData d = SporeProgressData.get(server);
                    String msg;
                    if (d.unlocked) {
                        msg = "Proto gate: OPEN" + (d.hasPending ? " (queued Proto waiting for its chunk to load)" : "");
                    } else if (d.unlockAtTick < 0) {
                        msg = "Proto gate: CLOSED, waiting for the trigger mob to die." + (d.hasPending ? " A Proto spawn is queued." : "");
                    } else {
                        // Remaining seconds round down and never go negative; unlockAtTick 1600 at
                        // tick 1250 gives 350 / 20 = 17 s.
                        long left = Math.max(0, (d.unlockAtTick - server.m_129783_().m_46467_()) / 20L);
                        msg = "Proto gate: CLOSED, opens in " + left + "s." + (d.hasPending ? " A Proto spawn is queued." : "");
                    }
                    ctx.getSource().m_288197_(() -> Component.m_237113_(msg), false);
                    return 1;
                }))
                .then(Commands.m_82127_("unlock").executes(ctx -> {
                    SporeProgressData d = SporeProgressData.get(ctx.getSource().m_81377_());
                    // Opens the gate at once without clearing the countdown, and a queued Proto
                    // then spawns on the next once-a-second check.
                    d.unlocked = true;
                    d.m_77762_();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Proto gate opened."), true);
                    return 1;
                }))
                .then(Commands.m_82127_("reset").executes(ctx -> {
                    SporeProgressData d = SporeProgressData.get(ctx.getSource().m_81377_());
                    // The countdown and the queue are cleared as well, so the next trigger death
                    // starts a fresh timer.
                    d.unlocked = false;
                    d.unlockAtTick = -1;
                    d.hasPending = false;
                    d.pendingTag = new CompoundTag();
                    d.m_77762_();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Proto gate reset (closed, no countdown)."), true);
                    return 1;
                }))
        );
    }
}
