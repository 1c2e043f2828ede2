// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

/** Keeps every packet sent to its player, in order. */
public class PlayerConnection {
    public final List<Packet<?>> packets = new ArrayList<>();

    public void sendPacket(Packet<?> packet) { packets.add(packet); }
}
