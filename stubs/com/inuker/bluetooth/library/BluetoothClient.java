package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth:library 1.4): a plain stand-in
 * with no Bluetooth stack behind it. It answers from the platform whether BLE is there and
 * switched on; a search runs for its requested time and finds nothing; connecting, reading,
 * writing and notifications fail (code -1); so no device is ever connected. Bluetooth switching on
 * or off and bond changes come from the platform's broadcasts. Answers come on the main thread.
 */
public class BluetoothClient {

    private static final int REQUEST_FAILED = -1;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<BluetoothBondListener> bondListeners = new CopyOnWriteArrayList<>();
    private boolean receiving;

    private SearchResponse searchResponse;
    private Runnable searchEnd;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isBleSupported() {
        return adapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether a device is connected: never, through this stand-in.
     */
    public boolean isConnected() {
        return false;
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.add(listener);
        receive();
    }

    public void registerBluetoothBondListener(BluetoothBondListener listener) {
        bondListeners.add(listener);
        receive();
    }

    /**
     * No device connects through this stand-in, so the listener never hears a change.
     */
    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
    }

    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        // The search only waits the sum of its task durations before onSearchStopped and never
        // calls onDeviceFounded, unlike BluetoothKit, which scans during that time; for example,
        // two BLE tasks of 3000 ms and one classic task of 5000 ms give 11000 ms.
        long duration = 0;
        for (int[] task : request.getTasks()) {
            duration += task[1];
        }
        searchResponse = response;
        searchEnd = () -> {
            searchEnd = null;
            searchResponse = null;
            response.onSearchStopped();
        };
        main.post(response::onSearchStarted);
        main.postDelayed(searchEnd, duration);
    }

    public void stopSearch() {
        if (searchEnd != null) {
            main.removeCallbacks(searchEnd);
            final SearchResponse response = searchResponse;
            searchEnd = null;
            searchResponse = null;
            main.post(response::onSearchCanceled);
        }
    }

    public void connect(String mac, BleConnectOptions options, final BleConnectResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED, null));
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, new BleConnectOptions.Builder().build(), response);
    }

    public void disconnect(String mac) {
        // nothing is connected
    }

    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED, null));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED));
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        main.post(() -> response.onResponse(REQUEST_FAILED));
    }

    private synchronized void receive() {
        if (receiving) {
            return;
        }
        receiving = true;
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener listener : stateListeners) {
                            listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                } else {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    if (device != null) {
                        for (BluetoothBondListener listener : bondListeners) {
                            listener.onBondStateChanged(device.getAddress(), bondState);
                        }
                    }
                }
            }
        }, filter);
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }
}
