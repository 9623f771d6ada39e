/*
 * Wraps a Java class as a ClassContainer; equality and hash follow only the wrapped class, and
 * toString appends a fixed note.
 */
package reflect.jvm

class ClassReference(
    val jClass: Class<*>,
) : ClassContainer {

  override val javaClass: Class<*>
    get() = jClass

  override fun equals(other: Any?): Boolean {
    return other is ClassReference && jClass == other.jClass
  }

  override fun hashCode(): Int {
    return jClass.hashCode()
  }
  override fun toString(): String {
    return jClass.toString() + " (Kotlin reflection is not available)"
  }


}
