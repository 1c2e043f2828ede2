// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static final List<World> worlds = new ArrayList<>();

    private Bukkit() { }

    /** The loaded worlds; a new WorldServer adds itself. */
    public static List<World> getWorlds() {
        return worlds;
    }

    public static Collection<Player> getOnlinePlayers() {
        List<Player> players = new ArrayList<>();
        for (World world : worlds)
            ((CraftWorld) world).getHandle().getPlayers().forEach(p -> players.add(p.getBukkitEntity()));
        return players;
    }

    public static boolean unloadWorld(World world, boolean save) {
        return worlds.remove(world);
    }
}
