// Stand-in for the game's Registry (see README): a type only.
package net.minecraft.core;

public interface Registry<T> {}
