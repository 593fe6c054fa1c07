// Stand-in for the game's LevelChunk (see README): 24 sections from y -64 up.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    private final LevelChunkSection[] sections = new LevelChunkSection[24];

    public LevelChunk() {
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public LevelChunkSection[] m_7103_() { return sections; }
    public int m_151560_() { return -4; }
}
