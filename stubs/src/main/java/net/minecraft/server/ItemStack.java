// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import org.bukkit.Material;

public class ItemStack {
    private final Material item;
    private final int count;

    public ItemStack(Material item) { this(item, 1); }

    public ItemStack(Material item, int count) {
        this.item = item;
        this.count = count;
    }

    public Material getItem() { return item; }
    public int getCount() { return count; }

    public NBTTagCompound save(NBTTagCompound tag) {
        tag.setString("id", item.name());
        // Count is an int here, whereas the server's ItemStack writes a byte.
        tag.setInt("Count", count);
        return tag;
    }

    public static ItemStack createStack(NBTTagCompound tag) {
        return new ItemStack(Material.valueOf(tag.getString("id")), tag.getInt("Count"));
    }
}
