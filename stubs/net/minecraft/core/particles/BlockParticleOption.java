// Stand-in for the game's BlockParticleOption (see README).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleTypes.ParticleType type, BlockState state) {
    @Override public String toString() { return type.name() + " " + state; }
}
