package com.galvonex.ui.action;

/**
 * An item of a bottom action dialog was tapped; action is the item's id (its text resource).
 */
public interface IDialogBottomItemListener {
    void onItemClick(int action);
}
