/*
 * Connects the card web view to a Flutter engine: attaching opens a method channel and registers
 * CardPlatformViewFactory under the card view type, and detaching removes the channel's handler.
 */
package com.melvenix.android.flutter.view;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * creation and attach channel method.
 */

public class CardPlatformViewPlugin  implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private CardPlatformViewFactory platformViewFactory;
    private MethodChannel methodChannel;
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Dart code must use this exact channel name to reach the handler below.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(),"com.alnedex.flutter/channel_card_webview");
        methodChannel.setMethodCallHandler(this);
        platformViewFactory = new CardPlatformViewFactory(StandardMessageCodec.INSTANCE,methodChannel);
        // Flutter widgets request the card view by this view type string.
        binding.getPlatformViewRegistry()
                .registerViewFactory("com.alnedex.flutter/card_webview", platformViewFactory);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    methodChannel.setMethodCallHandler(null);
    }
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
// Every call on the channel, whatever the method, is answered as not implemented.
result.notImplemented();
    }
}
