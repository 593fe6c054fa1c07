// Stand-in for Forge's ServerStartedEvent (see README).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartedEvent extends Event {}
