// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.EntityPlayer;
import org.bukkit.entity.Player;

public class CraftPlayer extends CraftEntity implements Player {
    public CraftPlayer(EntityPlayer handle) { super(handle); }

    @Override
    public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
