// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, DROPPED_ITEM, PLAYER
}
