// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import org.bukkit.craftbukkit.entity.CraftArmorStand;

public class EntityArmorStand extends Entity {
    public EntityArmorStand(World world) { super(world); }

    @Override
    public CraftArmorStand getBukkitEntity() { return new CraftArmorStand(this); }
}
