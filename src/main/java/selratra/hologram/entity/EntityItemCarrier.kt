/*
 * Gives item lines an invisible armor stand to ride, tagged through Mob as an armor stand.
 */
package selratra.hologram.entity

import net.minecraft.server.World
import org.bukkit.Location
import org.bukkit.craftbukkit.CraftWorld
import org.bukkit.entity.EntityType
import selratra.entity.Mob

/**
 * The invisible armor stand an item line rides.
 */
@Mob(type = EntityType.ARMOR_STAND)
class EntityItemCarrier(world: World) : EntityHologram(world) {

    /**
     * Only places the carrier; adding it to a world is left to the caller.
     */
    constructor(location: Location) : this((location.world as CraftWorld).handle) {
        setPosition(location)
    }
}
