// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterView (the engine is not
// served). The engine here renders nothing: the view is a frame that holds the platform views and
// whatever the container puts in it, attached to one engine at a time.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashSet;
import java.util.Set;

public class FlutterView extends FrameLayout {
    private final Set<FlutterEngineAttachmentListener> flutterEngineAttachmentListeners = new HashSet<>();
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine == engine) {
            return;
        }
        if (flutterEngine != null) {
            detachFromFlutterEngine();
        }
        flutterEngine = engine;
        // Only the platform views controller is attached here; Flutter's view also connects its
        // render surface, keyboard, text input, accessibility and viewport metrics to the engine.
        engine.getPlatformViewsController().attachToView(this);
        for (FlutterEngineAttachmentListener listener : new HashSet<>(flutterEngineAttachmentListeners)) {
            listener.onFlutterEngineAttachedToFlutterView(engine);
        }
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine == null) {
            return;
        }
        flutterEngine.getPlatformViewsController().detachFromView();
        flutterEngine = null;
        for (FlutterEngineAttachmentListener listener : new HashSet<>(flutterEngineAttachmentListeners)) {
            listener.onFlutterEngineDetachedFromFlutterView();
        }
    }

    public void addFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.add(listener);
    }

    public void removeFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.remove(listener);
    }

    public interface FlutterEngineAttachmentListener {
        void onFlutterEngineAttachedToFlutterView(FlutterEngine engine);

        void onFlutterEngineDetachedFromFlutterView();
    }
}
