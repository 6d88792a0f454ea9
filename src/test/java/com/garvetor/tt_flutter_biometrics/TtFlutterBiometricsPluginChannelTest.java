/*
 * Boots a Flutter engine with only this plugin registered and sends it encoded method calls as the
 * Dart side would. A known method must answer with a success envelope. An unknown method must get
 * a null reply, which is how a method channel reports "not implemented".
 */
package com.garvetor.tt_flutter_biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformViewsController;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/** A method call sent on the plugin's channel, as the Dart side sends it, reaches the plugin and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TtFlutterBiometricsPluginChannelTest {

    @Test
    public void channelCallReachesThePluginAndItsResultComesBack() {
        // The sixth argument, false, turns off automatic plugin registration, so only the plugin
        // added next is on the engine.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, null,
                new PlatformViewsController(), null, false, false);
        engine.getPlugins().add(new TtFlutterBiometricsPlugin());

        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().handleMessageFromDart("tt_flutter_biometrics",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("cancelIdentify", null)), reply::set);
        // decodeEnvelope returns the success result; the plugin answers cancelIdentify with true.
        assertEquals(true, StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get()));

        // A non-null placeholder: the null check below then passes only if the reply callback
        // really ran with null.
        reply.set(ByteBuffer.allocate(0));
        engine.getDartExecutor().handleMessageFromDart("tt_flutter_biometrics",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("noSuchMethod", null)), reply::set);
        assertNull(reply.get());
    }
}
