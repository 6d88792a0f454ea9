/*
 * Fulfils the ViewBinding contract by returning its root field, typed as FrameLayout, from
 * getRoot.
 */
package com.melvenix.client.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceAssistantAiGenerateDisclaimerHeaderBinding implements ViewBinding {
    @NonNull
    private FrameLayout root;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
