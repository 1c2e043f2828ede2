/*
 * Controls who sees a hologram, both globally through isVisible and per player through a set of
 * hidden UUIDs. Toggling isVisible sends spawn or destroy packets straight to every online player
 * who is not hidden. hide and show act on one player through the ArmorStand. Both paths notify
 * lines so they can mirror the change. Only the hidden set is persisted.
 */
package selratra.hologram.api

import java.util.HashSet
import java.util.UUID
import net.minecraft.server.Packet
import net.minecraft.server.PacketPlayOutEntityDestroy
import net.minecraft.server.PacketPlayOutSpawnEntityLiving
import org.bukkit.entity.Player
import selratra.extensions.onlinePlayers
import selratra.extensions.hideTo
import selratra.extensions.sendPacket
import selratra.extensions.showTo
import selratra.graphical.interfaces.Visible
import selratra.interfaces.Storable
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.UuidTag
import selratra.serializer.tag.impl.getListOrNull
import selratra.serializer.tag.impl.toTagList

open class HologramVisibility(val hologram: Hologram) : Visible, Storable {

    override var isVisible: Boolean = true
        set(value) {
            // Setting the current value is a no-op, so no packets are sent twice.
            if (value == field) return
            val holo = hologram.handler
            // A spawn packet is sent when becoming visible and a destroy packet when hidden. Both
            // go to every online player not in hiddenPlayers.
            val packet: Packet<*> = if (value) PacketPlayOutSpawnEntityLiving(holo)
                                            else PacketPlayOutEntityDestroy(holo.id)
            for (player in onlinePlayers) {
                if (player.uniqueId in hiddenPlayers) continue
                player.sendPacket(packet)
                // The title and then each line get the change for every player who received the
                // packet.
                hologram.title.onVisibilityChange(player, value)
                for (line in hologram.lines)
                    line.onVisibilityChange(player, value)
            }
            // Assigned only after the loop, so callbacks during the loop still read the old
            // isVisible.
            field = value
        }

    /**
     * Keyed by UUID rather than Player, so entries outlive a logout and can be saved.
     */
    val hiddenPlayers: MutableSet<UUID> = HashSet()

    /**
     * True while globally visible and the player is not in hiddenPlayers.
     */
    fun isVisible(id: UUID) = isVisible && id !in hiddenPlayers
    fun isVisible(player: Player) = isVisible && player.uniqueId !in hiddenPlayers
    fun isInvisible(id: UUID) = !isVisible(id)
    fun isInvisible(player: Player) = !isVisible(player)

    fun hide(player: Player) {
        // Idempotent: an already hidden player gets no second hide or callback.
        if (player.uniqueId in hiddenPlayers) return
        hiddenPlayers.add(player.uniqueId)
        hologram.entity.hideTo(player)
        for (line in hologram.lines)
            line.onVisibilityChange(player, false)
    }

    fun show(player: Player) {
        if (player.uniqueId !in hiddenPlayers) return
        // Removed even while globally invisible, so the player is included when isVisible next
        // becomes true.
        hiddenPlayers.remove(player.uniqueId)
        if (!isVisible) return
        hologram.entity.showTo(player)
        for (line in hologram.lines)
            line.onVisibilityChange(player, true)
    }

    override fun save(tag: CompoundTag): CompoundTag {
        // Stores every hidden UUID as a list; load clears the set first and expects each entry to
        // be a UuidTag, or the cast throws.
        tag.put("HiddenPlayers", hiddenPlayers.map { UuidTag of it }.toTagList())
        return tag
    }

    override fun load(tag: CompoundTag): CompoundTag {
        hiddenPlayers.clear()
        tag.getListOrNull("HiddenPlayers")?.forEach { idTag ->
            idTag as UuidTag
            hiddenPlayers.add(idTag.value)
        }
        return tag
    }

}
