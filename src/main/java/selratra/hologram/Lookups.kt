/*
 * Finds holograms by entity id and lines by UUID; a missing entity or one of another kind gives
 * null.
 */
package selratra.hologram

import java.util.UUID
import net.minecraft.server.World
import net.minecraft.server.WorldServer
import selratra.hologram.api.Hologram
import selratra.hologram.api.Line

fun World.getHologram(id: Int) = getEntity(id) as? Hologram

fun WorldServer.getHologramLine(uuid: UUID) = getEntity(uuid) as? Line
