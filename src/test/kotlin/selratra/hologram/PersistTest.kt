/*
 * Checks that holograms survive a save and reload. reload saves the world's entities, unloads the
 * world and loads the tags into a new world that is ticked once. After that, titles, rows, refresh
 * settings, item stacks, carriers and moveable settings must match, and the entities must still
 * follow moves and ticks. The tests also check that a line whose saved entity is dropped is left
 * out, that missing keys read as defaults, and that every tag kind round-trips through bytes.
 */
package selratra.hologram

import java.util.UUID
import net.minecraft.server.WorldServer
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import selratra.extensions.getRelative
import selratra.hologram.common.buildHologram
import selratra.hologram.common.buildMoveableHologram
import selratra.hologram.common.registerSimpleHologramEntity
import selratra.hologram.entity.EntityItemCarrier
import selratra.serializer.tag.impl.BooleanTag
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.IntTag
import selratra.serializer.tag.impl.StringTag
import selratra.serializer.tag.impl.UuidTag
import selratra.serializer.tag.impl.getBoolean
import selratra.serializer.tag.impl.getCompound
import selratra.serializer.tag.impl.getDouble
import selratra.serializer.tag.impl.getInt
import selratra.serializer.tag.impl.getListOrNull
import selratra.serializer.tag.impl.getUuid
import selratra.serializer.tag.impl.toTagList
import selratra.serializer.tag.impl.toTagListString

class PersistTest : ServerTest() {

    init {
        // Runs in the constructor, so registration is done before any test reloads saved entities
        // into a fresh world.
        registerSimpleHologramEntity()
    }

    /** Saves this world's entities and loads them into a fresh world, ticked once. */
    private fun reload(drop: (UUID) -> Boolean = { false }): WorldServer {
        // drop removes chosen entities from the saved tags, which simulates an entity that is
        // missing on load.
        val tags = world.saveEntities().filterNot { drop(it.getUUID("UUID")) }
        // Unloading the source world (true is passed as the save flag) means only the loaded
        // world's entities are ticked and inspected afterwards.
        Bukkit.unloadWorld(world.world, true)
        // The single tick lets each entity's tickHologram pass its loaded data to loadDataLater
        // once all entities exist.
        return WorldServer("loaded").apply { loadEntities(tags); tick() }
    }

    @Test
    fun `holograms are saved and loaded back with their lines`() {
        buildHologram(location, "Title") {
            title.addLine("second")
            title.refreshInterval = 7
            addTextLine("text").apply { addLine("more"); allowRefresh = true }
            addItemLine(ItemStack(Material.DIAMOND)).apply { addLine(ItemStack(Material.STONE, 2)) }
        }
        buildMoveableHologram(location.getRelative(5.0, 0.0, 0.0), "moving") {
            addTextLine("follows")
            offsetX = 0.5
            interval = 10
        }
        tick()
        val loaded = reload()

        val hologram = loaded.entities.filterIsInstance<SimpleHologram>().single()
        val moveable = loaded.entities.filterIsInstance<MoveableHologram>().single()
        // Both title rows and the title's refresh interval come back.
        assertEquals(listOf(listOf("Title", "second"), 7), listOf(hologram.title.lines, hologram.title.refreshInterval))
        assertEquals("Title", hologram.customName)
        val text = hologram.getLine(0) as SimpleTextLine
        val item = hologram.getLine(1) as SimpleItemLine
        assertEquals(listOf(listOf("text", "more"), true), listOf(text.lines, text.allowRefresh))
        // Each stored item keeps its material and amount: DIAMOND 1 and STONE 2.
        assertEquals(listOf(Material.DIAMOND to 1, Material.STONE to 2), item.lines.map { it.type to it.amount })
        assertSame(hologram, text.hologram)
        assertSame(hologram, item.hologram)
        val carriers = loaded.entities.filterIsInstance<EntityItemCarrier>()
        // The loaded item rides the single loaded carrier again.
        assertSame(carriers.single(), item.vehicle)
        // count reads 0 after the reload's tick, while offsetX and interval keep their built
        // values.
        assertEquals(listOf(0, 0.5, 10), listOf(moveable.count, moveable.offsetX, moveable.interval))
        assertEquals("follows", (moveable.getLine(0) as SimpleTextLine).customName)

        hologram.move(hologram.location.getRelative(0.0, 3.0, 0.0))
        loaded.tick()
        // After a move up by 3 and one tick, the text stays 0.84 below the hologram: 73 − 0.84 =
        // 72.16.
        assertEquals(73.0 - 0.84, text.locY, 1e-9)
        // The item lands 1.39 below, the same 0.84 + 0.35 + 0.2 that BuildTest gives for the
        // carrier.
        assertEquals(73.0 - 1.39, item.locY, 1e-9)
        repeat(9) { loaded.tick() }
        // Ten ticks after the reload match one interval of 10: one step of offsetX moves 5.0 to
        // 5.5, and count becomes 1.
        assertEquals(listOf(5.5, 1), listOf(moveable.locX, moveable.count))
    }

    @Test
    fun `a line whose entity is gone is skipped on load`() {
        val hologram = buildHologram(location, "Title") {
            addTextLine("gone")
            addTextLine("kept")
        }
        val gone = hologram.getLine(0).holder.uniqueID
        // Dropping the "gone" line's entity leaves the loaded hologram with only "kept".
        val loaded = reload { it == gone }.entities.filterIsInstance<SimpleHologram>().single()
        assertEquals(listOf("kept"), loaded.lines.map { (it as SimpleTextLine).lines.single() })
    }

    @Test
    fun `missing keys read as defaults`() {
        // max and offsetY are set before loading an empty compound, so the check shows that
        // missing keys overwrite earlier values with defaults.
        val moveable = MoveableHologram(world).apply { max = 3; offsetY = 1.0; loadData(CompoundTag()) }
        assertEquals(listOf(40, 1, 0.08, false), listOf(moveable.max, moveable.interval, moveable.offsetY, moveable.allowReverseOrder))
        // A missing key gives 0 by default, or the given default of 2.5.
        assertEquals(listOf(0, 2.5), listOf(CompoundTag().getInt("a"), CompoundTag().getDouble("a", 2.5)))
        assertEquals(0, CompoundTag().getCompound("a").value.size)
    }

    @Test
    fun `every tag kind reads back from bytes`() {
        val id = UUID.randomUUID()
        val tag = CompoundTag().apply {
            put("Inner", CompoundTag().apply { this["Int"] = 3 })
            this["Double"] = 1.5
            this["Boolean"] = true
            // A mixed list checks that each element keeps its own kind through the bytes.
            put("Ids", listOf(UuidTag of id, StringTag("s"), IntTag(4), BooleanTag of false).toTagList())
            put("Strings", listOf("a", "b").toTagListString())
            put("Id", UuidTag.of(id))
        }
        val read = CompoundTag.readCompound(tag.toBytes())
        assertEquals(3, read.getCompound("Inner").getInt("Int"))
        assertEquals(listOf(1.5, true, id), listOf(read.getDouble("Double"), read.getBoolean("Boolean"), read.getUuid("Id")))
        assertEquals(listOf(id, "s", 4, false), read.getListOrNull("Ids")!!.map { it.value })
        // The typed overload returns the same elements, cast to StringTag.
        assertEquals(listOf("a", "b"), read.getListOrNull<StringTag>("Strings")!!.map { it.value })
    }
}
