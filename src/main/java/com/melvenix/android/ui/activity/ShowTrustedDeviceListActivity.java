/*
 * Lists the account's trusted devices fetched from the server and lets the user remove one after a
 * confirm dialog. loadDevices enqueues the fetch, and its success handler refills the devices list
 * and the adapter's names together, so a row's position indexes the matching bean. A tap on a row
 * opens confirmDelete, whose OK button sends the delete request and, on success, runs loadDevices
 * again to redraw from the server. A failure of either request shows the error message of the
 * NetworkException as a toast.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.TrustDeviceBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.ocrm.im.R;
import com.galvonex.account.domain.BaseOppoResponse;
import com.galvonex.account.login.request.OppoDeleteDeviceRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetTrustedDeviceRequest;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the account trusts (the account and security screen's device item): listed from the
 * server, one tapped and confirmed is no longer trusted.
 */
public class ShowTrustedDeviceListActivity extends SwipeBackActivity {

    /**
     * Beans kept in the same order as the adapter's names. The item click picks the bean by
     * position, so both lists are refilled together.
     */
    private final List<TrustDeviceBean> devices = new ArrayList<>();
    /**
     * Holds only the device names for display; the beans stay in devices.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_trusted_device_list);
        initActionBar(this);
        emptyView = findViewById(R.id.tv_trusted_device_empty);
        ListView listView = findViewById(R.id.lv_trusted_devices);
        // Starts with its own empty list, so rows appear only after the first fetch succeeds.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> confirmDelete(devices.get(position)));
        loadDevices();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.trusted_device_list_title);
    }

    private void loadDevices() {
        NetManager.getInstance().enqueue(new GetTrustedDeviceRequest(MelvenixConfiguration.envConfig,
                new Response.Listener<List<TrustDeviceBean>>() {
                    @Override
                    protected void onSuccess(List<TrustDeviceBean> result) {
                        // Replaces the list rather than appending to it, because this also runs
                        // after each deletion. A null result counts as no devices.
                        devices.clear();
                        if (result != null) {
                            devices.addAll(result);
                        }
                        adapter.clear();
                        for (TrustDeviceBean device : devices) {
                            adapter.add(device.deviceName);
                        }
                        // The empty hint shows when the server returned no devices, including when
                        // it returned a null list.
                        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        OppoToastUtils.INSTANCE.showText(e.getErrorMessage(), ShowTrustedDeviceListActivity.this);
                    }
                }));
    }

    private void confirmDelete(TrustDeviceBean device) {
        // Asks before deleting and names the device in the message. Cancel has no action (null),
        // so only OK sends the delete request with the device's id.
        DialogFactory.createNormalDialogWithTitle(this, getString(R.string.trusted_device_list_title),
                getString(R.string.trusted_device_delete_confirm, device.deviceName),
                getString(R.string.btn_dialog_cancel), null, getString(R.string.btn_dialog_ok),
                v -> NetManager.getInstance().enqueue(new OppoDeleteDeviceRequest(device.id,
                        new Response.Listener<BaseOppoResponse>() {
                            @Override
                            protected void onSuccess(BaseOppoResponse result) {
                                // Fetches the list again instead of removing the row locally, so
                                // the list shows what the server now holds.
                                loadDevices();
                            }

                            @Override
                            protected void onFail(NetworkException e) {
                                OppoToastUtils.INSTANCE.showText(e.getErrorMessage(), ShowTrustedDeviceListActivity.this);
                            }
                        })));
    }
}
