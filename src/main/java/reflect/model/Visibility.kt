/*
 * Four visibility levels; ordinals run from PUBLIC at 0 to PRIVATE at 3.
 */
package reflect.model

public enum class Visibility {
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE
}
