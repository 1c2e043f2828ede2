/*
 * Small helpers over Bukkit and the server internals: the world and player lists, sending a raw
 * packet to one player, offsetting locations, and hiding or showing an armor stand to a single
 * player by packet while the entity itself stays in the world.
 */
package selratra.extensions

import net.minecraft.server.ItemStack as ServerItemStack
import net.minecraft.server.Packet
import net.minecraft.server.PacketPlayOutEntityDestroy
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.craftbukkit.entity.CraftEntity
import org.bukkit.craftbukkit.entity.CraftPlayer
import org.bukkit.craftbukkit.inventory.CraftItemStack
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

val worlds: List<World> get() = Bukkit.getWorlds()

val onlinePlayers: Collection<Player> get() = Bukkit.getOnlinePlayers()

/**
 * Works only for CraftBukkit players; the cast fails for any other Player.
 */
fun Player.sendPacket(packet: Packet<*>) = (this as CraftPlayer).handle.playerConnection.sendPacket(packet)

/**
 * The new location keeps the world but not the yaw or pitch.
 */
fun Location.getRelative(x: Double, y: Double, z: Double) = Location(world, this.x + x, this.y + y, this.z + z)

fun Location.down(y: Double) = getRelative(0.0, -y, 0.0)

/**
 * The server's copy of this stack, or null for an empty (AIR) stack.
 */
fun ItemStack.handlerCopy(): ServerItemStack? = if (type == Material.AIR) null else CraftItemStack.asNMSCopy(this)

fun ArmorStand.hideTo(player: Player) = player.sendPacket(PacketPlayOutEntityDestroy((this as CraftEntity).handle.id))

fun ArmorStand.showTo(player: Player) = player.sendPacket(PacketPlayOutSpawnEntityLiving((this as CraftEntity).handle))
