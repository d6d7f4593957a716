package app.api

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of an ApiManager request. Every callback does nothing, so a caller overrides only what
 * it needs.
 */
open class ApiCallback<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
