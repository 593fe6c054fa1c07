// Stand-in for the game's Level (see README): blocks of the loaded chunks around 0,0, and the entities in them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** Chunks -8 to 7 on each axis are loaded. */
    private static final int LOADED = 8;

    public final RandomSource f_46441_ = new RandomSource();
    protected long gameTime = 0;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    public Level() {
        for (int cx = -LOADED; cx < LOADED; cx++) {
            for (int cz = -LOADED; cz < LOADED; cz++) chunks.put(chunkKey(cx, cz), new LevelChunk());
        }
    }

    /** The loaded chunk, or null. */
    public LevelChunk chunk(int cx, int cz) { return chunks.get(chunkKey(cx, cz)); }
    private static long chunkKey(int cx, int cz) { return (long) cx << 32 | (cz & 0xFFFFFFFFL); }
    public Collection<LevelChunk> chunks() { return chunks.values(); }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }

    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_()
                && chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height the game returns void air, and it loads unloaded chunks on
        // demand; this stub returns plain air for both.
        if (!m_46805_(pos)) return Blocks.f_50016_.m_49966_();
        return section(pos).m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46805_(pos)) return false;
        // The game returns false when the new state equals the old one and acts on flags; this
        // stub ignores flags and reports true for any loaded position.
        section(pos).set(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15, state);
        return true;
    }

    private LevelChunkSection section(BlockPos pos) {
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk.m_7103_()[(pos.m_123342_() >> 4) - chunk.m_151560_()];
    }

    public boolean m_7967_(Entity entity) { return addEntity(entity, false); }

    /** Adds the entity unless a handler of its join event cancels it. */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return entities; }

    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) if (!e.m_213877_()) e.tick();
        entities.removeIf(Entity::m_213877_);
    }
}
