/*
 * A concrete armor-stand item line that adds only constructors to AbstractItemLine; with no
 * arguments it uses the first entry of worlds.
 */
package selratra.hologram

import org.bukkit.World
import org.bukkit.entity.EntityType
import selratra.entity.Mob
import selratra.extensions.worlds

@Mob(type = EntityType.ARMOR_STAND)
open class SimpleItemLine : AbstractItemLine {

    constructor() : super(worlds[0])

    constructor(world: World) : super(world)

    constructor(world: net.minecraft.server.World) : super(world)
}
