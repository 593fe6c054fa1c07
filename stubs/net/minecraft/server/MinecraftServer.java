// Stand-in for the game's MinecraftServer (see README): one overworld under <game dir>/world, ticked on demand.
package net.minecraft.server;

import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount = 0;

    public MinecraftServer(Path gameDir) {
        worldDir = gameDir.resolve("world");
        overworld = new ServerLevel(this, new DimensionDataStorage(worldDir.resolve("data")));
    }

    public void start() {
        overworld.load(worldDir.resolve("level.dat"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent());
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        overworld.save(worldDir.resolve("level.dat"));
        overworld.m_8895_().save();
    }

    public int execute(String command, CommandSourceStack source) { return dispatcher.execute(command, source); }

    public ServerLevel m_129783_() { return overworld; }
    public int m_129921_() { return tickCount; }
    /**
     * Only the overworld exists here, so the nether and end keys give null, unlike the game, which
     * loads all three dimensions.
     */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return key.equals(overworld.m_46472_()) ? overworld : null; }
}
