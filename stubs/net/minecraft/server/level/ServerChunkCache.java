// Stand-in for the game's ServerChunkCache (see README).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

@FunctionalInterface
public interface ServerChunkCache {
    /** The loaded chunk, or null. */
    LevelChunk m_7131_(int cx, int cz);
}
