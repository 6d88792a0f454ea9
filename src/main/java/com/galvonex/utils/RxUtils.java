package com.galvonex.utils;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread and hands its results back on the main thread.
 * <p>
 * The work is an {@link ObservableOnSubscribe} that emits its results (or a Runnable); unless a
 * method says otherwise, it runs on the io scheduler, and the observer or consumer is called on
 * the main thread. An error that no caller handles is logged, not thrown.
 */
public final class RxUtils {

    private static final String TAG = "RxUtils";

    private static final Consumer<Throwable> LOG_ERROR = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            Log.w(TAG, "background work failed", throwable);
        }
    };

    private RxUtils() {
    }

    private static <T> Observable<T> onMain(ObservableOnSubscribe<T> source, Scheduler on) {
        return Observable.create(source).subscribeOn(on).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the work on the executor; what it emits is dropped.
     */
    public static <T> Disposable subscribeOnService(ObservableOnSubscribe<T> source, Executor executor) {
        return Observable.create(source).subscribeOn(Schedulers.from(executor))
                .subscribe(Functions.emptyConsumer(), LOG_ERROR);
    }

    /**
     * Runs the work on the executor; the observer is called on the main thread.
     */
    public static <T> void subscribeOnExecutor(ObservableOnSubscribe<T> source, Observer<T> observer, Executor executor) {
        onMain(source, Schedulers.from(executor)).subscribe(observer);
    }

    public static Disposable runOnMainThread(Runnable runnable) {
        return AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }

    /**
     * Runs the work in the background; what it emits is dropped.
     */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source) {
        return subscribeNoResult(source);
    }

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return onMain(source, Schedulers.io()).subscribe(onNext, LOG_ERROR);
    }

    /**
     * Runs the runnable on the executor, unless its owner (an activity or a fragment) is gone by
     * the time it starts.
     */
    public static Disposable runAsync(final Object owner, Executor executor, final Runnable runnable) {
        return Schedulers.from(executor).scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (isOwnerAlive(owner)) {
                    runnable.run();
                }
            }
        });
    }

    public static <T> Disposable subscribeOnIo(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext);
    }

    /**
     * Runs the runnable in the background.
     */
    public static Disposable execute(Runnable runnable) {
        return Schedulers.io().scheduleDirect(runnable);
    }

    /**
     * Runs the work on the scheduler; what it emits is dropped.
     */
    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Scheduler scheduler) {
        return Observable.create(source).subscribeOn(scheduler).subscribe(Functions.emptyConsumer(), LOG_ERROR);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<T> onNext, Consumer<Throwable> onError) {
        return onMain(source, Schedulers.io()).subscribe(onNext, onError);
    }

    public static <T> void execute(ObservableOnSubscribe<T> source, Observer<T> observer) {
        onMain(source, Schedulers.io()).subscribe(observer);
    }

    /**
     * Calls the consumer on the main thread after the delay, with an empty string.
     */
    public static Disposable delayedEmit(Consumer<String> consumer, long delayMillis) {
        return Observable.just("").delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, LOG_ERROR);
    }

    /**
     * A timeout: calls the consumer on the main thread once the time is up, unless disposed first.
     */
    public static Disposable timer(Consumer<String> consumer, long delayMillis) {
        return delayedEmit(consumer, delayMillis);
    }

    /**
     * Runs the work in the background; what it emits is dropped.
     */
    public static <T> Disposable subscribeNoResult(ObservableOnSubscribe<T> source) {
        return Observable.create(source).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), LOG_ERROR);
    }

    public static <T> void subscribe(ObservableOnSubscribe<T> source, Observer<T> observer) {
        execute(source, observer);
    }

    public static <T> void subscribe(ObservableOnSubscribe<T> source, Observer<T> observer, Scheduler scheduler) {
        onMain(source, scheduler).subscribe(observer);
    }

    public static <T> void subscribe(ObservableOnSubscribe<T> source, Observer<T> observer, Executor executor) {
        subscribeOnExecutor(source, observer, executor);
    }

    public static <T> Disposable subscribe(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext);
    }

    /**
     * Calls the consumer on the main thread after the delay, with the timer's tick (0).
     */
    public static Disposable delay(Consumer<Long> consumer, long delayMillis) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, LOG_ERROR);
    }

    public static Disposable runInBackground(Object owner, Executor executor, Runnable runnable) {
        return runAsync(owner, executor, runnable);
    }

    public static <T> Disposable runInBackground(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext);
    }

    public static Disposable runOnExecutor(Object owner, Executor executor, Runnable runnable) {
        return runAsync(owner, executor, runnable);
    }

    public static Disposable runOn(Object owner, Executor executor, Runnable runnable) {
        return runAsync(owner, executor, runnable);
    }

    public static <T> void subscribeWithTransformer(ObservableOnSubscribe<T> source, Observer<T> observer) {
        Observable.create(source).compose(RxUtils.<T>ioToMainTransformer()).subscribe(observer);
    }

    public static <T> Disposable subscribeWithError(ObservableOnSubscribe<T> source, Consumer<T> onNext, Consumer<Throwable> onError) {
        return execute(source, onNext, onError);
    }

    public static <T> void subscribeOnBackground(ObservableOnSubscribe<T> source, Observer<T> observer) {
        execute(source, observer);
    }

    public static <T> void runAsyncWithObserver(ObservableOnSubscribe<T> source, Observer<T> observer, Scheduler scheduler) {
        subscribe(source, observer, scheduler);
    }

    /**
     * Subscribes upstream on the io scheduler and observes on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean isOwnerAlive(Object owner) {
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).isAdded();
        }
        return true;
    }
}
