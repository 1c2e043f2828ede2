/*
 * Shows a text hologram line as an armor-stand entity whose custom name is the visible text. The
 * first line added becomes the name, and removing the last line hides it. When refreshing is
 * allowed, each tick check can move the shown name to the next stored line. Packets to single
 * players spawn or destroy the entity as it becomes visible or hidden. Settings and lines are
 * saved to compound tags and read back from them.
 */
package selratra.hologram

import net.minecraft.server.PacketPlayOutEntityDestroy
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import net.minecraft.server.World
import org.bukkit.Location
import org.bukkit.craftbukkit.CraftWorld
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Player
import selratra.block.Click
import selratra.collections.IndexList
import selratra.extensions.sendPacket
import selratra.extensions.worlds
import selratra.hologram.api.Hologram
import selratra.hologram.api.TextLine
import selratra.hologram.entity.EntityHologram
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.StringTag
import selratra.serializer.tag.impl.getBoolean
import selratra.serializer.tag.impl.getDouble
import selratra.serializer.tag.impl.getInt
import selratra.serializer.tag.impl.getIntOrNull
import selratra.serializer.tag.impl.getListOrNull
import selratra.serializer.tag.impl.toTagListString

abstract class AbstractTextLine : EntityHologram, TextLine {

    /**
     * Stays uninitialised until it is assigned or until loadData finds the stored hologram id in
     * the world. The isHologramInitialized flag guards every read of it.
     */
    override lateinit var hologram: Hologram

    override var lines: IndexList<String> = IndexList()

    override var lineHeight: Double = 0.32

    override var allowRefresh: Boolean = false

    override var refreshInterval: Int = 20

    val isHologramInitialized: Boolean
        get() = this::hologram.isInitialized

    /**
     * With no arguments, the line is created in the first entry of worlds.
     */
    constructor() : this(worlds[0])

    /**
     * A Bukkit world is unwrapped through CraftWorld to its server handle.
     */
    constructor(world: org.bukkit.World) : this((world as CraftWorld).handle)

    constructor(world: World) : super(world)

    override val bukkitWorld: org.bukkit.World
        get() = world.world

    override val location: Location
        get() = Location(bukkitWorld, locX, locY, locZ)

    override val holder: EntityHologram
        get() = this

    override val holderEntity: ArmorStand
        get() = entityBukkit

    override fun addLine(line: String) {
        // This runs before the line is stored, so hasLines still reflects the state before the
        // add. Only the very first line sets the custom name.
        changeDisplayIfEmpty(line)
        super<TextLine>.addLine(line)
    }

    override fun addLineFirst(line: String) {
        changeDisplayIfEmpty(line)
        super<TextLine>.addLineFirst(line)
    }

    override fun removeLine(index: Int) {
        super<TextLine>.removeLine(index)
        // This runs after removal, so the name is hidden exactly when no lines remain.
        disableDisplayIfEmpty()
    }

    override fun setLine(index: Int, line: String) {
        changeDisplayIfEmpty(line)
        super<TextLine>.setLine(index, line)
    }

    override fun display(location: Location) {
        spawnInWorld(location, true)
    }

    override fun move(location: Location, broadcast: Boolean) {
        setPosition(location)
        if (broadcast) {
            broadcastTeleportPacket()
        }
    }

    /**
     * The spawn or destroy packet goes only to the given player, not to everyone. Nothing is sent
     * once the entity is no longer valid.
     */
    override fun onVisibilityChange(player: Player, visible: Boolean) {
        if (!isValid) {
            return
        }
        val packet = if (visible) PacketPlayOutSpawnEntityLiving(this) else PacketPlayOutEntityDestroy(id)
        player.sendPacket(packet)
    }

    override fun onInteract(player: Player, click: Click, distance: Double) = Unit

    override fun canRefresh(): Boolean {
        // Because && short-circuits, the modulo runs only when every other condition holds. A
        // refreshInterval of 0 would throw ArithmeticException. With the default of 20, refreshes
        // fall on ticks 0, 20, 40 and so on.
        return allowRefresh && isHologramInitialized && isValid && hasLines && ticksLived % refreshInterval == 0
    }

    override fun refresh() {
        changeDisplay(lines.toNextOrFirst())
    }

    override fun onTick() {
        if (!canRefresh()) {
            return
        }
        refresh()
    }

    /**
     * Delegates to onInteract, a no-op here, and always returns true.
     */
    override fun onDistanceInteract(player: Player, click: Click, distance: Double): Boolean {
        onInteract(player, click, distance)
        return true
    }

    override fun saveData(tag: CompoundTag) {
        // The hologram id is written only when a hologram is attached, so loadData can skip it
        // when absent.
        if (isHologramInitialized) {
            tag["Hologram"] = hologram.hologramId
        }
        tag["AllowRefresh"] = allowRefresh
        tag["RefreshInterval"] = refreshInterval
        tag["LineHeight"] = lineHeight
        if (lines.isNotEmpty()) {
            tag["Lines"] = lines.toTagListString()
        }
    }

    override fun loadData(tag: CompoundTag) {
        // Existing lines are cleared first, so loading replaces the stored text instead of
        // appending to it.
        lines.clear()
        // If the id is missing or the world has no matching hologram, the field stays
        // uninitialised and refresh stays disabled.
        tag.getIntOrNull("Hologram")?.let { hologramId ->
            world.getHologram(hologramId)?.also { hologram ->
                this.hologram = hologram
            }
        }
        allowRefresh = tag.getBoolean("AllowRefresh")
        refreshInterval = tag.getInt("RefreshInterval")
        lineHeight = tag.getDouble("LineHeight")
        tag.getListOrNull<StringTag>("Lines")?.forEach { line -> lines.add(line.value) }
    }

    /**
     * Does nothing once any line exists, so later adds leave the shown name unchanged.
     */
    fun changeDisplayIfEmpty(line: String) {
        if (!hasLines) {
            setCustomNameVisible(true)
            customName = line
        }
    }

    fun disableDisplayIfEmpty() {
        setCustomNameVisible(hasLines)
    }
}
