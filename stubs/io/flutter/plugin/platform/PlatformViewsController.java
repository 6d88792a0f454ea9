// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformViewsController (the engine is
// not served). It keeps the registered view factories; the Dart side's "create" and "dispose"
// calls on the flutter/platform_views channel make and drop views through them; a displayed view
// is laid out, in a FlutterMutatorView, inside the FlutterView it is attached to.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the factories registered through getRegistry and makes or drops views on the Dart side's
 * create and dispose calls. Each displayed view gets its own FlutterMutatorView as a child of the
 * attached FlutterView. Views are only ever placed in the view tree, whereas the Flutter embedding
 * can also draw them off-screen into a texture.
 */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> platformViews = new SparseArray<>();
    private final SparseArray<FlutterMutatorView> platformViewParents = new SparseArray<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    };
    private Context context;
    private FlutterView flutterView;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** Called by the engine: listens for the Dart side's platform view calls. */
    public void attach(Context context, DartExecutor dartExecutor) {
        this.context = context;
        new MethodChannel(dartExecutor, "flutter/platform_views").setMethodCallHandler(this::onPlatformViewsCall);
    }

    private void onPlatformViewsCall(MethodCall call, MethodChannel.Result result) {
        try {
            if ("create".equals(call.method)) {
                int id = ((Number) call.argument("id")).intValue();
                String viewType = call.argument("viewType");
                PlatformViewFactory factory = factories.get(viewType);
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                    return;
                }
                if (platformViews.get(id) != null) {
                    result.error("error", "Trying to create an already created platform view, view id: " + id, null);
                    return;
                }
                Object params = null;
                byte[] bytes = call.argument("params");
                if (bytes != null && factory.getCreateArgsCodec() != null) {
                    params = factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(bytes));
                }
                PlatformView view = factory.create(flutterView != null ? flutterView.getContext() : context, id, params);
                platformViews.put(id, view);
                if (flutterView != null) {
                    view.onFlutterViewAttached(flutterView);
                }
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                Object args = call.arguments;
                int id = ((Number) (args instanceof Map ? call.argument("id") : args)).intValue();
                PlatformView view = platformViews.get(id);
                if (view == null) {
                    result.error("error", "Disposing unknown platform view with id: " + id, null);
                    return;
                }
                platformViews.remove(id);
                FlutterMutatorView parent = platformViewParents.get(id);
                if (parent != null) {
                    parent.removeAllViews();
                    if (parent.getParent() instanceof ViewGroup) {
                        ((ViewGroup) parent.getParent()).removeView(parent);
                    }
                    platformViewParents.remove(id);
                }
                view.dispose();
                result.success(null);
            } else {
                // Calls such as resize, touch, setDirection and clearFocus, which the Flutter
                // embedding serves, get notImplemented here.
                result.notImplemented();
            }
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public void attachToView(FlutterView flutterView) {
        this.flutterView = flutterView;
        for (int i = 0; i < platformViews.size(); i++) {
            platformViews.valueAt(i).onFlutterViewAttached(flutterView);
        }
    }

    public void detachFromView() {
        for (int i = 0; i < platformViewParents.size(); i++) {
            FlutterMutatorView parent = platformViewParents.valueAt(i);
            if (flutterView != null) {
                flutterView.removeView(parent);
            }
        }
        platformViewParents.clear();
        for (int i = 0; i < platformViews.size(); i++) {
            platformViews.valueAt(i).onFlutterViewDetached();
        }
        flutterView = null;
    }

    /** Shows view viewId at (x, y) with the given size inside the attached FlutterView. */
    public void onDisplayPlatformView(int viewId, int x, int y, int width, int height, int viewWidth,
                                      int viewHeight, FlutterMutatorsStack mutatorsStack) {
        PlatformView platformView = platformViews.get(viewId);
        if (platformView == null) {
            throw new IllegalStateException("Platform view hasn't been initialized from the platform view channel.");
        }
        if (flutterView == null) {
            throw new IllegalStateException("No FlutterView is attached to show platform view " + viewId);
        }
        FlutterMutatorView parent = platformViewParents.get(viewId);
        if (parent == null) {
            parent = new FlutterMutatorView(flutterView.getContext());
            platformViewParents.put(viewId, parent);
            flutterView.addView(parent);
        }
        View view = platformView.getView();
        if (view != null && view.getParent() != parent) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            parent.addView(view, new FrameLayout.LayoutParams(viewWidth, viewHeight));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // mutatorsStack is ignored, so no clip, transform or opacity from the Flutter side reaches
        // the view, unlike the embedding, which applies them to this parent.
        parent.setLayoutParams(params);
        parent.setVisibility(View.VISIBLE);
        parent.bringToFront();
    }
}
