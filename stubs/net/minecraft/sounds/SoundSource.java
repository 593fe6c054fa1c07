// Stand-in for the game's SoundSource (see README).
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, HOSTILE }
