package selratra.hologram.entity

import net.minecraft.server.EntityArmorStand
import net.minecraft.server.NBTTagCompound
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import net.minecraft.server.World
import org.bukkit.entity.ArmorStand
import selratra.serializer.tag.impl.CompoundTag

/**
 * An invisible server armor stand that shows its custom name.
 */
open class EntityHologram(world: World) : EntityArmorStand(world), HologramEntity {

    override var loadedData: CompoundTag? = null

    val entityBukkit: ArmorStand get() = bukkitEntity

    // Class members, so that they meet Hologram's and Line's members of the same names.
    override val world: org.bukkit.World get() = super<HologramEntity>.world

    override fun delete() = super.delete()

    init {
        isInvisible = true
    }

    override fun spawnPacket() = PacketPlayOutSpawnEntityLiving(this)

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
