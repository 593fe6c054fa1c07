// Stand-in for the game's ListTag (see README): a list of doubles.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Double> implements Tag {
    public double m_128772_(int i) { return i < size() ? get(i) : 0.0; }

    @Override public ListTag m_6426_() { ListTag copy = new ListTag(); copy.addAll(this); return copy; }
}
