// Stand-in for the game's RandomSource (see README).
package net.minecraft.util;

import java.util.Random;

/**
 * A java.util.Random subclass here; the game's RandomSource is an interface.
 */
public class RandomSource extends Random {
    public boolean m_188499_() { return nextBoolean(); }
    public float m_188501_() { return nextFloat(); }
    public double m_188500_() { return nextDouble(); }
    public int m_188503_(int bound) { return nextInt(bound); }
    public double m_188583_() { return nextGaussian(); }
}
