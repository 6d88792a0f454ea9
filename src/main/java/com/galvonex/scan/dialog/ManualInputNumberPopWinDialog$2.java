/*
 * Click handler that dismisses the popup window stored in its dialog field.
 */
package com.galvonex.scan.dialog;

import android.view.View;

class ManualInputNumberPopWinDialog$2 implements View.OnClickListener {

    ManualInputNumberPopWinDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
