package selratra.entity

import org.bukkit.entity.EntityType

/**
 * The kind of server entity a custom entity class stands for.
 */
@Target(AnnotationTarget.CLASS)
annotation class Mob(val type: EntityType)
