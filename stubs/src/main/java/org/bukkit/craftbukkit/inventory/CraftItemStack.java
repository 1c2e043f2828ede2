// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package org.bukkit.craftbukkit.inventory;

import net.minecraft.server.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() { }

    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack item) {
        return new ItemStack(item.getType(), item.getAmount());
    }

    public static org.bukkit.inventory.ItemStack asBukkitCopy(ItemStack item) {
        return new org.bukkit.inventory.ItemStack(item.getItem(), item.getCount());
    }
}
