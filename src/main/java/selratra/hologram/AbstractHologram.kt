/*
 * A hologram built on an armor-stand entity, holding a title that refreshes each tick and an
 * ordered list of lines stacked below its own position. display spawns the entity on its first
 * call; later calls go through move, which repeats the same stacking. saveData stores the title
 * and each line's holder UUID, loadData restores the title, and loadDataLater reattaches the lines
 * it finds in the world by UUID.
 */
package selratra.hologram

import net.minecraft.server.World
import org.bukkit.Location
import org.bukkit.craftbukkit.CraftWorld
import org.bukkit.entity.ArmorStand
import org.bukkit.inventory.ItemStack
import selratra.collections.IndexList
import selratra.extensions.down
import selratra.extensions.worlds
import selratra.hologram.api.Hologram
import selratra.hologram.api.HologramTitle
import selratra.hologram.api.HologramVisibility
import selratra.hologram.api.ItemLine
import selratra.hologram.api.Line
import selratra.hologram.api.TextLine
import selratra.hologram.entity.EntityHologram
import selratra.interfaces.save
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.UuidTag
import selratra.serializer.tag.impl.getCompound
import selratra.serializer.tag.impl.getListOrNull
import selratra.serializer.tag.impl.toTagList

abstract class AbstractHologram(world: World) : EntityHologram(world), Hologram {
    /**
     * Uses the first entry of worlds when no world is given.
     */
    constructor() : this(worlds[0])
    constructor(world: org.bukkit.World) : this((world as CraftWorld).handle)

    override var title: HologramTitle = HologramTitle(this)
    override var lines: IndexList<Line> = IndexList()
    override val world: org.bukkit.World
        get() = super<EntityHologram>.world.world
    override val location: Location get() = Location(world.world, locX, locY, locZ)
    override val handler: EntityHologram get() = this
    override val entity: ArmorStand get() = super<EntityHologram>.entityBukkit
    override var visibility = HologramVisibility(this)

    override var deleteOnDisable: Boolean = false

    override var isDeleted: Boolean = false

    override fun display(location: Location) {
        if (isSpawned) {
            move(location)
            return
        }
        spawnInWorld(world, location, true)
        // Offsets add up: with a title height of 0.25 and lines of 0.25 each, the first line is
        // passed 0.7 and the second 1.15 to down.
        var currentHeight = title.lineHeight
        lines.forEach { line ->
            currentHeight += line.lineHeight + 0.2
            line.display(location.down(currentHeight))
        }
    }

    override fun delete() {
        // A second call returns here, so lines are not deleted twice.
        if (isDeleted) return
        dead = true
        for (line in lines) {
            line.delete()
        }
        isDeleted = true
    }

    override fun move(location: Location, broadcast: Boolean) {
        // When broadcast is false, only the server-side position changes for the hologram and its
        // lines.
        if (!isValid) return
        setPosition(location)
        if (broadcast) {
            broadcastTeleportPacket()
        }
        var currentHeight = title.lineHeight
        lines.forEach { line ->
            currentHeight += line.lineHeight + 0.2
            line.move(location.down(currentHeight), broadcast)
        }
    }

    override fun createTextLine(text: String): TextLine {
        // The line is linked back to this hologram but not added to lines here.
        val line = SimpleTextLine(super<EntityHologram>.world)
        line.hologram = this
        line.addLine(text)
        return line
    }

    override fun createItemLine(item: ItemStack): ItemLine {
        val line = SimpleItemLine(super<EntityHologram>.world)
        line.hologram = this
        line.addLine(item)
        return line
    }

    override fun onTick() {
        title.refresh()
    }

    override fun saveData(tag: CompoundTag) {
        tag.save("HologramTitle", title)
        // Lines is left out when there are none, so loadDataLater then finds no list and adds
        // nothing.
        if (lines.isNotEmpty()) {
            tag["Lines"] = lines.map { UuidTag.of(it.holder.uniqueID) }.toTagList()
        }
    }

    override fun loadData(tag: CompoundTag) {
        title.load(tag.getCompound("HologramTitle"))
    }

    override fun loadDataLater(tag: CompoundTag) {
        tag.getListOrNull("Lines")?.forEach {
            val uuid = it as UuidTag

            // A UUID with no matching line in the world is skipped.
            val line = worldServer.getHologramLine(uuid.value)

            if (line != null) {
                line.hologram = this
                addLine(line)
            }
        }
    }

}
