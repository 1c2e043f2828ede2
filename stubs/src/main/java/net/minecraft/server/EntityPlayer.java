// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import org.bukkit.craftbukkit.entity.CraftPlayer;

public class EntityPlayer extends EntityHuman {
    public final PlayerConnection playerConnection = new PlayerConnection();

    public EntityPlayer(World world) { super(world); }

    @Override
    public CraftPlayer getBukkitEntity() { return new CraftPlayer(this); }
}
