/*
 * Turns a server item into a hologram line. It spawns with a plain, non-living spawn packet and
 * rides a carrier entity through mount. The server's tick, save and load are handed to the shared
 * HologramEntity hooks after the item's own handling.
 */
package selratra.hologram.entity

import net.minecraft.server.Entity
import net.minecraft.server.EntityItem
import net.minecraft.server.NBTTagCompound
import net.minecraft.server.PacketPlayOutSpawnEntity
import net.minecraft.server.World
import org.bukkit.craftbukkit.inventory.CraftItemStack
import org.bukkit.entity.Item
import org.bukkit.inventory.ItemStack
import selratra.serializer.tag.impl.CompoundTag

/**
 * A server item that rides an invisible carrier.
 */
open class EntityHologramItem(world: World) : EntityItem(world), HologramEntity {

    override var loadedData: CompoundTag? = null

    val entityBukkit: Item get() = bukkitEntity

    override val world: org.bukkit.World get() = super<HologramEntity>.world

    override fun spawnPacket() = PacketPlayOutSpawnEntity(this, 2, 0)

    fun setItem(item: ItemStack) = setItemStack(CraftItemStack.asNMSCopy(item))

    fun mount(entity: Entity) = startRiding(entity)

    /**
     * Ends the carrier it rides too.
     */
    override fun delete() {
        super.delete()
        // Runs after the item is marked dead; with no vehicle, nothing else is ended.
        vehicle?.dead = true
    }

    override fun tick() {
        super.tick()
        tickHologram()
    }

    override fun save(tag: NBTTagCompound): NBTTagCompound = super.save(tag).also { saveHologram(it) }

    override fun load(tag: NBTTagCompound) {
        super.load(tag)
        loadHologram(tag)
    }
}
