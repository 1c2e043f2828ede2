// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.craftbukkit;

import net.minecraft.server.WorldServer;
import org.bukkit.World;

public class CraftWorld implements World {
    private final String name;
    private final WorldServer handle;

    public CraftWorld(String name, WorldServer handle) {
        this.name = name;
        this.handle = handle;
    }

    public WorldServer getHandle() { return handle; }
    public String getName() { return name; }
}
