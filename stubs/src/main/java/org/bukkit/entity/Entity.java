// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();
}
