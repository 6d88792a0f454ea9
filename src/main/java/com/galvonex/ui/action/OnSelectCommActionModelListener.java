package com.galvonex.ui.action;

/**
 * An action of a bottom action dialog was picked; the dialog hands over the picked row's model.
 */
public interface OnSelectCommActionModelListener {
    void onSelect(CommActionModel model);
}
