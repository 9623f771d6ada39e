/*
 * Groups three read-only values with generated equality, hashing and copy.
 */
package app.tuples

data class Tuples3<T1, T2, T3>(
    val t1: T1,
    val t2: T2,
    val t3: T3,
)
