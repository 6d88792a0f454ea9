package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Supplies the content of a container dialog fragment (DialogContainerFragment,
 * DialogAndroidContainerFragment) and is told which fragment hosts it.
 */
public interface IDialogFragmentInterface {

    /**
     * @param fragment the hosting fragment (an androidx or a framework DialogFragment)
     * @param dialog   the fragment's dialog
     */
    View createView(ComponentCallbacks fragment, @NonNull LayoutInflater inflater, @Nullable ViewGroup container, Dialog dialog);
}
