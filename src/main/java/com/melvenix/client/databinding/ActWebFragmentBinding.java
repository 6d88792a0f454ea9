/*
 * Holds the single view of a web fragment layout, a FrameLayout root that the constructor stores
 * as fragmentRoot.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActWebFragmentBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout fragmentRoot;

    protected ActWebFragmentBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout fragmentRoot
    ) {
        super(bindingComponent, root, localFieldCount);
        this.fragmentRoot = fragmentRoot;
    }
}
