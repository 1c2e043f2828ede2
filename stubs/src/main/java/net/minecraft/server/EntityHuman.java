// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

public abstract class EntityHuman extends Entity {
    protected EntityHuman(World world) { super(world); }
}
