// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;
import org.bukkit.entity.Entity;

public class CraftEntity implements Entity {
    protected final net.minecraft.server.Entity handle;

    public CraftEntity(net.minecraft.server.Entity handle) { this.handle = handle; }

    public net.minecraft.server.Entity getHandle() { return handle; }
    public UUID getUniqueId() { return handle.uniqueID; }
}
