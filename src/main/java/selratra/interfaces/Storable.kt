package selratra.interfaces

import selratra.serializer.tag.impl.CompoundTag

interface Storable {
    fun save(tag: CompoundTag): CompoundTag
    fun load(tag: CompoundTag): CompoundTag
}

/**
 * Puts what the storable saves into a new compound under key.
 */
fun CompoundTag.save(key: String, storable: Storable) = put(key, storable.save(CompoundTag()))
