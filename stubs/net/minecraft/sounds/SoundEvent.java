// Stand-in for the game's SoundEvent (see README): a named sound.
package net.minecraft.sounds;

public record SoundEvent(String name) {
    @Override public String toString() { return name; }
}
