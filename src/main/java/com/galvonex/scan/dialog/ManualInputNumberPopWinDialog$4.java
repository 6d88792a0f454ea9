/*
 * Runnable that focuses the popup's edit text and asks the input method service to show the
 * keyboard for it; the edit text must already be set when it runs.
 */
package com.galvonex.scan.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ManualInputNumberPopWinDialog$4 implements Runnable {

    ManualInputNumberPopWinDialog dialog;

    @Override // java.lang.Runnable
    public void run() {
        ManualInputNumberPopWinDialog.getEditText(this.dialog).requestFocus();
        ((InputMethodManager) ManualInputNumberPopWinDialog.getEditText(this.dialog).getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ManualInputNumberPopWinDialog.getEditText(this.dialog), 0);
    }
}
