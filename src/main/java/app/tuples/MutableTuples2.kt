/*
 * Holds two nullable, reassignable values, both null by default, with data-class equality.
 */
package app.tuples

data class MutableTuples2<T1, T2>(
    var t1: T1? = null,
    var t2: T2? = null,
)
