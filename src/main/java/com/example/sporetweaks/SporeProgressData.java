package com.example.sporetweaks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Состояние прогресса, привязанное к миру; хранится в data/sporetweaks_progress.dat.
 */
public class SporeProgressData extends SavedData {

    private static final String NAME = "sporetweaks_progress";

    /** Врата открыты: Proto пускается дальше. */
    public boolean unlocked = false;
    /** Game-tick, когда врата откроются (смерть триггер-моба + задержка). -1 = отсчёт не начат. */
    public long unlockAtTick = -1L;

    // ---- очередь на один отложенный спавн Proto ----
    public boolean hasPending = false;
    public String pendingDim = "minecraft:overworld";
    public CompoundTag pendingTag = new CompoundTag();

    public static SporeProgressData get(MinecraftServer server) {
        // overworld — единый хост состояния для всех измерений
        return server.m_129783_().m_8895_()
                .m_164861_(SporeProgressData::load, SporeProgressData::new, NAME);
    }

    public static SporeProgressData load(CompoundTag tag) {
        SporeProgressData d = new SporeProgressData();
        d.unlocked = tag.m_128471_("unlocked");
        // Missing key means the countdown never started, keeping the -1 sentinel.
        d.unlockAtTick = tag.m_128441_("unlockAt") ? tag.m_128454_("unlockAt") : -1L;
        d.hasPending = tag.m_128471_("hasPending");
        // A missing key reads as an empty string, not the overworld default.
        d.pendingDim = tag.m_128461_("pendingDim");
        d.pendingTag = tag.m_128469_("pendingTag");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("unlocked", unlocked);
        // unlockAtTick is always written, so -1 round-trips through the key check in load.
        tag.m_128356_("unlockAt", unlockAtTick);
        tag.m_128379_("hasPending", hasPending);
        tag.m_128359_("pendingDim", pendingDim);
        tag.m_128365_("pendingTag", pendingTag);
        return tag;
    }
}
