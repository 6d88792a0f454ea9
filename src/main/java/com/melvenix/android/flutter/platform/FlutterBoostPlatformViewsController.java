/*
 * Extends Flutter's platform view controller to track the attached FlutterView, to make detaching
 * repeatable and to contain errors when platform views are drawn. On a display failure it logs the
 * error. When the current activity is one of the two home activities, it also posts a
 * PlatformViewErrorEvent on the default EventBus. removePlatformViews uses the remembered view to
 * strip platform view wrappers and mutator views from the FlutterView's children.
 */
package com.melvenix.android.flutter.platform;

import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.event.PlatformViewErrorEvent;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlutterBoostPlatformViewsController extends PlatformViewsController {

    /**
     * Set by attachToView and cleared by detachFromView(); null means no view is attached.
     */
    public FlutterView flutterView = null;

    @Override
    public void attachToView(@NonNull FlutterView flutterView) {
        super.attachToView(flutterView);
        // Assigned after super returns, so a throwing attach leaves the previous value in place.
        this.flutterView = flutterView;
    }

    @Override
    public void detachFromView() {
        // Returns early when nothing is attached, so repeated calls skip super.detachFromView().
        if (flutterView == null) {
            return;
        }
        super.detachFromView();
        this.flutterView = null;
    }

    @Override
    public void onDisplayPlatformView(int viewId, int left, int top, int width, int height, int androidX, int androidY, @NonNull FlutterMutatorsStack flutterMutatorsStack) {
        try {
            // Exceptions from positioning a platform view are absorbed here instead of reaching
            // the engine's caller.
            super.onDisplayPlatformView(viewId, left, top, width, height, androidX, androidY, flutterMutatorsStack);
        } catch (Exception ex) {
            YZJLog.errorDefault("FlutterBoostPlatformViewsController#onDisplayPlatformView#error:" + ex + ",currentActivity:" + YzjFoundationEnv.getCurrentActivity());
            // Only the two home activities receive the event; on other screens the error is only
            // logged.
            if (YzjFoundationEnv.getCurrentActivity() instanceof HomeMainFragmentActivity || YzjFoundationEnv.getCurrentActivity() instanceof FoldHomeMainActivity) {
                EventBus.getDefault().post(new PlatformViewErrorEvent());
            }
        }
    }

    private int viewCount = 0;

    public void removePlatformViews() {
        if(flutterView != null) {
            // Matches are collected first and removed afterwards, because removing by index while
            // looping would shift later children and skip some.
            List<View> views = new ArrayList<>();
            int childCount = flutterView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = flutterView.getChildAt(i);
                // The wrapper type is matched by class name substring, while mutator views are
                // matched by type.
                if (childAt.getClass().getName().contains("PlatformViewWrapper") || (childAt instanceof FlutterMutatorView)) {
                    views.add(childAt);
                }
            }
            if (!views.isEmpty()) {
                for (View view : views) {
                    flutterView.removeView(view);
                }
            }
        }

    }
}
