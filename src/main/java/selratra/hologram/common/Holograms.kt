/*
 * Provides entity type checks and factory functions for holograms. Each check casts to CraftEntity
 * and tests the type of its handle, so a Bukkit entity not backed by CraftEntity throws rather
 * than returning false. Each factory builds a SimpleHologram or MoveableHologram, adds the text to
 * its title and runs the optional block. When a location is given, it then displays the hologram.
 */
package selratra.hologram.common

import org.bukkit.Location
import org.bukkit.craftbukkit.entity.CraftEntity
import org.bukkit.entity.Entity
import selratra.entity.Entities
import selratra.hologram.MoveableHologram
import selratra.hologram.SimpleHologram
import selratra.hologram.SimpleItemLine
import selratra.hologram.SimpleTextLine
import selratra.hologram.api.Hologram
import selratra.hologram.api.ItemLine
import selratra.hologram.api.TextLine
import selratra.hologram.entity.EntityItemCarrier

fun Entity.isHologram(): Boolean = when((this as CraftEntity).handle) {
    is Hologram -> true
    else -> false
}

fun Entity.isHologramLine(): Boolean = when ((this as CraftEntity).handle) {
    is TextLine -> true
    is ItemLine -> true
    else -> false
}

fun Entity.isHologramTextLine(): Boolean = when ((this as CraftEntity).handle) {
    is TextLine -> true
    else -> false
}

fun Entity.isHologramItemLine(): Boolean = when ((this as CraftEntity).handle) {
    is ItemLine -> true
    else -> false
}

fun newHologram(text: String): Hologram = SimpleHologram().also {
    it.title.addLine(text)
}

fun newHologram(text: String, location: Location): Hologram = SimpleHologram().also {
    it.title.addLine(text)
    it.display(location)
}

inline fun buildHologram(text: String, block: Hologram.() -> Unit): Hologram = SimpleHologram().also {
    it.title.addLine(text)
    block(it)
}

/**
 * The block runs before display, so anything it sets is in place when the hologram appears at the
 * location.
 */
inline fun buildHologram(location: Location, text: String, block: Hologram.() -> Unit): Hologram = SimpleHologram().also {
    it.title.addLine(text)
    block(it)
    it.display(location)
}

inline fun buildMoveableHologram(text: String, block: MoveableHologram.() -> Unit): MoveableHologram = MoveableHologram().also {
    it.title.addLine(text)
    block(it)
}

/**
 * This overload returns the MoveableHologram typed only as Hologram, unlike the overload without a
 * location.
 */
inline fun buildMoveableHologram(location: Location, text: String, block: MoveableHologram.() -> Unit): Hologram =
    MoveableHologram().also {
        it.title.addLine(text)
        block(it)
        it.display(location)
    }

/**
 * Registers the item carrier and the four hologram entity types with Entities.
 */
fun registerSimpleHologramEntity() {
    Entities.register<EntityItemCarrier>()
    Entities.register<SimpleHologram>()
    Entities.register<SimpleTextLine>()
    Entities.register<SimpleItemLine>()
    Entities.register<MoveableHologram>()
}
