/*
 * Sends each call on its channel to FoundationChannelMethod.handlePrintLog, passing only the
 * MethodCall; the Result argument is not passed on.
 */
package com.melvenix.android.flutter.channel.handler;

import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.annotations.NonNull;

public class LogChannelMethodHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        FoundationChannelMethod.handlePrintLog(call);
    }
}
