/*
 * LiveData that hands each non-null value to its observers once. Each wrapper forwards a non-null
 * value and then resets the stored value to null through the base setValue. A later re-delivery,
 * such as the one LiveData makes when a lifecycle restarts, then carries null and is filtered out.
 */
package com.galvonex.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.logsdk.YZJLog;

public class FilterLiveData<T> extends ThreadMutableLiveData<T> {

    private static final String TAG = FilterLiveData.class.getSimpleName();

    private static String getTag() {
        return TAG;
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    // t == null 时，被我过滤掉了

                    observer.onChanged(t);
                    // Observers run on the main thread, so the inherited setValue applies null
                    // directly; the remembered non-null value kept by ThreadMutableLiveData is not
                    // overwritten.
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }

    @Override
    public void observeForever(@NonNull final Observer<? super T> observer) {
        super.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // Logs every delivery, including the null produced by the reset.
                YZJLog.error(getTag(), "onChanged: inner forever = " + t);
                if (t != null) {
                    // t == null 时，被我过滤掉了

                    observer.onChanged(t);
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }
}
