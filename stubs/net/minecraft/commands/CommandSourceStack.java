// Stand-in for the game's CommandSourceStack (see README): who runs a command, and where its answers go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permission;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, int permission, Consumer<String> output) {
        this.server = server;
        this.permission = permission;
        this.output = output;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public MinecraftServer m_81377_() { return server; }
    /**
     * The broadcast flag is ignored here; the game also relays broadcast messages to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { output.accept(message.get().text()); }
}
