package com.example.sporetweaks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** The console server of stubs/, started in a game directory as the README's start command starts it. */
final class Console implements AutoCloseable {
    /**
     * One buffer for the whole JVM: stderr is redirected once, before any server starts, so every
     * Console logs here.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    static {
        System.setErr(new PrintStream(LOG, true));
    }

    final List<String> out = new ArrayList<>();
    final Main main;
    final ServerLevel level;
    /**
     * Offset into the shared buffer where this Console's log begins.
     */
    private final int logStart = LOG.size();
    private boolean stopped = false;

    /** Writes config (TOML) as the config file, unless null, then starts. */
    Console(Path dir, String config) {
        try {
            Path file = dir.resolve("config/sporetweaks-common.toml");
            Files.createDirectories(file.getParent());
            // With null no file is written, so the mod writes one with every default.
            if (config != null) Files.writeString(file, config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        main = new Main(dir, out::add);
        level = main.server().m_129783_();
    }

    /** Runs the lines; returns the last line printed that the level did not play. */
    String run(String... lines) {
        // Once any line returns false, stopped stays true, so close does not send /stop again.
        for (String line : lines) stopped |= !main.run(line);
        // Walks back from the newest line; throws an index error if every line is a level line.
        for (int i = out.size() - 1; ; i--) if (!out.get(i).startsWith("[level]")) return out.get(i);
    }

    int count(String id) {
        String line = run("/count " + id);
        return Integer.parseInt(line.substring(line.indexOf(": ") + 2));
    }

    BlockState at(int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)); }

    /** What the mod logged since this start. */
    String log() { return LOG.toString().substring(logStart); }

    @Override
    public void close() { if (!stopped) run("/stop"); }
}
