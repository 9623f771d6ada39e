/*
 * Walks an array once from index 0; calling next past the end throws NoSuchElementException and
 * leaves the index at the array size.
 */
package reflect.jvm

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {

    private var index: Int = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(ex.message)
        }
    }
}
