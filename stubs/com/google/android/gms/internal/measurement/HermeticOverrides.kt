// Stands in for the play-services-measurement internals (R8-renamed, outside any public API) that
// app/storage/MediaImageStore's HermeticFileOverrides loader is written against: the parsed
// overrides (i4_2), their cache (m4_2) and the class that is loaded first (x4_2). Its optional value
// and supplier are Guava's Optional and Supplier, as in the library.
package com.google.android.gms.internal.measurement

import com.google.common.base.Optional

class i4_2(val flags: Map<String, Map<String, String?>?>)

class m4_2 {
    companion object {
        @JvmField var a: Optional<*>? = null
    }
}

class x4_2 {
    companion object {
        @JvmField val f: Any = Any()
    }
}
