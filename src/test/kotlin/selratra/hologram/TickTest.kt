/*
 * Advances the server tick by tick and checks how holograms change over time. It covers lines that
 * cycle through their entries, a hologram moved together with its lines, holograms that step by
 * themselves, and deletion. Tests build a hologram, call tick(), then read back entity names,
 * coordinates, the world's entity list and the teleport packets stored on the player's connection.
 * The asserted numbers fix on which tick a line changes, where a cycle wraps, and how far below
 * the hologram each kind of line sits.
 */
package selratra.hologram

import net.minecraft.server.PacketPlayOutEntityTeleport
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import selratra.extensions.getRelative
import selratra.hologram.api.ItemLine
import selratra.hologram.api.TextLine
import selratra.hologram.common.buildHologram
import selratra.hologram.common.buildMoveableHologram
import selratra.hologram.common.newHologram
import selratra.hologram.entity.EntityItemCarrier

class TickTest : ServerTest() {

    @Test
    fun `title, text and item lines cycle every interval and wrap`() {
        val hologram = buildHologram(location, "a") {
            title.addLine("b")
            title.allowRefresh = true
            // At interval 2 the title shows a after tick 1, b from tick 2, and a again by tick 4.
            title.refreshInterval = 2
            addTextLine("x").apply { addLine("y"); addLine("z"); allowRefresh = true; refreshInterval = 1 }
            addItemLine(ItemStack(Material.DIAMOND)).apply { addLine(ItemStack(Material.STONE)); allowRefresh = true }
            addTextLine("still").apply { addLine("not cycling") }
        }
        val text = hologram.getLine(0) as TextLine
        val item = hologram.getLine(1) as ItemLine
        val shown = { listOf(hologram.handler.customName, text.holder.customName, hologram.getLine(2).holder.customName) }
        tick()
        assertEquals(listOf("a", "y", "still"), shown())
        tick()
        assertEquals(listOf("b", "z", "still"), shown())
        tick(2)
        // Ticks 3 and 4 take the text past z, wrapping to x, then on to y.
        assertEquals(listOf("a", "y", "still"), shown())
        item.refreshInterval = 5
        tick()
        assertEquals(Material.STONE, item.holder.itemStack.item)
        // The item shows STONE after tick 5. At interval 5 it needs five more ticks to step, which
        // wraps it back to DIAMOND.
        tick(5)
        assertEquals(Material.DIAMOND, item.holder.itemStack.item)

        val alone = SimpleTextLine(world).apply { addLine("1"); addLine("2"); allowRefresh = true; refreshInterval = 1 }
        alone.display(location)
        tick()
        // Shown alone, this line still has its first entry after one tick, unlike the hologram's
        // text line, which reached its second entry on tick 1.
        assertEquals("1", alone.customName)
    }

    @Test
    fun `a moved hologram takes its lines along`() {
        val hologram = buildWithLines()
        val text = entities<SimpleTextLine>().single()
        val item = entities<SimpleItemLine>().single()
        val carrier = entities<EntityItemCarrier>().single()
        player.playerConnection.packets.clear()

        hologram.move(location.getRelative(1.0, 5.0, 0.0))
        assertEquals(listOf(75.0, 1.0), listOf(hologram.location.y, hologram.location.x))
        // The text sits 0.84 below the hologram and the item's carrier 1.39 below, which gives
        // 74.16 and 73.61 here.
        assertEquals(75.0 - 0.84, text.locY, 1e-9)
        assertEquals(75.0 - 1.39, carrier.locY, 1e-9)
        // The hologram, the text and the carrier each get one teleport, in that order; the item
        // line gets none.
        assertEquals(listOf(hologram.hologramId, text.id, carrier.id),
            player.playerConnection.packets.map { (it as PacketPlayOutEntityTeleport).id })
        // The item rides the carrier, so it reaches the carrier's coordinates only when the world
        // tick moves riders.
        tick()
        assertEquals(listOf(carrier.locX, carrier.locY), listOf(item.locX, item.locY))

        player.playerConnection.packets.clear()
        // With false, the location changes but nothing is sent to the player.
        hologram.move(location, false)
        assertEquals(70.0, hologram.location.y)
        assertTrue(player.playerConnection.packets.isEmpty())
    }

    @Test
    fun `moving does nothing before display or after delete`() {
        val hologram = newHologram("Title")
        hologram.move(location)
        assertEquals(0.0, hologram.location.y)
        hologram.display(location)
        hologram.delete()
        hologram.move(location.getRelative(0.0, 3.0, 0.0))
        assertEquals(70.0, hologram.location.y)
    }

    @Test
    fun `a moveable hologram steps by its offset and is deleted after max moves`() {
        val hologram = buildMoveableHologram(location, "moving") {
            addTextLine("text")
            max = 2
            interval = 2
            offsetY = 1.0
        } as MoveableHologram
        val text = entities<SimpleTextLine>().single()
        // Steps land on ticks 2 and 4. After max = 2 steps the height stays at 72.
        val heights = (1..6).map { tick(); hologram.locY }
        assertEquals(listOf(70.0, 71.0, 71.0, 72.0, 72.0, 72.0), heights)
        assertEquals(72.0 - 0.84, text.locY, 1e-9)
        assertTrue(hologram.isDeleted)
        tick()
        assertEquals(listOf(player), world.entities.toList())
    }

    @Test
    fun `a moveable hologram in reverse order swings back and forth`() {
        val hologram = buildMoveableHologram(location, "swing") {
            max = 1
            offsetY = 1.0
            allowReverseOrder = true
        } as MoveableHologram
        val heights = (1..11).map { tick(); hologram.locY.toInt() }
        // From 70 it rises to 71, then swings between 71 and 67, turning at each end, and keeps
        // moving past max = 1.
        assertEquals(listOf(71, 70, 69, 68, 67, 68, 69, 70, 71, 70, 69), heights)
    }

    @Test
    fun `delete ends the hologram, its lines and carriers once`() {
        val hologram = buildWithLines()
        hologram.delete()
        tick()
        assertEquals(listOf(player), world.entities.toList())
        // A second delete changes nothing, and the hologram stays deleted.
        hologram.delete()
        assertTrue(hologram.isDeleted)
    }
}
