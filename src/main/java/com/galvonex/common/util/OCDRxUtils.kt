/*
 * Runs work off the main thread on OCDSchedulers.defaultScheduler through RxJava and delivers
 * results to a Consumer on the Android main thread. subscribeAsync takes an emitter-based source,
 * subscribeSupplier and subscribeWithDisposable take a single-value Callable, and scheduleRunnable
 * posts a bare task with no result. Each returns the Disposable so the caller can cancel the work.
 */
package com.galvonex.common.util

import com.galvonex.concurrent.OCDSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

@Deprecated("")
object OCDRxUtils {


    /**
     * Only an onNext consumer is given, so an error from the source goes to RxJava's global error
     * handler rather than to the caller.
     */
    @JvmStatic
    fun <T> subscribeAsync(
        observable: ObservableOnSubscribe<T>,
        consumer: Consumer<T>
    ): Disposable =
        Observable.create(observable)
            .subscribeOn(OCDSchedulers.defaultScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)

    @JvmStatic
    fun scheduleRunnable(run: Runnable): Disposable =
        OCDSchedulers.defaultScheduler.scheduleDirect(run)

    /**
     * fromCallable emits exactly one value, and in RxJava 2 a null result from the Callable
     * becomes an error.
     */
    @JvmStatic
    fun <T> subscribeSupplier(
        supplier: Callable<T>,
        consumer: Consumer<T>
    ): Disposable =
        Observable.fromCallable(supplier)
            .subscribeOn(OCDSchedulers.defaultScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)

    /**
     * 订阅结果加入 [disposable]，结束时再从中移除
     */
    @JvmStatic
    fun <T> subscribeWithDisposable(
        supplier: Callable<T>,
        consumer: Consumer<T>,
        disposable: CompositeDisposable?
    ): Disposable {
        // The callback passed to `doFinally` is built before `subscribe` returns the Disposable, so it
        // reads it through this holder; if it runs while the holder is still unset,
        // removeFromComposite does nothing.
        val des = Ref.ObjectRef<Disposable>()
        // doFinally fires on completion, error or disposal, so the entry leaves the composite in
        // every ending.
        val dispoable = Observable.fromCallable(supplier)
            .subscribeOn(OCDSchedulers.defaultScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeFromComposite(des, disposable) }
            .subscribe(consumer)
        des.element = dispoable
        // With a null composite the subscription is tracked nowhere and only the returned
        // Disposable can cancel it.
        if (disposable != null) {
            disposable.add(dispoable)
        }
        return dispoable
    }

    /**
     * Does nothing when the holder is still empty or the composite is null.
     */
    private fun removeFromComposite(
        des: Ref.ObjectRef<Disposable>,
        disposables: CompositeDisposable?
    ) {
        des.element?.apply {
            disposables?.remove(this)
        }
    }
}
