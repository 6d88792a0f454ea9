// Stand-in for FlutterBoost's com.idlefish.flutterboost.containers.FlutterBoostFragment (FlutterBoost is
// not served): a FlutterFragment on FlutterBoost's shared engine that shows the route (url) it
// was asked for, takes the engine's activity binding when it is shown, and hides or shows its
// platform views with itself.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Instead of rendering the route, the fragment lays its text over the FlutterView. Being shown
 * (resumed while visible, or unhidden while resumed) re-attaches that view and hands the engine
 * the host activity. Each hide or unhide sets every other FlutterView child invisible or visible.
 * No container events reach the Dart side, unlike FlutterBoost's fragment. Hiding keeps the
 * engine's activity binding, which only onDestroyView gives up. The builder always asks to attach
 * the engine to the activity, needs a no-argument constructor on the subclass, and gives a random
 * UUID when no id is set.
 */
public class FlutterBoostFragment extends FlutterFragment {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_UNIQUE_ID = "unique_id";

    private TextView routeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(view);
        if (flutterView != null) {
            routeView = new TextView(flutterView.getContext());
            routeView.setText(getUrl());
            routeView.setGravity(Gravity.CENTER);
            flutterView.addView(routeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            attachToEngine();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            attachToEngine();
        }
        FlutterView flutterView = getView() == null ? null : FlutterBoostUtils.findFlutterView(getView());
        if (flutterView != null) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < flutterView.getChildCount(); i++) {
                View child = flutterView.getChildAt(i);
                if (child != routeView) {
                    views.add(child);
                }
            }
            G0(views, !hidden);
        }
    }

    /** Shows (or hides) the platform views of this page. */
    public void G0(List<View> views, boolean show) {
        for (View view : views) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void attachToEngine() {
        FlutterEngine engine = getFlutterEngine();
        if (engine == null) {
            return;
        }
        FlutterView flutterView = getView() == null ? null : FlutterBoostUtils.findFlutterView(getView());
        if (flutterView != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        if (shouldAttachEngineToActivity() && getActivity() != null) {
            engine.getActivityControlSurface().attachToActivity(getExclusiveAppComponent(), getLifecycle());
        }
    }

    @Override
    public void onDestroyView() {
        detachFromEngineIfNeeded();
        super.onDestroyView();
    }

    /** Lets go of the engine's activity binding, when this fragment is one that takes it. */
    public void detachFromEngineIfNeeded() {
        FlutterEngine engine = getFlutterEngine();
        if (engine != null && shouldAttachEngineToActivity()) {
            engine.getActivityControlSurface().detachFromActivity();
        }
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable params = getArguments() == null ? null : getArguments().getSerializable(EXTRA_URL_PARAM);
        return params instanceof Map ? (Map<String, Object>) params : null;
    }

    public String getUniqueId() {
        String uniqueId = getArguments() == null ? null : getArguments().getString(EXTRA_UNIQUE_ID);
        return uniqueId != null ? uniqueId : String.valueOf(hashCode());
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private String url;
        private HashMap<String, Object> params;
        private String uniqueId;

        public CachedEngineFragmentBuilder() {
            this(FlutterBoostFragment.class);
        }

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass) {
            this.fragmentClass = subclass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.params = params instanceof HashMap ? (HashMap<String, Object>) params
                    : params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineFragmentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, FlutterBoost.ENGINE_ID);
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, true);
            args.putString(EXTRA_URL, url);
            args.putSerializable(EXTRA_URL_PARAM, params);
            args.putString(EXTRA_UNIQUE_ID, uniqueId != null ? uniqueId : UUID.randomUUID().toString());
            return args;
        }

        public FlutterBoostFragment build() {
            try {
                FlutterBoostFragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(createArgs());
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
