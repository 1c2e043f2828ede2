// Stand-in for the Minecraft server (a real server provides this class; see README.md).
package net.minecraft.server;

import org.bukkit.craftbukkit.entity.CraftItem;

public class EntityItem extends Entity {
    private ItemStack itemStack;

    public EntityItem(World world) { super(world); }

    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }

    /** A player who touches the item picks it up. */
    @Override
    public void interact(EntityHuman human) { dead = true; }

    @Override
    public CraftItem getBukkitEntity() { return new CraftItem(this); }
}
