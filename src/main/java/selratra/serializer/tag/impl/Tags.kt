/*
 * A small typed value tree (compound, list, string, int, double, boolean, UUID) with its own
 * binary form. writeTag writes a one-byte kind and then the payload, recursing into compounds and
 * lists; readTag reads the same layout back, so the kind numbers and field order on both sides
 * must stay in step. The extension getters at the end read values and fall back to defaults for a
 * missing key or one of the wrong kind.
 */
package selratra.serializer.tag.impl

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.UUID

sealed class Tag {
    abstract val value: Any
}

class StringTag(override val value: String) : Tag()

class IntTag(override val value: Int) : Tag()

class DoubleTag(override val value: Double) : Tag()

class BooleanTag(override val value: Boolean) : Tag() {
    companion object {
        infix fun of(value: Boolean) = BooleanTag(value)
    }
}

class UuidTag(override val value: UUID) : Tag() {
    companion object {
        infix fun of(value: UUID) = UuidTag(value)
    }
}

class ListTag(override val value: List<Tag>) : Tag()

/**
 * The default LinkedHashMap keeps insertion order, so toBytes writes keys in the order they were
 * put.
 */
class CompoundTag(override val value: MutableMap<String, Tag> = LinkedHashMap()) : Tag() {

    /**
     * A key that is already present has its tag replaced, not duplicated.
     */
    fun put(key: String, tag: Tag) {
        value[key] = tag
    }

    fun containsKey(key: String) = key in value

    operator fun get(key: String) = value[key]

    operator fun set(key: String, tag: Tag) = put(key, tag)
    operator fun set(key: String, int: Int) = put(key, IntTag(int))
    operator fun set(key: String, double: Double) = put(key, DoubleTag(double))
    operator fun set(key: String, boolean: Boolean) = put(key, BooleanTag(boolean))

    /**
     * The whole compound in one plain encoding, which readCompound reads back.
     */
    fun toBytes(): ByteArray = ByteArrayOutputStream().also { DataOutputStream(it).writeTag(this) }.toByteArray()

    companion object {
        // Throws if the top tag is not a compound, and throws EOFException on truncated bytes.
        fun readCompound(bytes: ByteArray) = DataInputStream(ByteArrayInputStream(bytes)).readTag() as CompoundTag
    }
}

private fun DataOutputStream.writeTag(tag: Tag) {
    when (tag) {
        is CompoundTag -> {
            // Layout example: {"a": IntTag(3)} gives byte 0, int 1, UTF "a" (2-byte length plus 1
            // byte), byte 3 and int 3, which is 13 bytes.
            writeByte(0)
            writeInt(tag.value.size)
            // writeUTF throws for a key or string whose encoding is longer than 65535 bytes.
            tag.value.forEach { (key, value) -> writeUTF(key); writeTag(value) }
        }
        is ListTag -> {
            writeByte(1)
            writeInt(tag.value.size)
            tag.value.forEach { writeTag(it) }
        }
        is StringTag -> { writeByte(2); writeUTF(tag.value) }
        is IntTag -> { writeByte(3); writeInt(tag.value) }
        is DoubleTag -> { writeByte(4); writeDouble(tag.value) }
        is BooleanTag -> { writeByte(5); writeBoolean(tag.value) }
        is UuidTag -> { writeByte(6); writeLong(tag.value.mostSignificantBits); writeLong(tag.value.leastSignificantBits) }
    }
}

/**
 * The kind byte is read signed; any value not written by writeTag ends in
 * IllegalArgumentException.
 */
private fun DataInputStream.readTag(): Tag = when (val type = readByte().toInt()) {
    // The count comes first, and each key is read before its value, matching the writer's order.
    0 -> CompoundTag().also { tag -> repeat(readInt()) { tag.put(readUTF(), readTag()) } }
    1 -> ListTag(List(readInt()) { readTag() })
    2 -> StringTag(readUTF())
    3 -> IntTag(readInt())
    4 -> DoubleTag(readDouble())
    5 -> BooleanTag(readBoolean())
    // Kotlin evaluates arguments left to right, so the most significant half is read first, as it
    // was written.
    6 -> UuidTag(UUID(readLong(), readLong()))
    else -> throw IllegalArgumentException("Unknown tag type $type")
}

fun List<Tag>.toTagList() = ListTag(this)

fun Iterable<String>.toTagListString() = ListTag(map { StringTag(it) })

/**
 * A missing key reads as an empty compound, false, 0, the default or null.
 */
fun CompoundTag.getCompound(key: String) = this[key] as? CompoundTag ?: CompoundTag()

/**
 * Gives the tag's own list, or null when the key is missing or not a list.
 */
fun CompoundTag.getListOrNull(key: String) = (this[key] as? ListTag)?.value

/**
 * The cast checks nothing; an element of another kind fails only when it is used as T.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("getTypedListOrNull")
fun <T : Tag> CompoundTag.getListOrNull(key: String) = getListOrNull(key) as List<T>?

fun CompoundTag.getBoolean(key: String) = (this[key] as? BooleanTag)?.value ?: false

/**
 * A key holding another kind also reads as null, and so as the default in the getters below.
 */
fun CompoundTag.getIntOrNull(key: String) = (this[key] as? IntTag)?.value

fun CompoundTag.getInt(key: String, default: Int = 0) = getIntOrNull(key) ?: default

fun CompoundTag.getDouble(key: String, default: Double = 0.0) = (this[key] as? DoubleTag)?.value ?: default

/**
 * Unlike the other getters, this throws when the key is missing or holds another kind.
 */
fun CompoundTag.getUuid(key: String) = (this[key] as UuidTag).value
