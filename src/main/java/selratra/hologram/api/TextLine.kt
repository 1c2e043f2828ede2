/*
 * Defines hologram text lines held by an armor stand. The lines live in an IndexList and can be
 * read or edited by index or at either end. changeDisplay writes a string straight to the holder's
 * custom name and leaves the list alone.
 */
package selratra.hologram.api

import org.bukkit.entity.ArmorStand
import selratra.collections.IndexList
import selratra.hologram.entity.EntityHologram

interface TextLine : Line {
    override val holder: EntityHologram

    override val holderEntity: ArmorStand

    /**
     * hasLines tracks the list, so it turns false once every line has been removed.
     */
    override val hasLines: Boolean get() = lines.isNotEmpty()

    fun changeDisplay(line: String) {
        holder.customName = line
    }

    var lines: IndexList<String>

    fun getLine(index: Int): String = lines[index]

    fun addLine(line: String) {
        lines.addLast(line)
    }

    fun addLineFirst(line: String) {
        lines.addFirst(line)
    }

    // Out-of-range indexes are ignored.
    fun removeLine(index: Int) {
        try {
            lines.removeAt(index)
        } catch (_: Exception) {

        }
    }

    // Out-of-range indexes are ignored.
    fun setLine(index: Int, line: String) {
        try {
            lines[index] = line
        } catch (_: Exception) {

        }
    }
}
