/*
 * Serves Flutter's platform view registry: every create call, whatever its view id or arguments,
 * returns the one shared CardPlatformView, so all card widgets share a single native view.
 */
package com.melvenix.android.flutter.view;

import android.content.Context;

import com.galvonex.logsdk.YZJLog;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * CardPlatformViewFactory create CardPlatformView.
 */
public class CardPlatformViewFactory extends PlatformViewFactory {

    public CardPlatformViewFactory(MessageCodec<Object> createArgsCodec,
                                   MethodChannel channel) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        YZJLog.debug("CardPlatformViewFactory", "viewId：" + viewId + "，args：" + args);
        // The context is used only when no shared view exists yet.
        return CardPlatformView.getInstance(context);
    }
}
