/*
 * Handles the joined-networks response. On success it rebuilds the shared joinedNetworks list on
 * the UI thread, keeping only JOINED entries, then refreshes the pop window and stamps
 * lastUpdateTime. A null list or a failure closes the window. mgr must be set, and its context
 * must be an Activity for runOnUiThread.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

class MyNetworkPopWindowManager$3 extends Response.Listener<List<CompanyContact>> {
    MyNetworkPopWindowManager mgr;

    @Override
    protected void onSuccess(final List<CompanyContact> data) {

        ((Activity) MyNetworkPopWindowManager.getContext(mgr)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompanyContact contact;
                if (data != null) {
                    // The list is cleared in place and refilled in response order.
                    MyNetworkPopWindowManager.joinedNetworks.clear();
                    for (int i = 0; i < data.size(); i++) {
                        contact = data.get(i);
                        // Entries with any other status are dropped.
                        if (contact.unstatus.equals("JOINED")) {
                            // 研讨空间固定放到我的网络首位上
                            if (!TextUtils.isEmpty(contact.networkSubType) && contact.networkSubType.equals("SPACE")) {
                                // Example: A, space S1, B, space S2 gives S2, S1, A, B, since each
                                // space is inserted at index 0.
                                MyNetworkPopWindowManager.joinedNetworks.add(0, contact);
                            } else {
                                MyNetworkPopWindowManager.joinedNetworks.add(contact);
                            }
                        }
                    }
                    MyNetworkPopWindow.getInstance().updateData(MyNetworkPopWindowManager.joinedNetworks);
                    // The time is stamped only on success, so after a failure the next show loads
                    // again.
                    MyNetworkPopWindowManager.lastUpdateTime = System.currentTimeMillis();
                } else {
                    MyNetworkPopWindow.getInstance().dismiss();
                }
            }
        });

    }

    @Override
    protected void onFail(NetworkException exception) {
        ToastUtils.showShortToastText(MyNetworkPopWindowManager.getContext(mgr), exception.getErrorMessage());
        MyNetworkPopWindow.getInstance().dismiss();
    }
}
