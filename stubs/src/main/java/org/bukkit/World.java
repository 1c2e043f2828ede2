// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit;

public interface World {
    String getName();
}
