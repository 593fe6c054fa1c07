// Stand-in for the game's ParticleTypes (see README): block particles only.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleType f_123794_ = new ParticleType("block");

    public record ParticleType(String name) {}
}
