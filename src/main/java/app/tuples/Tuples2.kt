/*
 * Pairs two read-only values with generated equality, hashing and copy.
 */
package app.tuples

data class Tuples2<T1, T2>(
    val t1: T1,
    val t2: T2,
)
