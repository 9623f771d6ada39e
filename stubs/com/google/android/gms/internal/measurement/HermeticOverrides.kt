// Stands in for the play-services-measurement internals (R8-renamed, outside any public API) that
// app/storage/MediaImageStore's HermeticFileOverrides loader is written against: an optional value
// (a5_2, present b5_2, absent z4_2), a supplier (c5_2), the parsed overrides (i4_2), their cache
// (m4_2) and the class that is loaded first (x4_2).
package com.google.android.gms.internal.measurement

abstract class a5_2 {
    /** The value; only when b() is true. */
    abstract fun a(): Any?
    /** Whether a value is present. */
    abstract fun b(): Boolean
}

class b5_2(private val value: Any) : a5_2() {
    override fun a(): Any = value
    override fun b() = true
}

class z4_2 private constructor() : a5_2() {
    override fun a(): Any? = throw IllegalStateException("absent")
    override fun b() = false

    companion object {
        @JvmField val a: a5_2 = z4_2()
    }
}

interface c5_2 {
    fun b(): Any?
}

class i4_2(val flags: Map<String, Map<String, String?>?>)

class m4_2 {
    companion object {
        @JvmField var a: a5_2? = null
    }
}

class x4_2 {
    companion object {
        @JvmField val f: Any = Any()
    }
}
