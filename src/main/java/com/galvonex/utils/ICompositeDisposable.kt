/*
 * Exposes a CompositeDisposable, possibly null, held by the implementer.
 */
package com.galvonex.utils

import io.reactivex.disposables.CompositeDisposable

interface ICompositeDisposable {
    fun getCompositeDisposable(): CompositeDisposable?
}
