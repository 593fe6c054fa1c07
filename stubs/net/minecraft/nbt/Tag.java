// Stand-in for the game's NBT Tag (see README).
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    Tag m_6426_();
}
