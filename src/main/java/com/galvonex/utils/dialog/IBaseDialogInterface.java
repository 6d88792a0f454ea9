package com.galvonex.utils.dialog;

/**
 * Told when a dialog goes away (the user cancels it or it is dismissed), so that its owner can
 * follow.
 */
public interface IBaseDialogInterface {

    void dismiss();
}
