/*
 * Abstract holder for a row's bound views: a LinearLayout container, the nested
 * ListMessageLeftFileItemBinding of an included layout, and a separator view. The generated
 * subclass casts these from its mapped array and passes them in; all three fields are final and
 * set once here.
 */
package com.galvonex.biz.search.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class V8FagFileItemWithavatarBinding extends ViewDataBinding {


    @NonNull
    public final android.widget.LinearLayout containerLayout;
    @NonNull
    public final ListMessageLeftFileItemBinding leftFileItemBinding;
    @NonNull
    public final android.view.View separatorLine;

    /**
     * _localFieldCount is the number of observed slots the base binding tracks.
     */
    protected V8FagFileItemWithavatarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout containerLayout, ListMessageLeftFileItemBinding leftFileItemBinding, android.view.View separatorLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.leftFileItemBinding = leftFileItemBinding;
        this.separatorLine = separatorLine;
    }
}
