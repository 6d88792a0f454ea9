/*
 * Observer list held through weak references, so being listed does not keep an observer alive and
 * callers must keep their own reference. Entries are matched by identity, and references whose
 * observer was collected are dropped during add, remove and iteration. Iteration works on a
 * snapshot of live observers, so the list can change while a caller loops over it.
 */
package com.calnetec.common.net;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SafeWeakObserverList<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<WeakReference<T>> observers = new CopyOnWriteArrayList<>();

    /**
     * Removing from a CopyOnWriteArrayList while its iterator runs is allowed, since that iterator
     * reads the array as it was when created.
     */
    private synchronized Iterator<T> snapshot() {
        List<T> list = new ArrayList<>();

        for (Iterator<WeakReference<T>> iterator = observers.iterator(); iterator.hasNext(); ) {
            WeakReference<T> weakReference = iterator.next();
            T observer = weakReference.get();
            if (observer != null) {
                list.add(observer);
            } else {
                observers.remove(weakReference);
            }
        }
        return list.iterator();
    }

    /**
     * Returns false for null or for an observer already present as the same reference; true only
     * when a new weak reference was appended.
     */
    public synchronized boolean add(final T observer) {
        if (observer == null) {
            return false;
        }

        boolean sameObjectIsInArray = false;
        for (Iterator<WeakReference<T>> iterator = observers.iterator(); iterator.hasNext(); ) {
            WeakReference<T> weakReference = iterator.next();
            T obs = weakReference.get();

            if (obs == null) {
                observers.remove(weakReference);
            } else if (obs == observer) {
                sameObjectIsInArray = true;
            }
        }

        if (!sameObjectIsInArray) {
            observers.add(new WeakReference<>(observer));
            return true;
        }

        return false;
    }

    /**
     * Removes every entry pointing to the same object and reports whether any did.
     */
    public synchronized boolean remove(final T observer) {
        if (observer == null) {
            return false;
        }

        boolean removed = false;
        for (Iterator<WeakReference<T>> iterator = observers.iterator(); iterator.hasNext(); ) {
            WeakReference<T> weakReference = iterator.next();
            T obs = weakReference.get();

            if (obs == null) {
                observers.remove(weakReference);
            } else if (obs == observer) {
                observers.remove(weakReference);
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Counts references whose observer was collected but not yet pruned, so it can return false
     * when no live observer remains.
     */
    public synchronized boolean isEmpty() {
        return observers.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return snapshot();
    }
}
