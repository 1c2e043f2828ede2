/*
 * Common contract for every hologram line: its world position, an NMS holder entity with its
 * Bukkit view, and its owning hologram. lineHeight feeds Hologram.height, and lineId reuses the
 * holder's entity id.
 */
package selratra.hologram.api

import net.minecraft.server.Entity
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.Player
import selratra.block.Click
import selratra.interfaces.Refreshable

interface Line : Refreshable {

    val world: World
    val location: Location

    val holder: Entity
    val holderEntity: org.bukkit.entity.Entity

    val lineId: Int
        get() = holder.id

    var hologram: Hologram
    var lineHeight: Double

    val hasLines: Boolean

    fun display(location: Location)
    /**
     * Defaults to no broadcast, unlike Hologram.move, which defaults to true.
     */
    fun move(location: Location, broadcast: Boolean = false)
    fun delete()

    fun onVisibilityChange(player: Player, visible: Boolean)
    fun onInteract(player: Player, click: Click, distance: Double)

}
