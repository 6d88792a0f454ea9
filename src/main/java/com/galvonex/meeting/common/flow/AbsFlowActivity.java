/*
 * Watches connectivity broadcasts and reacts when the device leaves Wi-Fi for another connection.
 * The receiver pushes true into live data on a switch from Wi-Fi to non-Wi-Fi, and false whenever
 * Wi-Fi is up. The observer then asks FlowHelper to prompt, or to dismiss its prompt. Each
 * instance has a random flowId, so the shared FlowHelper remembers an answered prompt per
 * activity; onCreate clears that memory.
 */
package com.galvonex.meeting.common.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.meeting.common.helper.FlowHelper;

import java.util.UUID;

public abstract class AbsFlowActivity extends MelveNixFragmentActivity implements FlowCallback {

    /**
     * A fresh UUID per activity instance, so a recreated activity is treated as a new flow and may
     * be prompted again.
     */
    private final String flowId = UUID.randomUUID().toString();
    private MutableLiveData<Boolean> networkStateLiveData = new MutableLiveData<>();
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while offline or finishing are skipped without updating
            // wasConnected. So Wi-Fi, then no network, then mobile still counts as a switch from
            // Wi-Fi.
            if (AndroidUtils.System.isNetworkConnected() && !isFinishing()) {
                boolean isWifiConnected = AndroidUtils.System.isWifiConnected();
                if (isWifiConnected) {
                    networkStateLiveData.setValue(false);
                } else if (wasConnected) {
                    networkStateLiveData.setValue(true);
                }
                wasConnected = isWifiConnected;
            }
        }
    };
    /**
     * Despite its name, records whether Wi-Fi (not any network) was connected at the last handled
     * broadcast.
     */
    private boolean wasConnected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlowHelper.getInstance().reset();
        wasConnected = AndroidUtils.System.isWifiConnected();

        networkStateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dirty) {
                // true means Wi-Fi was lost and the user should decide; false means Wi-Fi is back
                // and any open prompt can close.
                if (dirty) {
                    FlowHelper.getInstance().checkWifiChange(AbsFlowActivity.this, flowId, new FlowHelper.OnCheckListener() {
                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onStop() {
                            // Only the stop choice ends the activity; choosing to continue needs
                            // no action here.
                            exitByNetwork();
                        }
                    });
                } else {
                    FlowHelper.getInstance().dismissDialog(AbsFlowActivity.this);
                }
            }
        });

        // Must be balanced by unregisterReceiver in onDestroy, or the receiver leaks past the
        // activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    public abstract void exitByNetwork();

}
