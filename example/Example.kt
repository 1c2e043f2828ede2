import net.minecraft.server.EntityPlayer
import net.minecraft.server.WorldServer
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import selratra.hologram.common.buildHologram
import selratra.hologram.common.registerSimpleHologramEntity

/**
 * Does the host's part (a world and one online player), then builds a hologram with a text and
 * an item line. Arguments: the title and the text line.
 */
fun main(args: Array<String>) {
    val world = WorldServer("world")
    val player = EntityPlayer(world).also { world.addEntity(it) }
    registerSimpleHologramEntity()

    buildHologram(Location(world.world, 0.0, 70.0, 0.0), args.getOrElse(0) { "Welcome" }) {
        addTextLine(args.getOrElse(1) { "to the server" })
        addItemLine(ItemStack(Material.DIAMOND))
    }

    for (packet in player.playerConnection.packets)
        println("packet: ${packet.javaClass.simpleName}")
    for (entity in world.entities)
        if (entity != player)
            println("${entity.javaClass.simpleName} \"${entity.customName ?: ""}\" at ${entity.locX}, ${entity.locY}, ${entity.locZ}")
}
