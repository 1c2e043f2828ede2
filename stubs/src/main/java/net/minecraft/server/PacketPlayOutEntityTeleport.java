// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

public class PacketPlayOutEntityTeleport implements Packet<Object> {
    public final int id;
    public final double x, y, z;

    public PacketPlayOutEntityTeleport(Entity entity) {
        id = entity.getId();
        x = entity.locX;
        y = entity.locY;
        z = entity.locZ;
    }
}
