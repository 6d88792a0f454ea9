/*
 * Exposes a LinearLayout held in the private rootLayout field as the binding root, narrowing
 * getRoot's return type from View.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemForwardAssistantConversationBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootLayout;

    @Override
    public final @NonNull LinearLayout getRoot() {
        return rootLayout;
    }
}
