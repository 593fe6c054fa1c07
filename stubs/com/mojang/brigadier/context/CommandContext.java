// Stand-in for Brigadier's CommandContext (see README).
package com.mojang.brigadier.context;

/**
 * Holds only the source, unlike Brigadier's context.
 */
public record CommandContext<S>(S getSource) {}
