/*
 * Closes the MyNetworkPopWindow in popWindow on click; popWindow must be set before any click.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.view.View;

class MyNetworkPopWindow$1 implements View.OnClickListener {
    MyNetworkPopWindow popWindow;

    @Override
    public void onClick(View v) {

        popWindow.dismiss();
    }
}
