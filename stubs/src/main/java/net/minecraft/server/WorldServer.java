// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import org.bukkit.Bukkit;

public class WorldServer extends World {
    public WorldServer(String name) {
        super(name);
        Bukkit.getWorlds().add(getWorld());
    }
}
