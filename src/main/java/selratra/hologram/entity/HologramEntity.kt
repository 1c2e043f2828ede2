package selratra.hologram.entity

import kotlin.math.sqrt
import net.minecraft.server.Entity
import net.minecraft.server.NBTTagCompound
import net.minecraft.server.Packet
import net.minecraft.server.PacketPlayOutEntityTeleport
import net.minecraft.server.World
import net.minecraft.server.WorldServer
import org.bukkit.Location
import org.bukkit.craftbukkit.entity.CraftPlayer
import org.bukkit.entity.Player
import selratra.block.Click
import selratra.extensions.onlinePlayers
import selratra.extensions.sendPacket
import selratra.serializer.tag.impl.CompoundTag

/**
 * What EntityHologram and EntityHologramItem share; only server entities implement it.
 */
interface HologramEntity {

    private val handle get() = this as Entity

    val worldServer: WorldServer get() = handle.world as WorldServer
    val bukkitWorld: org.bukkit.World get() = worldServer.world
    val world: org.bukkit.World get() = bukkitWorld

    /** In a world, spawned or loaded. */
    val isSpawned: Boolean get() = handle.world.getEntity(handle.uniqueID) === handle
    val isValid: Boolean get() = isSpawned && !handle.dead

    /** What was loaded with the entity, kept for loadDataLater on the first tick. */
    var loadedData: CompoundTag?

    fun spawnPacket(): Packet<*>

    fun spawnInWorld(world: World, location: Location, broadcast: Boolean) {
        setPosition(location)
        world.addEntity(handle)
        if (!broadcast) return
        val packet = spawnPacket()
        for (player in onlinePlayers) player.sendPacket(packet)
    }

    fun spawnInWorld(location: Location, broadcast: Boolean) = spawnInWorld(handle.world, location, broadcast)

    fun spawnInWorld(broadcast: Boolean) =
        spawnInWorld(Location(bukkitWorld, handle.locX, handle.locY, handle.locZ), broadcast)

    fun setPosition(location: Location) = handle.setPosition(location.x, location.y, location.z)

    fun broadcastTeleportPacket() {
        val packet = PacketPlayOutEntityTeleport(handle)
        for (player in onlinePlayers) player.sendPacket(packet)
    }

    fun delete() {
        handle.dead = true
    }

    fun onTick() { }
    fun saveData(tag: CompoundTag) { }
    fun loadData(tag: CompoundTag) { }

    /** Runs once every entity of the world is loaded, so other entities can be looked up. */
    fun loadDataLater(tag: CompoundTag) { }

    fun onDistanceInteract(player: Player, click: Click, distance: Double) = false

    /** The server's tick, save and load, handed on to the hooks above. */
    fun tickHologram() {
        loadedData?.let {
            loadedData = null
            loadDataLater(it)
        }
        onTick()
    }

    fun saveHologram(tag: NBTTagCompound) = tag.setByteArray(DATA_KEY, CompoundTag().also { saveData(it) }.toBytes())

    fun loadHologram(tag: NBTTagCompound) {
        loadedData = CompoundTag.readCompound(tag.getByteArray(DATA_KEY)).also { loadData(it) }
    }
}

/** Where the hologram data rides in the entity's save data. */
private const val DATA_KEY = "HologramData"

/**
 * What a click listener calls: offers the click to the hologram entities of the player's world
 * within reach, nearest first, until one takes it, and says whether one did.
 */
fun Player.clickHolograms(click: Click, reach: Double): Boolean {
    val human = (this as CraftPlayer).handle
    return human.world.entities.asSequence()
        .filter { it is HologramEntity && it.isValid }
        .map { it to sqrt(square(it.locX - human.locX) + square(it.locY - human.locY) + square(it.locZ - human.locZ)) }
        .filter { (_, distance) -> distance <= reach }
        .sortedBy { (_, distance) -> distance }
        .any { (entity, distance) -> (entity as HologramEntity).onDistanceInteract(this, click, distance) }
}

private fun square(x: Double) = x * x
