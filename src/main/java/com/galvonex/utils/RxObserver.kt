/*
 * Base observer whose callbacks do nothing, apart from handing each subscription to the host's
 * composite disposable when the host implements ICompositeDisposable.
 */
package com.galvonex.utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class RxObserver<T : Any>(private val host: Any? = null) : Observer<T> {
    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {
        (host as? ICompositeDisposable)?.getCompositeDisposable()?.add(d)
    }

    override fun onNext(t: T) {}

    override fun onError(e: Throwable) {}
}
