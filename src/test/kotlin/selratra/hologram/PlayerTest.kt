/*
 * Checks per-player behaviour. A second player at x = 10 lets the visibility test tell a global
 * hide from a hide for one player. received reduces each player's recorded packets to signed
 * entity ids, so spawns and destroys can be compared as lists. The click test uses subclasses that
 * record their callbacks instead of acting on them.
 */
package selratra.hologram

import net.minecraft.server.EntityPlayer
import net.minecraft.server.PacketPlayOutEntityDestroy
import net.minecraft.server.PacketPlayOutSpawnEntity
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import selratra.block.Click
import selratra.hologram.api.HologramVisibility
import selratra.hologram.common.buildHologram
import selratra.hologram.entity.EntityItemCarrier
import selratra.hologram.entity.clickHolograms
import selratra.serializer.tag.impl.CompoundTag

class PlayerTest : ServerTest() {

    /**
     * Far from the hologram, but still online, so global spawns and destroys reach it too.
     */
    private val other = addPlayer(10.0, 0.0, 0.0)

    /** The ids each packet a player got since the last call spawns (+) or destroys (-). */
    private fun EntityPlayer.received() = playerConnection.packets.flatMap {
        // Any packet other than these three kinds fails the cast; each destroy packet can carry
        // several ids, and each one is negated.
        when (it) {
            is PacketPlayOutSpawnEntityLiving -> listOf(it.id)
            is PacketPlayOutSpawnEntity -> listOf(it.id)
            else -> (it as PacketPlayOutEntityDestroy).ids.map { id -> -id }
        }
    }.sorted().also { playerConnection.packets.clear() }

    @Test
    fun `holograms are hidden and shown for all or for one player`() {
        val hologram = buildWithLines()
        // The four entities a built hologram shows: hologram, text line, item line and carrier.
        val ids = listOf(hologram.hologramId, hologram.getLine(0).lineId, hologram.getLine(1).lineId,
            entities<EntityItemCarrier>().single().id).sorted()
        val visibility = hologram.visibility
        val bukkitPlayer = player.bukkitEntity
        val itemSpawns = player.playerConnection.packets.filterIsInstance<PacketPlayOutSpawnEntity>()
        // The only plain spawn packet is the item's, with the 2 passed in
        // EntityHologramItem.spawnPacket.
        assertEquals(listOf(2), itemSpawns.map { it.type })
        // Clears the build's spawn packets, so later checks see only changes.
        player.received()
        other.received()

        visibility.isVisible = false
        // Setting the same value twice must not send a second round of destroys.
        visibility.isVisible = false
        assertEquals(ids.map { -it }.sorted(), player.received())
        assertEquals(ids.map { -it }.sorted(), other.received())
        assertTrue(visibility.isInvisible(bukkitPlayer))
        visibility.isVisible = true
        assertEquals(listOf(ids, ids), listOf(player.received(), other.received()))

        // A per-player hide reaches only that player; the other player gets nothing.
        visibility.hide(bukkitPlayer)
        visibility.hide(bukkitPlayer)
        assertEquals(ids.map { -it }.sorted(), player.received())
        assertEquals(emptyList<Int>(), other.received())
        assertTrue(visibility.isInvisible(bukkitPlayer))
        assertTrue(visibility.isVisible(other.uniqueID))
        // While one player is hidden, a global hide and show send that player nothing.
        visibility.isVisible = false
        visibility.isVisible = true
        assertEquals(emptyList<Int>(), player.received())
        visibility.isVisible = false
        // Showing the player while the hologram is hidden for everyone sends nothing; the spawns
        // arrive only when it becomes visible again.
        visibility.show(bukkitPlayer)
        assertEquals(emptyList<Int>(), player.received())
        visibility.isVisible = true
        assertEquals(ids, player.received())
        visibility.hide(bukkitPlayer)
        player.received()

        // The hidden-player set survives a save into a compound and a load into a new
        // HologramVisibility.
        val loaded = HologramVisibility(hologram).apply { load(visibility.save(CompoundTag())) }
        assertEquals(setOf(player.uniqueID), loaded.hiddenPlayers)

        visibility.show(bukkitPlayer)
        assertEquals(ids, player.received())
        assertTrue(visibility.isVisible(bukkitPlayer))
    }

    private class ClickedLine(world: net.minecraft.server.World) : SimpleTextLine(world) {
        val clicks = mutableListOf<Pair<Click, Double>>()
        override fun onInteract(player: Player, click: Click, distance: Double) {
            clicks += click to distance
        }
    }

    private class PickedLine(world: net.minecraft.server.World) : SimpleItemLine(world) {
        val pickups = mutableListOf<Player>()
        override fun onPickup(player: Player) {
            pickups += player
        }
    }

    @Test
    fun `a click reaches the nearest line and a touch within reach picks up`() {
        // Both click lines record each click with its distance instead of handling it.
        val near = ClickedLine(world)
        val far = ClickedLine(world)
        val item = PickedLine(world).apply { addLine(ItemStack(Material.DIAMOND)) }
        buildHologram(location, "Title") {
            // Lines are added in the order far, near, item, with their hologram set by hand first.
            for (line in listOf(far, near, item)) addLine(line.also { it.hologram = this })
        }
        // The player stands 0.2 above the near line, so the recorded distance is 0.2.
        player.setPosition(0.0, near.locY + 0.2, 0.0)
        assertTrue(player.bukkitEntity.clickHolograms(Click.RIGHT, 1.0))
        assertEquals(Click.RIGHT, near.clicks.single().first)
        assertEquals(0.2, near.clicks.single().second, 1e-9)
        assertEquals(emptyList<Any>(), far.clicks)
        player.setPosition(0.0, 0.0, 0.0)
        // From the origin, 70 below the hologram, nothing is within reach 1.0, so the click is not
        // taken.
        assertFalse(player.bukkitEntity.clickHolograms(Click.LEFT, 1.0))

        // 1.5 above the item gives no pickup; 1.5 below does, and the item stays valid.
        other.setPosition(0.5, item.locY + 1.5, 0.0)
        tick()
        assertEquals(emptyList<Player>(), item.pickups)
        other.setPosition(0.5, item.locY - 1.5, 0.0)
        tick()
        assertEquals(listOf(other.uniqueID), item.pickups.map { it.uniqueId })
        assertTrue(item.isValid)
    }
}
