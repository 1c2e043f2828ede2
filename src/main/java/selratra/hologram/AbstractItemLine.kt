/*
 * An item entity that shows one stack from a list of item stacks, mounted onto a separate carrier
 * entity that it spawns in display. Once display has run, each tick can advance to the next stack,
 * wrapping to the first, every refreshInterval ticks. Visibility changes send spawn or destroy
 * packets for the carrier and the item to a single player. Settings and stacks go to NBT, and the
 * carrier is saved by UUID and found again in loadDataLater. Until display or loadDataLater
 * assigns the carrier, every carrier-dependent method checks isCarrierInitialized and skips that
 * work.
 */
package selratra.hologram

import selratra.collections.newIndexList
import selratra.extensions.handlerCopy
import selratra.extensions.sendPacket
import selratra.extensions.worlds
import selratra.block.Click
import selratra.hologram.api.Hologram
import selratra.hologram.api.ItemLine
import selratra.hologram.entity.EntityHologramItem
import selratra.hologram.entity.EntityItemCarrier
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.UuidTag
import selratra.serializer.tag.impl.getUuid
import net.minecraft.server.EntityHuman
import net.minecraft.server.NBTTagCompound
import net.minecraft.server.NBTTagList
import net.minecraft.server.PacketPlayOutEntityDestroy
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import net.minecraft.server.World
import org.bukkit.Location
import org.bukkit.craftbukkit.CraftWorld
import org.bukkit.craftbukkit.inventory.CraftItemStack
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

abstract class AbstractItemLine: EntityHologramItem, ItemLine {

    /**
     * Assigned only by display or loadDataLater, so reading it earlier throws, which is why
     * isCarrierInitialized guards every use.
     */
    private lateinit var carrier: EntityItemCarrier
    override lateinit var hologram: Hologram

    private val isCarrierInitialized get() = ::carrier.isInitialized
    val isHologramInitialized get() = ::hologram.isInitialized

    override val holder: EntityHologramItem get() = this
    override val holderEntity: Item get() = entityBukkit

    override var lines = newIndexList<ItemStack>()
    override var lineHeight = 0.35
    override var allowRefresh = false
    /**
     * Measured in ticks lived, so with 20 a refresh runs on ticks 0, 20, 40 and so on.
     */
    override var refreshInterval = 20

    constructor(world: World) : super(world)
    constructor() : this(worlds[0])
    constructor(world: org.bukkit.World) : this((world as CraftWorld).handle)

    override val world get() = worldServer.world

    override val location: Location
        get() = Location(
            worldServer.world,
            locX,
            locY,
            locZ
        )


    /**
     * The first stack is set before spawning so the spawned entity carries it, and the carrier is
     * spawned at the same location before mounting.
     */
    override fun display(location: Location) {

        if (hasLines) {
            setItem(lines[0])
        }

        spawnInWorld(location, true)

        carrier = EntityItemCarrier(location).apply {
            spawnInWorld(true)
        }
        mount(carrier)
    }

    /**
     * Only the carrier is repositioned.
     */
    override fun move(location: Location, broadcast: Boolean) {

        if (!isValid || !isCarrierInitialized) {
            return
        }

        carrier.setPosition(location)
        if (broadcast) {
            carrier.broadcastTeleportPacket()
        }
    }

    /**
     * Carrier and item packets are each guarded separately, so a line with no carrier still
     * updates its own item.
     */
    override fun onVisibilityChange(player: Player, visible: Boolean) {

        if (isCarrierInitialized) {
            player.sendPacket(
                if (visible) PacketPlayOutSpawnEntityLiving(carrier)
                else PacketPlayOutEntityDestroy(carrier.id)
            )
        }

        if (isValid) {
            player.sendPacket(
                if (visible) spawnPacket()
                else PacketPlayOutEntityDestroy(id)
            )
        }
    }

    override fun onInteract(player: Player, click: Click, distance: Double) = Unit

    override fun onPickup(player: Player) = Unit

    /**
     * The initialization checks come before carrier.isValid because && short-circuits, which keeps
     * the uninitialized carrier from being read.
     */
    override fun canRefresh() =
            allowRefresh &&
            isHologramInitialized &&
            isCarrierInitialized &&
            isValid &&
            carrier.isValid &&
            hasLines &&
            ticksLived % refreshInterval == 0

    override fun refresh() = changeDisplay(lines.toNextOrFirst())

    override fun interact(entityhuman: EntityHuman?) {
        // Returns early when there is no human or it is not a player.
        val player = (entityhuman ?: return).bukkitEntity as? Player ?: return

        // Only pick up when the player stands within the item's vertical reach.
        if (entityhuman.locY >= locY - 1.5 && entityhuman.locY <= locY + 1.0)
            // For example, with the item at Y 64, a player between Y 62.5 and 65.0 triggers
            // pickup.
            onPickup(player)
    }

    override fun onTick() {
        if (!canRefresh()) return
        refresh()
    }

    override fun onDistanceInteract(player: Player, click: Click, distance: Double): Boolean {
        onInteract(player, click, distance)
        // Always reports the click as handled.
        return true
    }

    override fun saveExtraData(tag: NBTTagCompound) {
        tag.setBoolean("AllowRefresh", allowRefresh)
        tag.setInt("RefreshInterval", refreshInterval)
        tag.setDouble("LineHeight", lineHeight)

        // Stacks whose handlerCopy is null are skipped, and no Lines key is written when there are
        // no lines.
        if (hasLines) {
            val list = NBTTagList()

            lines.forEach {
                val itemStack = it.handlerCopy() ?: return@forEach
                list.add(itemStack.save(NBTTagCompound()))
            }

            tag["Lines"] = list
        }
    }

    override fun loadExtraData(tag: NBTTagCompound) {
        allowRefresh = tag.getBoolean("AllowRefresh")
        // Missing keys read as the NBT defaults false, 0 and 0.0.
        refreshInterval = tag.getInt("RefreshInterval")
        lineHeight = tag.getDouble("LineHeight")

        if (!tag.hasKey("Lines")) {
            return
        }
        // Type 10 selects compound entries, and loaded stacks are appended to the existing list
        // rather than replacing it.
        tag.getList("Lines", 10)
            .forEach {
                if (it !is NBTTagCompound) {
                    return@forEach
                }
                lines.add(CraftItemStack.asBukkitCopy(net.minecraft.server.ItemStack.createStack(it)))
            }
    }

    override fun saveData(tag: CompoundTag) {
        if (isCarrierInitialized) {
            tag.put("Carrier", UuidTag.of(carrier.uniqueID))
        }

    }

    /**
     * If the UUID resolves to nothing or to another entity type, the carrier stays uninitialized
     * and carrier-dependent calls skip it.
     */
    override fun loadDataLater(tag: CompoundTag) {
        if (!tag.containsKey("Carrier")) {
            return
        }
        val entity = worldServer.getEntity(tag.getUuid("Carrier"))
        if (entity is EntityItemCarrier) {
            carrier = entity
        }
    }
}
