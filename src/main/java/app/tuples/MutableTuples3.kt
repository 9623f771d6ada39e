/*
 * Holds three nullable, reassignable values, all null by default, with data-class equality.
 */
package app.tuples

data class MutableTuples3<T1, T2, T3>(
    var t1: T1? = null,
    var t2: T2? = null,
    var t3: T3? = null,
)
