// Stand-in for the game's dedicated server console (see README): loads the mods as Forge does, starts the
// server in the game directory (default run) and runs typed lines: /summon, /kill, /fill, /tick, /count, /stop;
// any other line goes to the command dispatcher as the console (permission 4).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Main {
    private final MinecraftServer server;
    private final CommandSourceStack console;
    private final Consumer<String> out;

    public Main(Path gameDir, Consumer<String> out) {
        this.out = out;
        ModLoader.loadMods(gameDir);
        server = new MinecraftServer(gameDir);
        console = new CommandSourceStack(server, 4, out);
        server.start();
    }

    public MinecraftServer server() { return server; }

    public static void main(String[] args) throws IOException {
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!main.run(line)) return;
        }
        main.run("/stop");
    }

    /** Runs one console line and prints its result, then what the level played; false once stopped. */
    public boolean run(String line) {
        String command = line.trim().replaceFirst("^/", "");
        if (command.isEmpty()) return true;
        String[] a = command.split("\\s+");
        ServerLevel level = server.m_129783_();
        try {
            switch (a[0]) {
                case "stop" -> {
                    server.stop();
                    out.accept("Stopped the server");
                    return false;
                }
                case "tick" -> {
                    int n = Integer.parseInt(a[1]);
                    for (int i = 0; i < n; i++) server.tick();
                    out.accept("Ticked " + n + " times");
                }
                case "summon" -> {
                    Entity e = lookup(ForgeRegistries.ENTITY_TYPES, a[1]).create(level);
                    e.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    out.accept(level.m_7967_(e) ? "Summoned new " + a[1] : "Unable to summon entity");
                }
                case "kill" -> {
                    EntityType type = lookup(ForgeRegistries.ENTITY_TYPES, a[1]);
                    int n = 0;
                    for (Entity e : List.copyOf(level.entities())) {
                        // Vanilla /kill kills every matching entity, living or not; this stub
                        // skips non-living entities and ones already removed.
                        if (e.m_6095_() != type || !(e instanceof LivingEntity living) || e.m_213877_()) continue;
                        // In the game, LivingDeathEvent comes from the entity's own death handling
                        // after /kill damages it; here the stub posts it directly, and a cancelled
                        // event leaves the entity in place.
                        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(living))) continue;
                        e.m_146870_();
                        n++;
                    }
                    level.entities().removeIf(Entity::m_213877_);
                    out.accept("Killed " + n + " entities");
                }
                case "fill" -> out.accept("Successfully filled " + fill(level, a) + " block(s)");
                case "count" -> out.accept(a[1] + ": " + count(level, a[1]));
                default -> server.execute(command, console);
            }
        } catch (RuntimeException e) {
            out.accept("Error: " + e.getMessage());
        }
        level.played.forEach(p -> out.accept("[level] " + p));
        level.played.clear();
        return true;
    }

    private static <V> V lookup(ForgeRegistry<V> registry, String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        V value = key == null ? null : registry.getValue(key);
        if (value == null) throw new IllegalArgumentException("Unknown id: " + id);
        return value;
    }

    /** /fill x1 y1 z1 x2 y2 z2 block [hollow]: hollow leaves the inside air. */
    private static int fill(ServerLevel level, String[] a) {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(a[i + 1]);
        BlockState state = lookup(ForgeRegistries.BLOCKS, a[7]).m_49966_();
        boolean hollow = a.length > 8 && a[8].equals("hollow");
        int n = 0;
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    boolean edge = x == c[0] || x == c[3] || y == c[1] || y == c[4] || z == c[2] || z == c[5];
                    // Vanilla /fill counts only positions whose block actually changed, caps the
                    // volume and fails when nothing was filled; this stub counts every loaded
                    // position it sets, with no cap.
                    if (level.m_7731_(new BlockPos(x, y, z), hollow && !edge ? Blocks.f_50016_.m_49966_() : state, 3)) n++;
                }
            }
        }
        return n;
    }

    /** How many entities of that id, or else blocks of that id, stand in the level. */
    private static int count(ServerLevel level, String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key != null && ForgeRegistries.ENTITY_TYPES.containsKey(key)) {
            EntityType type = ForgeRegistries.ENTITY_TYPES.getValue(key);
            return (int) level.entities().stream().filter(e -> e.m_6095_() == type && !e.m_213877_()).count();
        }
        Block block = lookup(ForgeRegistries.BLOCKS, id);
        int n = 0;
        for (LevelChunk chunk : level.chunks()) {
            for (LevelChunkSection section : chunk.m_7103_()) {
                if (section.m_188008_()) continue;
                for (int i = 0; i < 4096; i++) {
                    if (section.m_62982_(i & 15, i >> 8, (i >> 4) & 15).m_60734_() == block) n++;
                }
            }
        }
        return n;
    }
}
