package selratra.hologram

import net.minecraft.server.Entity
import net.minecraft.server.EntityPlayer
import net.minecraft.server.WorldServer
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.AfterEach
import selratra.hologram.common.buildHologram

/**
 * A fresh stand-in world with one online player at the origin, unloaded after each test.
 */
abstract class ServerTest {
    val world = WorldServer("world")
    val player = addPlayer(0.0, 0.0, 0.0)
    val location = Location(world.world, 0.0, 70.0, 0.0)

    fun addPlayer(x: Double, y: Double, z: Double) =
        EntityPlayer(world).apply { setPosition(x, y, z); world.addEntity(this) }

    /** A hologram titled "Title" with a text line "text" and a diamond item line, displayed. */
    fun buildWithLines() = buildHologram(location, "Title") {
        addTextLine("text")
        addItemLine(ItemStack(Material.DIAMOND))
    }

    fun tick(times: Int = 1) = repeat(times) { world.tick() }

    inline fun <reified T : Entity> entities() = world.entities.filterIsInstance<T>()

    @AfterEach
    fun unloadWorlds() = Bukkit.getWorlds().toList().forEach { Bukkit.unloadWorld(it, false) }
}
