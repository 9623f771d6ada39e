/*
 * Tracks Int-keyed loaded and loading flags and exposes ready, which one shared ReadyMerger
 * recomputes whenever either map's LiveData is set.
 */
package app.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoadingViewModel : ViewModel() {
    val loaded: MutableLiveData<HashMap<Int, Boolean>> = MutableLiveData(HashMap())
    val loading: MutableLiveData<HashMap<Int, Boolean>> = MutableLiveData(HashMap())
    val ready: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().also { med ->
        val merger = ReadyMerger(this@LoadingViewModel, med)
        med.addSource(loaded, merger)
        med.addSource(loading, merger)
    }
}
