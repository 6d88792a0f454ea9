/*
 * Gives typed access to the views of the workbench screen layout, fag_work_bench. These include a
 * WorkbenchHeader, text and translation containers, an app list paged through a ViewPager with a
 * separate indicator row, a SmartRefreshLayout, a SampleWebView, a Lottie animation and several
 * image and text views. Screen code obtains it from an inflate overload, or from bind on a view
 * already inflated from the layout, and then reaches views through the public final fields instead
 * of calling findViewById. The overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated forms, which pass
 * R.layout.fag_work_bench to the ViewDataBinding helpers.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.ui.view.MatrixImageView;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binding of the fag_work_bench layout.
 */
public abstract class FagWorkBenchBinding extends ViewDataBinding {
    /**
     * webviewRefresh is a binding of its own, for a layout included inside this one. Its views are
     * reached through it, not through fields of this class.
     */
    @NonNull
    public final WebviewRefreshBinding webviewRefresh;

    @NonNull
    public final WorkbenchHeader backgroundFrame;

    @NonNull
    public final FrameLayout viewDivider;

    @NonNull
    public final FrameLayout frameLayout0;

    @NonNull
    public final WorkBenchTextContainerFrameLayout flTextContainer;

    @NonNull
    public final FrameLayout flTranslation;

    @NonNull
    public final FrameLayout frAppList;

    @NonNull
    public final ImageView imageAppStore;

    @NonNull
    public final TextView textRight;

    @NonNull
    public final ImageView imageSearch;

    @NonNull
    public final ImageView imageView10;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView imageView7;

    @NonNull
    public final LottieAnimationView lavWave;

    @NonNull
    public final LinearLayout llViewPagerIndicator;

    @NonNull
    public final RelativeLayout rlAvatarAndCheckin;

    @NonNull
    public final LinearLayout rlRoot;

    /**
     * Fields keep the type the layout declares, whatever the prefix: rlTimeBg is an ImageView,
     * rlRoot above is a LinearLayout, and both rlTimeShapeBg fields are MatrixImageViews.
     */
    @NonNull
    public final ImageView rlTimeBg;

    @NonNull
    public final RelativeLayout rlTimeBg2;

    @NonNull
    public final MatrixImageView rlTimeShapeBg;

    @NonNull
    public final MatrixImageView rlTimeShapeBg2;

    @NonNull
    public final RelativeLayout relativeLayout6;

    /**
     * This class only stores the refresh container; refresh listeners and ending a refresh are set
     * up by the code that uses the binding.
     */
    @NonNull
    public final SmartRefreshLayout srlRefresh;

    @NonNull
    public final SampleWebView sampleWebView2;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView textLeft;

    @NonNull
    public final View vMask;

    @NonNull
    public final View view3;

    @NonNull
    public final View vShareTextTouch;

    /**
     * llViewPagerIndicator is a separate LinearLayout, and nothing in this class links it to
     * vpAppList, so the page shown and the indicator stay in step only if screen code updates
     * both.
     */
    @NonNull
    public final ViewPager vpAppList;

    /**
     * Each argument is stored unchanged in the field of the same name. Several share a type
     * (ImageView, FrameLayout, TextView, View), so swapping two positions compiles yet wires the
     * wrong view.
     */
    protected FagWorkBenchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            WebviewRefreshBinding webviewRefresh,
            WorkbenchHeader backgroundFrame,
            FrameLayout viewDivider,
            FrameLayout frameLayout0,
            WorkBenchTextContainerFrameLayout flTextContainer,
            FrameLayout flTranslation,
            FrameLayout frAppList,
            ImageView imageAppStore,
            TextView textRight,
            ImageView imageSearch,
            ImageView imageView10,
            ImageView ivAvatar,
            ImageView imageView7,
            LottieAnimationView lavWave,
            LinearLayout llViewPagerIndicator,
            RelativeLayout rlAvatarAndCheckin,
            LinearLayout rlRoot,
            ImageView rlTimeBg,
            RelativeLayout rlTimeBg2,
            MatrixImageView rlTimeShapeBg,
            MatrixImageView rlTimeShapeBg2,
            RelativeLayout relativeLayout6,
            SmartRefreshLayout srlRefresh,
            SampleWebView sampleWebView2,
            TextView textTitle,
            TextView textLeft,
            View vMask,
            View view3,
            View vShareTextTouch,
            ViewPager vpAppList) {
        // _localFieldCount comes from the subclass; the base class sizes its table of observed
        // objects with it.
        super(_bindingComponent, _root, _localFieldCount);
        this.webviewRefresh = webviewRefresh;
        this.backgroundFrame = backgroundFrame;
        this.viewDivider = viewDivider;
        this.frameLayout0 = frameLayout0;
        this.flTextContainer = flTextContainer;
        this.flTranslation = flTranslation;
        this.frAppList = frAppList;
        this.imageAppStore = imageAppStore;
        this.textRight = textRight;
        this.imageSearch = imageSearch;
        this.imageView10 = imageView10;
        this.ivAvatar = ivAvatar;
        this.imageView7 = imageView7;
        this.lavWave = lavWave;
        this.llViewPagerIndicator = llViewPagerIndicator;
        this.rlAvatarAndCheckin = rlAvatarAndCheckin;
        this.rlRoot = rlRoot;
        this.rlTimeBg = rlTimeBg;
        this.rlTimeBg2 = rlTimeBg2;
        this.rlTimeShapeBg = rlTimeShapeBg;
        this.rlTimeShapeBg2 = rlTimeShapeBg2;
        this.relativeLayout6 = relativeLayout6;
        this.srlRefresh = srlRefresh;
        this.sampleWebView2 = sampleWebView2;
        this.textTitle = textTitle;
        this.textLeft = textLeft;
        this.vMask = vMask;
        this.view3 = view3;
        this.vShareTextTouch = vShareTextTouch;
        this.vpAppList = vpAppList;
    }

    @NonNull
    public static FagWorkBenchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static FagWorkBenchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Whether or not the layout is attached to root, the binding returned wraps the inflated
        // layout's root, not the parent.
        return ViewDataBinding.<FagWorkBenchBinding>inflateInternal(inflater, R.layout.fag_work_bench, root, attachToRoot, component);
    }

    @NonNull
    public static FagWorkBenchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FagWorkBenchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FagWorkBenchBinding>inflateInternal(inflater, R.layout.fag_work_bench, null, false, component);
    }

    public static FagWorkBenchBinding bind(@NonNull View view) {
        // Use this for a view inflated without data binding, for example by a plain LayoutInflater
        // call; the default component is fetched on each call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a fag_work_bench layout, or the mapper throws.
     */
    @Deprecated
    public static FagWorkBenchBinding bind(@NonNull View view, @Nullable Object component) {
        return (FagWorkBenchBinding) bind(component, view, R.layout.fag_work_bench);
    }
}
