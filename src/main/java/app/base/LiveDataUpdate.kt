package app.base

import androidx.lifecycle.MutableLiveData

/** Changes the map in place and sets it again, so observers see the change. */
fun <K, V> MutableLiveData<HashMap<K, V>>.update(block: HashMap<K, V>.() -> Unit) {
    value = value?.apply(block)
}
