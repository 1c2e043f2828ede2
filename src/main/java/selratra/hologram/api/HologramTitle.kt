/*
 * Serves as a hologram's title: a text line with no entity of its own that writes its text as the
 * custom name of the hologram's handler. Adding text to an empty title turns the name on, and
 * emptying it turns the name off. Refresh cycles through the stored texts on ticks that are
 * multiples of refreshInterval. Its settings and texts persist through a CompoundTag.
 */
package selratra.hologram.api

import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Player
import selratra.block.Click
import selratra.collections.IndexList
import selratra.collections.newIndexList
import selratra.hologram.entity.EntityHologram
import selratra.interfaces.Storable
import selratra.serializer.tag.impl.BooleanTag
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.IntTag
import selratra.serializer.tag.impl.StringTag
import selratra.serializer.tag.impl.getBoolean
import selratra.serializer.tag.impl.getInt
import selratra.serializer.tag.impl.getListOrNull
import selratra.serializer.tag.impl.toTagListString

open class HologramTitle(override var hologram: Hologram) : TextLine, Storable {

    override val world: World
        get() = hologram.world
    override val location: Location
        get() = hologram.location
    override val holder: EntityHologram
        get() = hologram.handler
    override val holderEntity: ArmorStand
        get() = hologram.entity

    /**
     * Default height for a single text row, used by whatever sums line heights.
     */
    override var lineHeight: Double = 0.32
    override var lines: IndexList<String> = newIndexList()
    override var allowRefresh: Boolean = false
    override var refreshInterval: Int = 20

    override fun addLine(line: String) {
        // Runs before the list changes, while hasLines is still false, so the first text added
        // becomes visible at once.
        changeDisplayIfEmpty(line)
        super.addLine(line)
    }

    override fun addLineFirst(line: String) {
        changeDisplayIfEmpty(line)
        super.addLineFirst(line)
    }

    /**
     * Hides the name once the removal leaves no lines.
     */
    override fun removeLine(index: Int) = super.removeLine(index).also {
        disableDisplayIfEmpty()
    }

    override fun setLine(index: Int, line: String) {
        changeDisplayIfEmpty(line)
        super.setLine(index, line)
    }

    override fun changeDisplay(line: String) {
        holder.customName = line
    }

    /**
     * Needs refresh enabled, a valid holder and at least one line; with refreshInterval 20,
     * ticksLived 40 passes and 41 does not.
     */
    override fun canRefresh(): Boolean {
        if (allowRefresh && holder.isValid && hasLines) {
            return holder.ticksLived % refreshInterval == 0
        }
        return false
    }

    override fun refresh() {
        if (!canRefresh()) return
        changeDisplay(lines.toNextOrFirst())
    }

    /**
     * These do nothing because the title owns no entity; its only output is the handler's custom
     * name.
     */
    override fun display(location: Location) { }
    override fun delete() { }
    override fun move(location: Location, broadcast: Boolean) { }
    override fun onVisibilityChange(player: Player, visible: Boolean) { }
    override fun onInteract(player: Player, click: Click, distance: Double) { }

    /**
     * The Lines key is written only when there is text, so loading an empty title finds no list
     * and leaves lines empty.
     */
    override fun save(tag: CompoundTag): CompoundTag {
        tag.put("AllowRefresh", BooleanTag of allowRefresh)
        tag.put("RefreshInterval", IntTag(refreshInterval))
        if (!lines.isEmpty())
            tag.put("Lines", lines.toTagListString())
        return tag
    }

    override fun load(tag: CompoundTag): CompoundTag {
        // Cleared first so loading replaces the texts rather than appending to them.
        lines.clear()
        allowRefresh = tag.getBoolean("AllowRefresh")
        refreshInterval = tag.getInt("RefreshInterval")
        tag.getListOrNull("Lines")?.forEach { text ->
            text as StringTag
            // Goes through addLine so that the first loaded text also becomes visible as the name.
            addLine(text.value)
        }
        return tag
    }

    /**
     * Acts only while the list is empty, so later additions never replace the text already shown.
     */
    fun changeDisplayIfEmpty(line: String) {
        if (!hasLines) {
            holder.setCustomNameVisible(true)
            holder.customName = line
        }
    }

    fun disableDisplayIfEmpty() {
        // Sets name visibility to whether any lines remain, which also turns it back on if lines
        // exist.
        holder.setCustomNameVisible(hasLines)
    }

}
