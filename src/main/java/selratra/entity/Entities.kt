package selratra.entity

import net.minecraft.server.Entity
import net.minecraft.server.EntityTypes
import net.minecraft.server.World

object Entities {

    /**
     * Registers T with the server under its class name, so that saved entities of T load back as
     * T, made through its (World) constructor.
     */
    inline fun <reified T : Entity> register() {
        val constructor = T::class.java.getConstructor(World::class.java)
        EntityTypes.register(T::class.java.name, T::class.java) { world -> constructor.newInstance(world) }
    }
}
