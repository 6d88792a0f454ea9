/*
 * Base for task wrappers passed over the TaskWrapper binder: it carries an extras Bundle holding
 * type and sub_type, returns it from getBundle, and orders wrappers by their integer priority.
 */
package com.galvonex.imsdk.wrapper;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.TaskWrapper;

public abstract class AbsTaskWrapper extends TaskWrapper.Stub implements Comparable {
    public int priority = 0;
    public static int defaultPriority = 50;
    public Bundle extras = new Bundle();

    @Override
    public void handleData (byte[] data) throws RemoteException {

    }

    @Override
    public int compareTo (@NonNull Object o) {
        AbsTaskWrapper wrapper = (AbsTaskWrapper) o;
        // Sorts ascending by priority, and equal priorities give 0; an argument that is not an
        // AbsTaskWrapper throws ClassCastException.
        return priority > wrapper.priority ? 1 : priority < wrapper.priority ? -1 : 0;
    }

    public void setTypeAndSubType (int type, int subType) {
        extras.putInt("type", type);
        extras.putInt("sub_type", subType);
    }

    @Override
    public Bundle getBundle () {
        return extras;
    }
}
