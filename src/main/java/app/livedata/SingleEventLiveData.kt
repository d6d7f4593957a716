/*
 * Wraps each observer so it forwards a value only after clearing its own pending flag. observe
 * keys an AtomicBoolean by the observer's hashCode, setValue sets every flag to true before
 * dispatching, and compareAndSet(true, false) lets one delivery through per raised flag.
 */
package app.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each value set through setValue() reaches each observer registered through observe() at most once.
 */
class SingleEventLiveData<T : Any> : MutableLiveData<T>() {

    val pendingFlags = HashMap<Int, AtomicBoolean>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Starts false, so the value LiveData replays to a newly active observer is skipped until
        // the next setValue.
        pendingFlags[observer.hashCode()] = AtomicBoolean(false)
        super.observe(owner, object : Observer<T> {
            override fun onChanged(t: T?) {
                if (pendingFlags[observer.hashCode()] != null) {
                    if (pendingFlags[observer.hashCode()]?.compareAndSet(true, false) == true) {
                        observer.onChanged(t)
                    }
                } else {
                    observer.onChanged(t)
                }
            }
        })
    }

    override fun setValue(value: T?) {
        for (entry in pendingFlags.entries) {
            entry.value.set(true)
        }
        super.setValue(value)
    }
}
