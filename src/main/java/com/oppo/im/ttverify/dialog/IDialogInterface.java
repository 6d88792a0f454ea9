package com.oppo.im.ttverify.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Content of a dialog shown by a dialog container fragment: it makes the view for the dialog.
 */
public interface IDialogInterface {
    View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Dialog dialog);
}
