/*
 * Passes the pop window's taps to the manager in mgr: the set-network button clears the cached
 * networks and closes the window, and a row tap switches to that network. mgr must be set before
 * any tap.
 */
package com.galvonex.contact.dialogs.networkpw;

import com.melvenix.android.domain.CompanyContact;

class MyNetworkPopWindowManager$1 implements MyNetworkPopWindow.OnPopWindowClick {
    MyNetworkPopWindowManager mgr;

    @Override
    public void onSetNetworkClick() {
        //重置JoinedNetworks集合 和 最近更新时间
        mgr.resetJoinedNetworks();
        MyNetworkPopWindow.getInstance().dismiss();
    }

    @Override
    public void onItemSelected(CompanyContact data) {
        MyNetworkPopWindowManager.selectNetwork(mgr, data);
    }
}
