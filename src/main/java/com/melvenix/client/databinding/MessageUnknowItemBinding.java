/*
 * Base binding for the unknown-message item. It holds the item's single TextView, which a subclass
 * resolves and passes in with the local field count for ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MessageUnknowItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    protected MessageUnknowItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

}
