// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    public final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) { this.ids = ids; }
}
