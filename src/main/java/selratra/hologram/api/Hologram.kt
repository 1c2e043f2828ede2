/*
 * Describes a hologram: a world position, a backing EntityHologram with its ArmorStand, a title,
 * an ordered IndexList of lines and per-player visibility state. The default line-editing methods
 * pass straight to that list. Implementations build text and item lines through createTextLine and
 * createItemLine, and the add helpers append what those return.
 */
package selratra.hologram.api

import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.ArmorStand
import org.bukkit.inventory.ItemStack
import selratra.collections.IndexList
import selratra.hologram.entity.EntityHologram

interface Hologram {

    val world: World
    val location: Location

    val handler: EntityHologram
    val entity: ArmorStand
    /**
     * Derived from the handler, so it always matches the id of the backing entity.
     */
    val hologramId: Int
        get() = handler.id

    var title: HologramTitle

    var lines: IndexList<Line>

    var visibility: HologramVisibility

    var deleteOnDisable: Boolean
    var isDeleted: Boolean

    val hasLines: Boolean
        get() = !lines.isEmpty()
    /**
     * Sum of every line's lineHeight; three lines of 0.32 give 0.96, and an empty list gives 0.0.
     */
    val height: Double
        get() {
            var height = 0.0
            for (line in lines)
                height += line.lineHeight
            return height
        }

    fun display(location: Location)
    fun delete()

    fun move(location: Location, broadcast: Boolean = true)
    fun getLine(index: Int): Line = lines[index]

    fun addLine(line: Line): Boolean {
        return lines.add(line)
    }

    fun addLineFirst(line: Line) {
        lines.addFirst(line)
    }

    /**
     * Any exception from the list is caught and dropped, so a bad index returns normally and
     * leaves the list unchanged.
     */
    fun removeLine(index: Int) {
        try {
            lines.removeAt(index)
        } catch (e: Exception) { }
    }

    fun setLine(index: Int, line: Line) {
        try {
            lines[index] = line
        } catch (e: Exception) { }
    }

    fun createTextLine(text: String): TextLine
    fun createItemLine(item: ItemStack): ItemLine

    fun addTextLine(text: String): TextLine {
        // The created line is returned even when addLine reports false.
        return createTextLine(text).also { addLine(it) }
    }

    fun addItemLine(item: ItemStack): ItemLine {
        return createItemLine(item).also { addLine(it) }
    }


}
