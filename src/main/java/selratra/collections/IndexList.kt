package selratra.collections

/**
 * A list with a cursor on the element shown now, which starts at the first.
 */
class IndexList<T> : ArrayList<T>() {

    private var index = 0

    fun addFirst(element: T) = add(0, element)

    fun addLast(element: T) = add(element)

    /**
     * Moves the cursor to the next element, or back to the first after the last, and returns it.
     */
    fun toNextOrFirst(): T {
        index = if (index + 1 < size) index + 1 else 0
        return this[index]
    }
}

fun <T> newIndexList() = IndexList<T>()
