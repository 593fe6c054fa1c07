/*
 * Plays the collapse's crumble, rumble and groan effects. Each is gated by the config sound switch
 * and scaled by the configured volume, except that crumble falls back to plain particles when
 * sounds are off.
 */
package com.example.sporetweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Звуки и частицы обвала с переключателем и общей громкостью из конфига. */
final class Sfx {
    private Sfx() {}

    private static boolean on() { return TweaksConfig.SOUNDS_ENABLED.get(); }
    private static float vol() { return TweaksConfig.SOUND_VOLUME.get().floatValue(); }

    /** Крошение панциря: эффект разрушения блока + иногда звук; при выключенных звуках — только частицы блока. */
    static void crumble(ServerLevel level, BlockPos pos, BlockState state) {
        if (on()) {
            // Event 2001 shows the block-break effect for this state. The sound plays only on some
            // calls, with pitch 0.6 plus 0.3 times a random value.
            level.m_46796_(2001, pos, Block.m_49956_(state));
            if (level.f_46441_.m_188499_()) {
                level.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.BLOCKS,
                        1.4f * vol(), 0.6f + level.f_46441_.m_188501_() * 0.3f);
            }
        } else {
            // With sounds disabled, the crumble still shows 8 block particles at the block centre,
            // spread 0.3 on each axis.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 8, 0.3, 0.3, 0.3, 0.05);
        }
    }

    /** Гул обвала. */
    static void rumble(ServerLevel level, BlockPos pos, float volume, float pitch) {
        if (!on()) return;
        // The caller's volume is multiplied by the configured volume, so 2.0 at a setting of 0.5
        // plays at 1.0.
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, volume * vol(), pitch);
    }

    /** Низкий вопль в точке pos. */
    static void groan(ServerLevel level, BlockPos pos) {
        if (!on()) return;
        level.m_5594_(null, pos, SoundEvents.f_215779_, SoundSource.HOSTILE, 5.0f * vol(), 0.5f);
    }
}
