package app.livedata

import j.l.f
import j.l.k_2
import j.l.l_2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each value set through i() reaches each observer registered through e() at most once.
 */
class SingleEventLiveData<T : Any> : k_2<T>() {

    val pendingFlags = HashMap<Int, AtomicBoolean>()

    override fun e(owner: f, observer: l_2<in T>) {
        // A new registration starts with its flag clear, so a value set before it registered is
        // not delivered to it.
        pendingFlags[observer.hashCode()] = AtomicBoolean(false)
        super.e(owner, object : l_2<T> {
            override fun a(t: T?) {
                if (pendingFlags[observer.hashCode()] != null) {
                    if (pendingFlags[observer.hashCode()]?.compareAndSet(true, false) == true) {
                        observer.a(t)
                    }
                } else {
                    observer.a(t)
                }
            }
        })
    }

    override fun i(value: T?) {
        // Flags are raised before dispatch, so each observer's compareAndSet lets exactly one
        // delivery through.
        for (entry in pendingFlags.entries) {
            entry.value.set(true)
        }
        super.i(value)
    }
}
