// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostActivity (FlutterBoost is
// not served): a FlutterActivity on FlutterBoost's shared engine that opens as a plain screen
// showing the route (url) it was asked for, takes the engine's activity binding when it
// comes to the front, and closes with the page's result.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The engine is never told which page to show; only the route's text is laid over the FlutterView.
 * Each onResume points that view back at the shared engine and hands the engine this activity. No
 * container-shown event goes to the Dart side, unlike FlutterBoost's own container. A missing
 * unique id falls back to the activity's hash code, and the builder gives a random UUID when none
 * is set.
 */
public class FlutterBoostActivity extends FlutterActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_UNIQUE_ID = "unique_id";
    public static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(getWindow().getDecorView());
        if (flutterView != null) {
            TextView route = new TextView(this);
            route.setText(getUrl());
            route.setGravity(Gravity.CENTER);
            flutterView.addView(route, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlutterEngine engine = getFlutterEngine();
        if (engine != null && shouldAttachEngineToActivity()) {
            reattachFlutterView();
            engine.getActivityControlSurface().attachToActivity(getExclusiveAppComponent(), getLifecycle());
        }
    }

    /** Shows the engine in this screen's view again if another container had taken it. */
    private void reattachFlutterView() {
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(getWindow().getDecorView());
        if (flutterView != null && flutterView.getAttachedFlutterEngine() != getFlutterEngine()) {
            flutterView.attachToFlutterEngine(getFlutterEngine());
        }
    }

    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_URL_PARAM);
        return params instanceof Map ? (Map<String, Object>) params : null;
    }

    public String getUniqueId() {
        String uniqueId = getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        return uniqueId != null ? uniqueId : String.valueOf(hashCode());
    }

    /** Closes the page; a result goes back to the opener as a map under "ActivityResult". */
    public void finishContainer(Map<String, Object> result) {
        if (result != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("ActivityResult", new HashMap<>(result)));
        }
        finish();
    }

    public static class CachedEngineIntentBuilder {
        private final Class<?> activityClass;
        private boolean destroyEngineWithActivity;
        private String backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque.name();
        private String url;
        private HashMap<String, Object> params;
        private String uniqueId;

        public CachedEngineIntentBuilder(Class<?> activityClass) {
            this.activityClass = activityClass;
        }

        /** Kept in the intent; FlutterBoost's shared engine outlives its screens either way. */
        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineOnDetach(boolean destroyEngineOnDetach) {
            return destroyEngineWithActivity(destroyEngineOnDetach);
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode.name();
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.params = params instanceof HashMap ? (HashMap<String, Object>) params
                    : params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(EXTRA_CACHED_ENGINE_ID, FlutterBoost.ENGINE_ID)
                    .putExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_URL_PARAM, params)
                    .putExtra(EXTRA_UNIQUE_ID, uniqueId != null ? uniqueId : UUID.randomUUID().toString());
        }
    }
}
