// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.ArmorStand;

public class CraftArmorStand extends CraftEntity implements ArmorStand {
    public CraftArmorStand(net.minecraft.server.Entity handle) { super(handle); }
}
