/*
 * Wraps one RxJava source in a fluent, single-use builder that runs the work on a worker scheduler
 * and delivers results on a receiver scheduler, which is the Android main thread unless another is
 * given. A task is defined exactly once by fromAction, fromObservable or fromCallable. It can then
 * be delayed with withTimeout, given callbacks and bound to a CompositeDisposable, and is started
 * by subscribe. subscribe stores the Disposable that dispose and isDisposed delegate to, so those
 * two must only be called after subscribe.
 */
package com.galvonex.concurrent

import com.galvonex.utils.ICompositeDisposable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class RxTask<T>(
        private val scheduler: Scheduler,
        private val receiver: Scheduler = AndroidSchedulers.mainThread()) :
        Disposable {
    /**
     * Set by markDefined; withTimeout checks it to reject a task that has no source to delay.
     */
    private var defined: Boolean = false
    /**
     * At most one of observable and completable is ever set, because each from method calls
     * markDefined first; fromAction fills completable, and the other two fill observable.
     */
    private var observable: Observable<T>? = null
    private var completable: Completable? = null
    private var onNextConsumer: Consumer<T>? = null
    private var onErrorConsumer: Consumer<Throwable>? = null
    private var onCompleteAction: Action? = null
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Assigned only in subscribe; reading it earlier through dispose or isDisposed throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var disposable: Disposable

    companion object {
        @JvmStatic
        fun <T> ofDefault(): RxTask<T> {
            return RxTask(OCDSchedulers.defaultScheduler)
        }

        @JvmStatic
        fun <T> ofDb(): RxTask<T> {
            return RxTask(OCDSchedulers.dbScheduler)
        }

        @JvmStatic
        fun <T> ofSlowDb(): RxTask<T> {
            return RxTask(OCDSchedulers.slowDbScheduler)
        }

        @JvmStatic
        fun defaultAction(): RxTask<Any> {
            // The returned task is already defined with an empty action, so callers can attach
            // callbacks and subscribe, but any from method called on it throws.
            return RxTask<Any>(OCDSchedulers.defaultScheduler).fromAction { }
        }

        @JvmStatic
        fun <T> ofHttp(): RxTask<T> {
            return RxTask(OCDSchedulers.httpScheduler)
        }

        @JvmStatic
        fun <T> ofSlowHttp(): RxTask<T> {
            return RxTask(OCDSchedulers.slowHttpScheduler)
        }

        @JvmStatic
        fun <T> ofIo(): RxTask<T> {
            return RxTask(OCDSchedulers.ioScheduler)
        }

        @JvmStatic
        fun <T> ofSingle(): RxTask<T> {
            return RxTask(OCDSchedulers.singleScheduler)
        }

        @JvmStatic
        fun <T> ofUserFast(): RxTask<T> {
            return RxTask(OCDSchedulers.userFastScheduler)
        }

        @JvmStatic
        fun <T> ofUserHttp(): RxTask<T> {
            return RxTask(OCDSchedulers.userHttpScheduler)
        }

        /** CPU-bound work, on RxJava's computation pool. */
        @JvmStatic
        fun <T> ofCompute(): RxTask<T> {
            return RxTask(Schedulers.computation())
        }
    }

    // A task may be defined only once.
    private fun markDefined() {
        // For example, calling fromCallable after fromAction on the same task throws here, before
        // the first source can be replaced.
        if (defined) {
            throw IllegalArgumentException("The task is already defined.")
        } else {
            defined = true
        }
    }

    fun fromAction(action: Action): RxTask<T> {
        markDefined()
        completable = Completable.fromAction(action)
        return this
    }

    /**
     * A null argument, or one whose getCompositeDisposable returns null, leaves the task unbound,
     * so subscribe neither adds nor removes its disposable.
     */
    fun bindCompositeDisposable(disposable: ICompositeDisposable?): RxTask<T> {
        setCompositeDisposable(disposable?.getCompositeDisposable());
        return this
    }

    override fun dispose() {
        disposable.dispose()
    }

    fun setCompositeDisposable(compositeDisposable: CompositeDisposable?): RxTask<T> {
        this.compositeDisposable = compositeDisposable;
        return this
    }

    override fun isDisposed(): Boolean = disposable.isDisposed

    /**
     * Adds a delay to the defined source: withTimeout(500) postpones emissions and completion by
     * 500 ms, and withTimeout(2, TimeUnit.SECONDS) by two seconds. Under RxJava's delay defaults,
     * errors are not postponed. It must follow a from method and come before subscribe to affect
     * the run.
     */
    @JvmOverloads
    fun withTimeout(millis: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): RxTask<T> {
        if (!defined) {
            throw IllegalArgumentException("The task is not defined.")
        }
        observable = observable?.delay(millis, unit)
        completable = completable?.delay(millis, unit)
        return this
    }

    /**
     * The ObservableOnSubscribe runs on each subscription and signals through its emitter; the
     * emitter's onNext values reach the onNext callback.
     */
    fun fromObservable(observable: ObservableOnSubscribe<T>): RxTask<T> {
        markDefined()
        this.observable = Observable.create(observable)
        return this
    }

    fun setOnComplete(onComplete: Action): RxTask<T> {
        this.onCompleteAction = onComplete
        return this
    }

    /**
     * Without this callback, an error goes to Functions.ON_ERROR_MISSING, which hands it to
     * RxJava's global error handler instead of to the caller.
     */
    fun setOnError(onError: Consumer<Throwable>): RxTask<T> {
        this.onErrorConsumer = onError
        return this

    }

    fun setOnNext(onNext: Consumer<T>): RxTask<T> {
        this.onNextConsumer = onNext
        return this
    }

    /**
     * Operator order matters: subscribeOn moves the source's work onto scheduler, observeOn
     * switches callbacks to receiver, and doFinally runs once after completion, error or disposal.
     */
    fun subscribe(): RxTask<T> {
        // When the task finishes, its disposable leaves the bound composite.
        observable = observable
                ?.subscribeOn(scheduler)
                ?.observeOn(receiver)
                ?.doFinally { compositeDisposable?.remove(disposable) }
        // The observable is preferred, and the completable is subscribed only when no observable
        // was defined. If neither exists, the trailing elvis throws, so subscribing an undefined
        // task fails.
        completable = completable
                ?.subscribeOn(scheduler)
                ?.observeOn(receiver)
                ?.doFinally { compositeDisposable?.remove(disposable) }

        (observable?.subscribe(
                onNextConsumer ?: Functions.emptyConsumer(),
                onErrorConsumer ?: Functions.ON_ERROR_MISSING,
                onCompleteAction ?: Functions.EMPTY_ACTION
        ) ?: completable?.subscribe(
                onCompleteAction ?: Functions.EMPTY_ACTION,
                onErrorConsumer ?: Functions.ON_ERROR_MISSING
        ))?.apply {
            // The disposable is kept for dispose and isDisposed, and it is added to the bound
            // composite so that disposing the composite also cancels this task.
            disposable = this
            compositeDisposable?.add(this)
        } ?: throw IllegalArgumentException("The task is not defined.")

        return this
    }

    /**
     * The callable runs once per subscription on the worker scheduler, and its result reaches
     * onNext and then onComplete; a null result arrives at onError instead.
     */
    fun fromCallable(supplier: Callable<T>): RxTask<T> {
        markDefined()
        observable = Observable.fromCallable(supplier)
        return this
    }
}
