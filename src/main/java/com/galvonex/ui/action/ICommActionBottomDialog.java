/*
 * Contract for a bottom action dialog shown through a FragmentManager, given data via withData,
 * which returns a dialog of the same type, and an item-tap listener.
 */
package com.galvonex.ui.action;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import org.jetbrains.annotations.NotNull;

public interface ICommActionBottomDialog {
    void show(@NotNull FragmentManager fragmentManager, @Nullable @org.jetbrains.annotations.Nullable String tag);

    ICommActionBottomDialog withData(Object data);

    void setItemListener(IDialogBottomItemListener listener);
}
