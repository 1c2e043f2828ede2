/*
 * Checks how holograms are built and displayed: the entities and spawn packets a build produces,
 * the heights lines stack at, edits to the line list and to the rows of a single line, kind checks
 * on Bukkit entities, and the fallback for an empty item. Each test starts from ServerTest's fresh
 * world with one player at the origin. Results are read directly from the world's entities and the
 * player's recorded packets.
 */
package selratra.hologram

import net.minecraft.server.PacketPlayOutSpawnEntity
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import selratra.hologram.api.ItemLine
import selratra.hologram.common.buildHologram
import selratra.hologram.common.isHologram
import selratra.hologram.common.isHologramItemLine
import selratra.hologram.common.isHologramLine
import selratra.hologram.common.isHologramTextLine
import selratra.hologram.common.newHologram
import selratra.hologram.entity.EntityItemCarrier

class BuildTest : ServerTest() {

    @Test
    fun `a new hologram shows its title once displayed`() {
        val hologram = newHologram("Hello") as SimpleHologram
        // Before display, newHologram has put nothing into the world, so the player is the only
        // entity.
        assertTrue(world.entities.all { it === player })

        // Displaying adds the entity at the location's height and sends exactly one living spawn
        // packet.
        hologram.display(location)
        assertEquals(listOf(hologram), entities<SimpleHologram>())
        assertEquals("Hello", hologram.customName)
        assertTrue(hologram.customNameVisible && hologram.isInvisible)
        assertEquals(70.0, hologram.locY)
        val spawn = player.playerConnection.packets.single() as PacketPlayOutSpawnEntityLiving
        assertEquals(hologram.id, spawn.id)
    }

    @Test
    fun `lines stack below the title and an item rides its carrier`() {
        val hologram = buildWithLines()
        val text = entities<SimpleTextLine>().single()
        val item = entities<SimpleItemLine>().single()
        val carrier = entities<EntityItemCarrier>().single()
        assertEquals("text", text.customName)
        // The expected text height is 70 − 0.32 − 0.32 − 0.2 = 69.16.
        assertEquals(70.0 - 0.32 - 0.32 - 0.2, text.locY, 1e-9)
        // The carrier sits 0.35 + 0.2 = 0.55 below the text line, at 68.61.
        assertEquals(text.locY - 0.35 - 0.2, carrier.locY, 1e-9)
        assertSame(carrier, item.vehicle)
        assertEquals(Material.DIAMOND, item.itemStack.item)
        assertEquals(0.67, hologram.height, 1e-9)
        assertSame(hologram, text.hologram)
        val packets = player.playerConnection.packets
        // Spawn order is hologram, text, item, then carrier: the item uses a plain spawn packet,
        // and the others use living ones.
        assertEquals(listOf(hologram.hologramId, text.id, item.id, carrier.id), packets.map {
            (it as? PacketPlayOutSpawnEntityLiving)?.id ?: (it as PacketPlayOutSpawnEntity).id
        })

        // createTextLine only makes a line and does not add it, so the list stays at two.
        val first = hologram.createTextLine("first")
        assertEquals(2, hologram.lines.size)
        // Trace: addLineFirst gives [first, text, item], removeLine(2) drops item, and setLine(1)
        // replaces text, leaving [first, second].
        hologram.addLineFirst(first)
        hologram.removeLine(2)
        hologram.setLine(1, hologram.createTextLine("second"))
        assertEquals(listOf("first", "second"), hologram.lines.map { (it as SimpleTextLine).customName })
        assertSame(first, hologram.getLine(0))
        // Indices past the end are ignored by both removeLine and setLine, so the size stays 2.
        hologram.removeLine(5)
        hologram.setLine(5, first)
        assertEquals(2, hologram.lines.size)
    }

    @Test
    fun `editing lines changes the shown name and hides it once empty`() {
        val hologram = buildHologram(location, "one") { addTextLine("a") }
        val text = hologram.getLine(0) as SimpleTextLine
        // The title and text lines share the same row-editing calls, so one loop checks both.
        for (line in listOf(hologram.title, text)) {
            line.addLine("two")
            line.addLineFirst("zero")
            // Index 7 is past the end and is ignored, which leaves the three rows zero, the
            // original and two.
            line.setLine(7, "ignored")
            line.removeLine(7)
            assertEquals(3, line.lines.size)
            assertTrue(line.holder.customNameVisible)
            repeat(3) { line.removeLine(0) }
            // Removing every row hides the name instead of showing an empty one.
            assertFalse(line.holder.customNameVisible)
            // setLine on an empty row list is ignored, so only addLine brings a name back.
            line.setLine(0, "ignored")
            line.addLine("new")
            assertEquals("new", line.holder.customName)
            assertTrue(line.holder.customNameVisible)
        }
        assertEquals(listOf("new"), text.lines)
    }

    @Test
    fun `entities tell whether they are holograms or lines`() {
        val hologram = buildWithLines()
        val text = hologram.getLine(0).holderEntity
        val item = hologram.getLine(1).holderEntity
        val kinds = { e: org.bukkit.entity.Entity ->
            listOf(e.isHologram(), e.isHologramLine(), e.isHologramTextLine(), e.isHologramItemLine())
        }
        assertEquals(listOf(true, false, false, false), kinds(hologram.entity))
        assertEquals(listOf(false, true, true, false), kinds(text))
        assertEquals(listOf(false, true, false, true), kinds(item))
        // A plain player answers false to all four checks.
        assertEquals(listOf(false, false, false, false), kinds(player.bukkitEntity))
    }

    @Test
    fun `an empty item is shown as a barrier`() {
        val line = buildHologram(location, "Title") { addItemLine(ItemStack(Material.AIR)) }.getLine(0) as ItemLine
        // An AIR stack is shown as a BARRIER item instead.
        line.changeDisplay(ItemStack(Material.AIR))
        assertEquals(Material.BARRIER, line.holder.itemStack.item)
        line.changeDisplay(ItemStack(Material.STONE, 3))
        assertEquals(3, line.holder.itemStack.count)
        // The item line's entity carries no custom name.
        assertNull(entities<SimpleItemLine>().single().customName)
    }
}
