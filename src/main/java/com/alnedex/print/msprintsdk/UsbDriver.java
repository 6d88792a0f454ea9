package com.alnedex.print.msprintsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Talks to the USB ticket printer through the Android USB host API: claims its interface and
 * writes commands to the bulk OUT endpoint, reading replies from the bulk IN endpoint.
 */
public class UsbDriver {

    private static final int TIMEOUT_MS = 3000;

    private final UsbManager usbManager;
    private PendingIntent permissionIntent;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;

    /**
     * @param context the screen that uses the printer (the USB manager is all that is needed)
     */
    public UsbDriver(UsbManager usbManager, Context context) {
        this.usbManager = usbManager;
    }

    /**
     * The broadcast sent with the user's answer when permission for a device is asked for.
     */
    public void setPermissionIntent(PendingIntent permissionIntent) {
        this.permissionIntent = permissionIntent;
    }

    /**
     * True when the app may use the device; otherwise asks the user (the answer comes as the
     * permission broadcast) and returns false.
     */
    public boolean hasPermission(UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            return true;
        }
        if (permissionIntent != null) {
            usbManager.requestPermission(device, permissionIntent);
        }
        return false;
    }

    /**
     * Opens the device and claims its first interface that has a bulk OUT endpoint.
     */
    public synchronized boolean connect(UsbDevice device) {
        if (device == null) {
            return false;
        }
        closeDevice(this.device);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint out = null;
            UsbEndpoint in = null;
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    out = endpoint;
                } else {
                    in = endpoint;
                }
            }
            if (out == null) {
                continue;
            }
            UsbDeviceConnection opened = usbManager.openDevice(device);
            if (opened == null) {
                return false;
            }
            if (!opened.claimInterface(candidate, true)) {
                opened.close();
                return false;
            }
            this.device = device;
            this.connection = opened;
            this.usbInterface = candidate;
            this.endpointOut = out;
            this.endpointIn = in;
            return true;
        }
        return false;
    }

    /** True while a device is open. */
    public synchronized boolean isConnected() {
        return connection != null;
    }

    /** True when the open device can take commands. */
    public synchronized boolean isReady() {
        return connection != null && endpointOut != null;
    }

    /**
     * Releases the device when it is the open one.
     */
    public synchronized void closeDevice(UsbDevice device) {
        if (connection == null || device == null || this.device == null
                || this.device.getDeviceId() != device.getDeviceId()) {
            return;
        }
        connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;
        usbInterface = null;
        endpointOut = null;
        endpointIn = null;
        this.device = null;
    }

    /**
     * Sends the bytes to the printer.
     *
     * @return the number of bytes sent, or -1 when nothing is connected or the transfer failed
     */
    public synchronized int write(byte[] data) {
        if (!isReady() || data == null) {
            return -1;
        }
        int sent = 0;
        while (sent < data.length) {
            int chunk = Math.min(endpointOut.getMaxPacketSize() * 64, data.length - sent);
            int n = connection.bulkTransfer(endpointOut, data, sent, chunk, TIMEOUT_MS);
            if (n < 0) {
                return -1;
            }
            sent += n;
        }
        return sent;
    }

    /**
     * Sends a query and reads the printer's reply into rxData.
     *
     * @return the number of bytes read, or a value below 1 when there is no reply
     */
    public synchronized int sendAndReceive(byte[] rxData, byte[] cmd) {
        if (write(cmd) < 0 || endpointIn == null) {
            return -1;
        }
        return connection.bulkTransfer(endpointIn, rxData, rxData.length, TIMEOUT_MS);
    }
}
