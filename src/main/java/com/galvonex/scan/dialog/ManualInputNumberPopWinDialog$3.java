/*
 * Confirm click handler that passes the popup's current input text to its listener, but only when
 * the listener and the edit text are both present, and then dismisses the popup in every case.
 */
package com.galvonex.scan.dialog;

import android.view.View;

class ManualInputNumberPopWinDialog$3 implements View.OnClickListener {

    ManualInputNumberPopWinDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (ManualInputNumberPopWinDialog.getItemClickListener(this.dialog) != null && ManualInputNumberPopWinDialog.getEditText(this.dialog) != null) {
            ManualInputNumberPopWinDialog.getItemClickListener(this.dialog).onTextConfirmed(ManualInputNumberPopWinDialog.getEditText(this.dialog).getText().toString());
        }
        this.dialog.dismiss();
    }
}
