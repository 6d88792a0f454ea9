/*
 * Starts one-shot auto-answering: startAutoAnswer registers a phone-state listener kept in a
 * static field. When the phone rings, that listener unregisters itself, clears the field if it is
 * still the current one, and answerRingingCall answers through TelecomManager after a permission
 * check. Calling startAutoAnswer again replaces a listener that is still waiting, so this class
 * keeps at most one registered at a time.
 */
package com.melvenix.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.logsdk.YZJLog;

/**
 * 免费电话：服务器回拨时自动接听。
 * Once a free call has been placed, the server calls the user back; the next ringing call is
 * answered when the user's auto-answer setting is on.
 */
public class AutoAnswerTools {
    private static final String TAG = "AutoAnswerTools";

    private static PhoneStateListener phoneStateListener;

    public static synchronized void startAutoAnswer(Context context) {
        if (!UserPrefs.isAutoAnswer()) {
            return;
        }
        // The listener captures the application context rather than the caller's, so a pending
        // request does not keep an activity alive.
        final Context appContext = context.getApplicationContext();
        final TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        // A request still waiting is unregistered before the new one is made, so a single ring is
        // not answered by two listeners.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state != TelephonyManager.CALL_STATE_RINGING) {
                    return;
                }
                // Only the first ringing call after the request is answered.
                synchronized (AutoAnswerTools.class) {
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    // The field is cleared only while it still points at this listener; a newer
                    // listener, set by a later startAutoAnswer, is left in place.
                    if (phoneStateListener == this) {
                        phoneStateListener = null;
                    }
                }
                answerRingingCall(appContext);
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static void answerRingingCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // Without a TelecomManager or a granted ANSWER_PHONE_CALLS permission, the call is left
        // ringing and only a warning is logged.
        if (telecomManager == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            YZJLog.warn(TAG, "auto answer skipped: no permission");
            return;
        }
        try {
            telecomManager.acceptRingingCall();
        } catch (SecurityException e) {
            YZJLog.error(TAG, "auto answer failed: " + e.getMessage());
        }
    }
}
