/*
 * Prints label text to a classic Bluetooth device and lists bonded devices, reporting every
 * outcome through an IBluetoothBaseCallback. One lazily built instance keeps a single RFCOMM
 * socket and its output stream across calls. printLabelToDevice reuses that connection while the
 * target address stays the same, and replaces it when the address changes; disconnect closes both.
 * Label text goes through PrinterWrite into printBuffer, which is then sent in 20-byte chunks with
 * a short pause after each full chunk.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;
import com.ocrm.im.R;
import com.galvonex.blueprinter.sdk.Printer;
import com.galvonex.blueprinter.sdk.PrinterWrite;
import com.galvonex.blueprinter.sdk.UnsafeSyntaxException;
import com.galvonex.logsdk.YZJLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBluetoothModel {
    /**
     * Service UUID given to createRfcommSocketToServiceRecord whenever a new socket is made.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The nested holder class is loaded on the first getInstance call, so the single instance is
     * built lazily and only once.
     */
    private static class Holder {
        public static final DefaultBluetoothModel instance = new DefaultBluetoothModel();
    }

    public static DefaultBluetoothModel getInstance() {
        return Holder.instance;
    }

    private final String logTag = this.getClass().getSimpleName();

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Collects the bytes PrinterWrite produces for one print; reset to empty before each print and
     * grown by concatBytes.
     */
    private byte[] printBuffer;
    private final Object waitLock = new Object();
    /**
     * Shared by every caller of the single instance: a socket kept here is reused by later prints
     * to the same address, and outputStream is null whenever it must be fetched again from the
     * socket.
     */
    private BluetoothSocket socket = null;
    private OutputStream outputStream = null;

    /**
     * Returns a new array with a's bytes followed by b's, so each call copies everything gathered
     * so far.
     */
    private byte[] concatBytes(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = ((BluetoothManager) MelvenixApplication.getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * Closes the socket before the stream and clears each field it closes; an IOException is
     * dropped, and onSuccess(null) is called whether or not closing worked.
     */
    public void disconnect(@NonNull IBluetoothBaseCallback callback) {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException ignored) {
        }
        callback.onSuccess(null);
    }

    /**
     * Reports {"devices":[{name, deviceId, type}, ...]} from the adapter's bonded set; with no
     * bonded devices the array is empty, and an entry whose put throws is left out.
     */
    public void listBondedDevices(@NonNull IBluetoothBaseCallback callback) {
        final JSONObject callbackData = new JSONObject();
        final JSONArray devices = new JSONArray();
        for (BluetoothDevice device : getBluetoothAdapter().getBondedDevices()) {
            JSONObject item = new JSONObject();
            try {
                item.put("name", device.getName());
                item.put("deviceId", device.getAddress());
                item.put("type", device.getType());
                devices.put(item);
            } catch (JSONException ignored) {
            }
        }
        try {
            callbackData.put("devices", devices);
        } catch (JSONException ignored) {
        }
        callback.onSuccess(callbackData);
    }

    public void printLabelToDevice(final WriteBluetoothDeviceData data, @NonNull IBluetoothBaseCallback callback) {
        // A null request or an address that checkBluetoothAddress rejects ends with code 10008
        // before any connection work.
        if (data == null || !BluetoothAdapter.checkBluetoothAddress(data.deviceId)) {
            callback.onError(10008, AndroidUtils.getStringRes(R.string.js_bridge_5));
            return;
        }
        // Starts from the remote device for the address but prefers the matching bonded entry; the
        // address match ignores case.
        BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(data.deviceId);
        for (BluetoothDevice d : getBluetoothAdapter().getBondedDevices()) {
            if (d.getAddress().equalsIgnoreCase(data.deviceId)) {
                device = d;
                break;
            }
        }
        // A new socket is made only when none is kept or the kept one points at another address;
        // the old stream is nulled so the check below fetches the new socket's stream.
        if (socket == null || !socket.getRemoteDevice().getAddress().equalsIgnoreCase(data.deviceId)) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                if (socket != null) {
                    socket.close();
                }
                socket = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException ex) {
                YZJLog.error(logTag, "writeBluetoothDevice: " + ex.getMessage());
                callback.onError(1, "连接失败");
                return;
            }
        }
        // If connecting fails, stream and socket are closed and both fields cleared, so the next
        // call starts fresh.
        if (!socket.isConnected()) {
            try {
                socket.connect();
            } catch (IOException ex) {
                callback.onError(1, "连接失败");
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                socket = null;
                outputStream = null;
                return;
            }
        }
        if (socket != null && outputStream == null) {
            try {
                outputStream = socket.getOutputStream();
            } catch (IOException ex) {
                YZJLog.error(logTag, "writeBluetoothDevice: " + ex.getMessage());
                callback.onError(1, "获取输出流失败");
                return;
            }
        }
        if (outputStream != null) {
            printBuffer = new byte[0];
            // This Printer never talks to the device; it only appends each write to printBuffer,
            // so printText fills the buffer and the sending happens afterwards.
            final PrinterWrite printer = new PrinterWrite(new Printer() {
                @Override
                public boolean write(byte[] bytes) {
                    printBuffer = concatBytes(printBuffer, bytes);
                    return true;
                }
            });
            try {
                if (printer.printText(TextUtils.isEmpty(data.content) ? "" : data.content)) {
                    // The odd-sized head goes first, then full 20-byte chunks; for 45 bytes,
                    // remainder is 5 and nDevices is 2, so bytes 0–4 are sent, then 5–24 and
                    // 25–44.
                    final int remainder = printBuffer.length % 20;
                    final int nDevices = printBuffer.length / 20;
                    // A write error here or in the loop is reported as a print failure.
                    if (remainder != 0) {
                        byte[] remainderBytes = ByteUtils.get(printBuffer, 0, remainder);
                        outputStream.write(remainderBytes);
                    }
                    for (int i = 0; i < nDevices; i++) {
                        byte[] sub = ByteUtils.get(printBuffer, remainder + i * 20, 20);
                        outputStream.write(sub);
                        // After each full chunk the thread waits up to 20 ms on waitLock; an
                        // interrupt just ends that wait early.
                        synchronized (waitLock) {
                            try {
                                waitLock.wait(20);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                    callback.onSuccess(null);
                } else {
                    callback.onError(1, "标签打印失败");
                }
            } catch (IOException ex) {
                YZJLog.error(logTag, "writeBluetoothDevice: " + ex.getMessage());
                callback.onError(1, "标签打印失败");
            } catch (UnsafeSyntaxException e) {
                YZJLog.error(logTag, "writeBluetoothDevice: " + e.getMessage());
                callback.onError(1, "标签解析失败");
            }
        }
    }
}
