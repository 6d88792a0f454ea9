/*
 * Holds the search field, conversation list and empty-state text of the forward-assistant
 * conversation layout as public final fields, so callers reach them without lookups. Subclasses
 * find the views and pass them through the protected constructor, which also forwards the binding
 * component, root view and local field count to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActForwardAssistantConversationBinding extends ViewDataBinding {
    @NonNull
    public final EditText searchEditText;
    @NonNull
    public final RecyclerView conversationsRecyclerView;
    @NonNull
    public final TextView emptyTextView;

    protected ActForwardAssistantConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                     EditText searchEditText, RecyclerView conversationsRecyclerView
            , TextView emptyTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchEditText = searchEditText;
        this.conversationsRecyclerView = conversationsRecyclerView;
        this.emptyTextView = emptyTextView;
    }

}
