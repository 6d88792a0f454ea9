/*
 * Fulfils the ViewBinding contract by returning its root field, typed as LinearLayout, from
 * getRoot.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceAssistantLayoutMsgActionMenuBinding implements ViewBinding {
    @NonNull
    private LinearLayout root;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
