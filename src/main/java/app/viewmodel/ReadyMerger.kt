/*
 * Recomputes the mediator's Boolean from both maps of its LoadingViewModel, ignoring the changed
 * value passed in.
 */
package app.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class ReadyMerger(private val owner: LoadingViewModel, private val mediator: MediatorLiveData<Boolean>) : Observer<HashMap<Int, Boolean>> {
    override fun onChanged(value: HashMap<Int, Boolean>) {
        val loadedMap = owner.loaded.value
        val loadingMap = owner.loading.value
        // If either LiveData holds null, the mediator keeps its previous value.
        if (loadedMap != null && loadingMap != null) {
            // True as soon as any tracked key has an entry in the loaded map
            var anyLoaded = false
            for (key in loadingMap.keys) {
                // E.g. loading {1, 2} with loaded {2=false} gives true, since a false entry still
                // counts; an empty loading map gives false.
                if (loadedMap[key] != null) {
                    anyLoaded = true
                    break
                }
            }
            mediator.value = anyLoaded
        }
    }
}
