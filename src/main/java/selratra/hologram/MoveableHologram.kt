/*
 * Moves an armor-stand hologram by a fixed offset every interval ticks, counting each move.
 * Without reverse order it deletes itself once the count passes max. With reverse order it flips
 * direction at the top and bottom of the count. The counter and direction are saved and loaded so
 * the motion can resume.
 */
package selratra.hologram

import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.EntityType
import selratra.entity.Mob
import selratra.extensions.getRelative
import selratra.extensions.worlds
import selratra.serializer.tag.impl.CompoundTag
import selratra.serializer.tag.impl.getBoolean
import selratra.serializer.tag.impl.getDouble
import selratra.serializer.tag.impl.getInt

@Mob(type = EntityType.ARMOR_STAND)
open class MoveableHologram : AbstractHologram {

    var count: Int = 0

    var max: Int = 40

    var interval: Int = 1

    var offsetX: Double = 0.0

    var offsetY: Double = 0.08

    var offsetZ: Double = 0.0

    var allowReverseOrder: Boolean = false

    var isInReverseOrder: Boolean = false

    constructor() : super(worlds[0])

    constructor(world: World) : super(world)

    constructor(world: net.minecraft.server.World) : super(world)

    override fun onTick() {
        super.onTick()

        // An interval of 0 would throw ArithmeticException here.
        if (ticksLived % interval != 0) {
            return
        }

        // Without reverse order the hologram is deleted after max moves,
        // otherwise it swings back and forth between max and -max.
        if (!allowReverseOrder) {
            // The old value is compared before the increment. With max 40, moves happen at counts
            // 0 through 39, and delete is called when the old count reaches 40.
            if (count++ >= max) {
                delete()
            }
        } else if (!isInReverseOrder) {
            // Trace with max 2 from count 0: old values 0 and 1 move forward, and old value 2
            // flips direction, leaving count at 3.
            if (count++ >= max) {
                isInReverseOrder = true
            }
        } else {
            // Counting down from 3, the flip back happens when the old count is -2, leaving count
            // at -3. The counter therefore spans -max-1 to max+1.
            if (-max >= count--) {
                isInReverseOrder = false
            }
        }

        // relative reads isInReverseOrder after the update above, so a flip changes direction on
        // the same tick.
        move(relative(location), true)
    }

    override fun saveData(tag: CompoundTag) {
        super.saveData(tag)
        tag["CountMoves"] = count
        tag["MaxMoves"] = max
        tag["IntervalMoves"] = interval
        tag["OffsetX"] = offsetX
        tag["OffsetY"] = offsetY
        tag["OffsetZ"] = offsetZ
        tag["AllowReverseOrder"] = allowReverseOrder
        tag["IsInReverseOrder"] = isInReverseOrder
    }

    override fun loadData(tag: CompoundTag) {
        super.loadData(tag)
        count = tag.getInt("CountMoves")
        // When a key is missing, max, interval and offsetY fall back to their field initialiser
        // values.
        max = tag.getInt("MaxMoves", 40)
        interval = tag.getInt("IntervalMoves", 1)
        offsetX = tag.getDouble("OffsetX")
        offsetY = tag.getDouble("OffsetY", 0.08)
        offsetZ = tag.getDouble("OffsetZ")
        allowReverseOrder = tag.getBoolean("AllowReverseOrder")
        isInReverseOrder = tag.getBoolean("IsInReverseOrder")
    }

    /**
     * In reverse, all three offsets are negated, so each move undoes one forward step.
     */
    fun relative(location: Location): Location {
        return when {
            !isInReverseOrder -> location.getRelative(offsetX, offsetY, offsetZ)
            else -> location.getRelative(-offsetX, -offsetY, -offsetZ)
        }
    }
}
