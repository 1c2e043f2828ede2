/*
 * Specialises Line for item displays: the holder is an item entity, and the line keeps an
 * IndexList of ItemStacks. Its editing defaults mirror Hologram's and swallow any exception the
 * list throws. changeDisplay copies a stack into the holder.
 */
package selratra.hologram.api

import net.minecraft.server.Blocks
import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import selratra.collections.IndexList
import selratra.extensions.handlerCopy
import selratra.hologram.entity.EntityHologramItem

interface ItemLine : Line {
    override val holder: EntityHologramItem
    override val holderEntity: Item
    override val hasLines: Boolean
        get() = !lines.isEmpty()

    var lines: IndexList<ItemStack>

    fun changeDisplay(item: ItemStack) {
        // When handlerCopy() yields null, a barrier block item is shown instead.
        holder.setItemStack(item.handlerCopy() ?: net.minecraft.server.ItemStack(Blocks.BARRIER))
    }

    fun getLine(index: Int): ItemStack = lines[index]

    fun addLine(line: ItemStack) {
        lines.addLast(line)
    }

    fun addLineFirst(line: ItemStack) {
        lines.addFirst(line)
    }

    fun removeLine(index: Int) {
        try {
            lines.removeAt(index)
        } catch (e: Exception) { }
    }

    fun setLine(index: Int, line: ItemStack) {
        try {
            lines[index] = line
        } catch (e: Exception) { }
    }

    fun onPickup(player: Player)
}
