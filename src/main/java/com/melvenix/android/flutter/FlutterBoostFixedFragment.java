/*
 * Adapts FlutterBoost's fragment container for pages embedded in native screens. onCreateView
 * removes leftover platform views from the engine, wraps the Flutter content in a new FrameLayout
 * and colours the Flutter view's parent with the skin background. onDestroyView first decides
 * whether the engine must stay attached because the current FlutterBoost activity shares it. It
 * then removes listeners that the base classes keep in private fields and empties the view tree.
 * Visibility changes, pauses and resumes send foreground or background calls to FlutterBoost and
 * reapply the status bar, depending on whether the page url is the workbench.
 */
package com.melvenix.android.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.melvenix.android.flutter.platform.FlutterBoostPlatformViewsController;
import com.melvenix.android.ui.IScreenNameInterface;
import com.melvenix.android.util.NewWorkbenchBarUtil;
import com.ocrm.im.R;
import com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview.InAppOPPOWebView;
import com.valdetec.flutter_inappwebview_android.webview.in_app_webview.InAppWebView;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.ICompositeDisposable;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformViewsController;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * @className: FlutterBoostFixedFragment
 * @classDescription: 修复 清除Flutter相关内容
 */
public class FlutterBoostFixedFragment extends FlutterBoostFragment implements ICompositeDisposable, IScreenNameInterface {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Found in onCreateView and used again in onDestroyView; it stays null when the search found
     * no Flutter view.
     */
    private FlutterView flutterView;
    private String logTag;
    /**
     * Reset to false in each onCreateView and set in onDestroyView. While it is true,
     * detachFromEngineIfNeeded does nothing and shouldAttachEngineToActivity returns false, so the
     * engine stays attached to the FlutterBoost activity that also uses it.
     */
    private boolean detachOnDestroy;
    /**
     * Saved in onViewCreated as the fallback observer for onDestroyView when getView() is already
     * null.
     */
    private ViewTreeObserver viewTreeObserver;

    /**
     * A substring match, so "workbench" anywhere in the url counts; a null url gives false.
     */
    public boolean isWorkbenchUrl() {
        String url = getUrl();
        return url != null && url.contains("workbench");
    }

    @Override
    public void configureFlutterEngine(@NonNull @NotNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public void detachFromEngineIfNeeded() {
        if (!this.detachOnDestroy) {
            super.detachFromEngineIfNeeded();
        }

    }

    @Override
    public void detachFromFlutterEngine() {
        super.detachFromFlutterEngine();
    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public String getScreenName() {
        // A null or empty url resolves to an empty string.
        return FlutterBoostScreenNameHelper.resolveScreenName(getUrl());
    }

    @Override
    public void G0(List<View> views, boolean show) {
        // After the base handling, every view in the list is logged and each web view gets
        // onResume, whatever the show flag. The in-app web view types are checked before the plain
        // WebView.
        super.G0(views, show);
        for (View v : views) {
            YZJLog.infoWithTag("FlutterBoostFixedFragment", "fix: showViews: v:" + v + ",show" + show + "，" + this.toString());
            if (v instanceof InAppOPPOWebView) {
                ((InAppOPPOWebView) v).onResume();
            } else if (v instanceof InAppWebView) {
                ((InAppWebView) v).onResume();
            } else if (v instanceof WebView) {
                ((WebView) v).onResume();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        try {
            // Any Throwable from the base attach is logged and not rethrown.
            super.onAttach(context);
        } catch (Throwable t) {
            YZJLog.error("FlutterBoostFixedFragment", "error = " + t.getMessage());
        }


    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.detachOnDestroy = false;

        logTag = FlutterBoostFixedFragment.this.getClass().getSimpleName();
        try {
            // A null activity or intent throws here and is ignored, leaving logTag as the bare
            // class name.
            String url = getActivity().getIntent().toUri(0);

            logTag += ", " + url;
        } catch (Exception e) {}

        YZJLog.startTiming(logTag);
        // Before the base builds the view, leftover platform views are removed, but only when the
        // engine's controller is FlutterBoost's own controller type.
        FlutterEngine engine = this.getFlutterEngine();
        if (engine != null) {
            PlatformViewsController pvc = engine.getPlatformViewsController();
            if (pvc instanceof FlutterBoostPlatformViewsController) {
                ((FlutterBoostPlatformViewsController) pvc).removePlatformViews();
            }

        }

        // The base view loses its padding and is wrapped in a new FrameLayout that becomes the
        // fragment's root view; onDestroyView depends on that root being a FrameLayout to empty
        // it.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        fragmentView.setPadding(0, 0, 0, 0);
        ViewGroup rsView = new FrameLayout(inflater.getContext());
        rsView.addView(fragmentView);
        // Searches only inside the base view, not the whole window.
        this.flutterView = FlutterBoostUtils.findFlutterView(fragmentView);
        if (flutterView != null && flutterView.getParent() != null) {
            ViewParent viewParent = flutterView.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_2));// 设置背景色
            }
        }

        YZJLog.logElapsed(logTag);
        return rsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Activity curActivity = this.getActivity();
        Activity boostActivity = FlutterBoost.instance().currentActivity();
        FlutterEngine flutterEngine = this.getFlutterEngine();
        // True only when all of these hold: the host activity is finishing, FlutterBoost's current
        // activity is a different FlutterBoostFixedActivity, and that activity uses this
        // fragment's engine. Example: a fragment in a closing activity whose engine is shown by
        // another boost activity keeps that engine attached. It is set before super.onDestroyView
        // so any check made during the base teardown sees it.
        this.detachOnDestroy = curActivity != null && curActivity.isFinishing() && boostActivity != curActivity && boostActivity instanceof FlutterBoostFixedActivity && flutterEngine != null && ((FlutterBoostFixedActivity) boostActivity).usesFlutterEngine(flutterEngine);
        super.onDestroyView();

        try {
            // Reflection on a private field; any lookup failure skips the block. The observer is
            // taken from the current fragment view, falling back to the one saved in onViewCreated.
            Field field = FlutterFragment.class.getDeclaredField("onWindowFocusChangeListener");
            field.setAccessible(true);
            Object fieldValue = field.get(this);
            if (fieldValue instanceof ViewTreeObserver.OnWindowFocusChangeListener) {
                ViewTreeObserver.OnWindowFocusChangeListener listener =
                        (ViewTreeObserver.OnWindowFocusChangeListener) fieldValue;
                View rootView = getView();
                ViewTreeObserver observer = rootView != null ? rootView.getViewTreeObserver() : viewTreeObserver;
                observer.removeOnWindowFocusChangeListener(listener);
            }
        } catch (Exception e) {

        }


        try {
            // Same reflection approach for FlutterView's private set of engine attachment
            // listeners. The set is copied with toArray before the loop, because removing
            // listeners changes the set being walked.
            Field field = FlutterView.class.getDeclaredField("flutterEngineAttachmentListeners");
            field.setAccessible(true);
            Object fieldValue = field.get(flutterView);
            if (fieldValue instanceof Set) {
                for (Object next : ((Set) fieldValue).toArray()) {
                    if (next instanceof FlutterView.FlutterEngineAttachmentListener) {
                        FlutterView.FlutterEngineAttachmentListener listener =
                                (FlutterView.FlutterEngineAttachmentListener)
                                        next;
                        flutterView.removeFlutterEngineAttachmentListener(listener);
                    }
                }
            }
        } catch (Exception e) {

        }


        // Last, the Flutter view and the wrapping FrameLayout drop their children.
        if (flutterView != null) {
            flutterView.removeAllViews();
        }
        View view = getView();
        if (view instanceof FrameLayout) {
            ((FrameLayout) view).removeAllViews();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the default status bar is applied unless the page is the workbench,
        // and the bar override follows the same workbench check.
        if (!hidden) {
            NewWorkbenchBarUtil.Companion companion = NewWorkbenchBarUtil.Companion;
            companion.applyDefaultStatusBar(getActivity(), !isWorkbenchUrl());
            companion.setBarOverride(isWorkbenchUrl());
        }
        YZJLog.infoWithTag("FlutterBoostFixedFragment", "fix: onHiddenChanged: isVisible" + isVisible() + ",isHidden" + isHidden() + "，" + this.toString());

        // Foreground and background calls are wrapped so a failure here is only logged.
        try {
            if (hidden) {
                FlutterBoost.instance().getPlugin().onBackground();
            } else {
                FlutterBoost.instance().getPlugin().onForeground();
            }
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YZJLog.infoWithTag("FlutterBoostFixedFragment", "fix: onPause: isVisible" + isVisible() + ",isHidden" + isHidden() + "，" + this.toString());
        // isVisible is false for a hidden fragment, so a hidden fragment that pauses with its
        // activity sends no background call beyond the one onHiddenChanged(true) already sent.
        if (isVisible()) {
            FlutterBoost.instance().getPlugin().onBackground();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Unlike onResume, this applies the default status bar with no visibility or package
        // check.
        NewWorkbenchBarUtil.Companion.applyDefaultStatusBar(getActivity(), !isWorkbenchUrl());
    }

    @Override
    public void onResume() {
        super.onResume();

        YZJLog.infoWithTag("FlutterBoostFixedFragment", "onResume: isVisible:" + isVisible() + ",isHidden" + isHidden() + "，" + this.toString());

        // Only the shown fragment reports foreground. The status bar is skipped when
        // AppPackageNameUtils.isLbs reports true for the activity.
        if (isVisible()) {
            FlutterBoost.instance().getPlugin().onForeground();
            if (!AppPackageNameUtils.isLbs(getActivity())) {
                NewWorkbenchBarUtil.Companion companion = NewWorkbenchBarUtil.Companion;
                companion.applyDefaultStatusBar(getActivity(), !isWorkbenchUrl());
                companion.setBarOverride(isWorkbenchUrl());
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewTreeObserver = view.getViewTreeObserver();
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        // Returns false while the engine must stay attached to the other activity, whatever the
        // base decides.
        return !this.detachOnDestroy && super.shouldAttachEngineToActivity();
    }

    /**
     * Builder for fragments on a cached engine; the constructor with a class argument lets callers
     * build a subclass, and createArgs returns the base arguments unchanged.
     */
    public static class CachedEngineFragmentBuilderImpl extends CachedEngineFragmentBuilder {
        public CachedEngineFragmentBuilderImpl() {
        }

        public CachedEngineFragmentBuilderImpl(Class<? extends FlutterBoostFixedFragment> subclass) {
            super(subclass);
        }

        @Override
        public Bundle createArgs() {
            return super.createArgs();
        }
    }
}
