// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Item;

public class CraftItem extends CraftEntity implements Item {
    public CraftItem(net.minecraft.server.Entity handle) { super(handle); }
}
