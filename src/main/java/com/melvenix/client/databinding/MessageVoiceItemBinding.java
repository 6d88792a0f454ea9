/*
 * Exposes the LinearLayout root of the voice message item through getRoot, as ViewBinding
 * requires.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageVoiceItemBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
