// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

public class PacketPlayOutSpawnEntity implements Packet<Object> {
    public final int id, type, data;
    public final double x, y, z;

    public PacketPlayOutSpawnEntity(Entity entity, int type, int data) {
        id = entity.getId();
        this.type = type;
        this.data = data;
        x = entity.locX;
        y = entity.locY;
        z = entity.locZ;
    }
}
