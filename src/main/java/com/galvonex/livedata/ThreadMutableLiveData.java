package com.galvonex.livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData whose setValue may be called from any thread. Off the main thread it becomes
 * postValue, so rapid calls can collapse into the last value.
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {

    /**
     * value存储上一个不为null的值
     */
    private T value;

    /**
     * 只在值不为null时回调
     *
     * @param owner    Lifecycle的持有者，如果这个Lifecycle状态不是STARTED或RESUMED，那么observer不会被调用
     * @param observer 数据更新之后的回调响应类 {@link NotNullObserver}
     * @see #observe(LifecycleOwner, Observer)
     */
    public void observeNotNull(@NonNull LifecycleOwner owner, @NonNull final NotNullObserver<T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // Null values are still stored and dispatched. Only this observer skips them.
                if (t != null) {

                    observer.onChanged(t);
                }
            }
        });
    }

    /**
     * Like {@link #observe(LifecycleOwner, Observer)}, but the observer gets only non-null values.
     */
    public void observeEntity(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (t != null) {
                    observer.onChanged(t);
                }
            }
        });
    }

    /**
     * Posts a task to a main thread to set the given value. So if you have a following code
     * executed in the main thread:
     * <pre class="prettyprint">
     * liveData.postValue("a");
     * liveData.setValue("b");
     * </pre>
     * The value "b" would be set at first and later the main thread would override
     * it with the value "a".
     * <p>
     * If you called this method multiple times before a main thread executed a posted task, only
     * the last value would be dispatched.
     *
     * @param value The new value
     */
    @Override
    @Deprecated
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        // A null does not overwrite the cached value but is still dispatched below.
        if (value != null) {

            this.value = value;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {

            super.setValue(value);
        } else {

            // Off-main-thread values are delivered later. Several calls before dispatch deliver
            // only the last.
            super.postValue(value);
        }
    }

    public interface NotNullObserver<T> {
        void onChanged(@NonNull T t);
    }

    public static abstract class EntityObserver<T> implements Observer<T> {

        protected abstract void onEntityChanged(@NonNull T entity);

        @Override
        public final void onChanged(@Nullable T change) {
            // Null changes are dropped, so subclasses only ever get non-null entities.
            if (change != null) {

                onEntityChanged(change);
            }
        }
    }
}
