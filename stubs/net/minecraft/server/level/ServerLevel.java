// Stand-in for the game's ServerLevel (see README): keeps the sounds, particles and level events it plays
// in played, for the console to print; saves its game time and living entities to <world>/level.dat.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage storage;
    public final List<String> played = new ArrayList<>();

    public ServerLevel(MinecraftServer server, DimensionDataStorage storage) {
        this.server = server;
        this.storage = storage;
    }

    public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return storage; }
    public ServerChunkCache m_7726_() { return this::chunk; }

    public void m_46796_(int event, BlockPos pos, int data) {
        played.add("level event " + event + " data " + data + " at " + pos);
    }

    public void m_5594_(Entity player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        played.add(String.format("sound %s %s volume %.2f pitch %.2f at %s", sound, source, volume, pitch, pos));
    }

    public int m_8767_(BlockParticleOption particle, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        played.add(String.format("particles %s x%d at %.1f %.1f %.1f", particle, count, x, y, z));
        // The game's m_8767_ returns how many players the particles were sent to; this stub
        // returns the particle count.
        return count;
    }

    public void save(Path file) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        CompoundTag list = new CompoundTag();
        // The game keeps entities in per-chunk entity files rather than level.dat and also saves
        // non-living ones; this stub saves only living entities here.
        for (Entity e : entities) {
            if (!(e instanceof LivingEntity)) continue;
            CompoundTag et = e.m_20240_(new CompoundTag());
            et.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).toString());
            list.m_128365_(String.valueOf(list.keys().size()), et);
        }
        tag.m_128365_("Entities", list);
        NbtIo.write(tag, file);
    }

    /** Reads what save wrote; its entities join as loaded from disk. */
    public void load(Path file) {
        if (!Files.exists(file)) return;
        CompoundTag tag = NbtIo.read(file);
        gameTime = tag.m_128454_("Time");
        CompoundTag list = tag.m_128469_("Entities");
        for (String key : list.keys()) addEntity(EntityType.m_20645_(list.m_128469_(key), this, e -> e), true);
    }
}
