/*
 * Binds the multi_images_frame layout: eight final view references (a HackyViewPager, three
 * TextViews, an ImageView, a FrameLayout and two RelativeLayouts) plus one bindable
 * FlutterMultiLangModel. The model is written through the abstract setLangModel, which the
 * mapper's concrete subclass implements; getLangModel only reads the protected field. Inflate and
 * bind overloads funnel into ViewDataBinding.inflateInternal or the mapper's bind under
 * R.layout.multi_images_frame, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.galvonex.ui.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.ui.lib.R;
import com.github.chrisbanes.photoview.HackyViewPager;

/**
 * Binding of the multi_images_frame layout.
 */
public abstract class MultiImagesFrameBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvMore;

    @NonNull
    public final FrameLayout expireViewContainer;

    @NonNull
    public final ImageView goToGroupPic;

    @NonNull
    public final RelativeLayout parentLayout;

    @NonNull
    public final RelativeLayout topContainer;

    @NonNull
    public final TextView tvIndicator;

    @NonNull
    public final TextView tvOriginal;

    @NonNull
    public final HackyViewPager viewPager;

    @Bindable
    protected FlutterMultiLangModel mLangModel;

    /**
     * The super call must run before the view fields are assigned; _localFieldCount sizes the
     * tracking of observed fields.
     */
    protected MultiImagesFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView tvMore,
            FrameLayout expireViewContainer,
            ImageView goToGroupPic,
            RelativeLayout parentLayout,
            RelativeLayout topContainer,
            TextView tvIndicator,
            TextView tvOriginal,
            HackyViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMore = tvMore;
        this.expireViewContainer = expireViewContainer;
        this.goToGroupPic = goToGroupPic;
        this.parentLayout = parentLayout;
        this.topContainer = topContainer;
        this.tvIndicator = tvIndicator;
        this.tvOriginal = tvOriginal;
        this.viewPager = viewPager;
    }

    /**
     * Abstract here; whatever the subclass does with the model, getLangModel returns only what
     * ends up in mLangModel.
     */
    public abstract void setLangModel(@Nullable FlutterMultiLangModel langModel);

    @Nullable
    public FlutterMultiLangModel getLangModel() {
        // Returns null until a model has been set, so callers must allow for that.
        return mLangModel;
    }

    @NonNull
    public static MultiImagesFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Same as the deprecated overload, with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static MultiImagesFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Inflates and binds in one step; with attachToRoot true the result is added to root.
        return ViewDataBinding.<MultiImagesFrameBinding>inflateInternal(inflater, R.layout.multi_images_frame, root, attachToRoot, component);
    }

    @NonNull
    public static MultiImagesFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes are not resolved against any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MultiImagesFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parent null and attach false: the caller adds the root view itself.
        return ViewDataBinding.<MultiImagesFrameBinding>inflateInternal(inflater, R.layout.multi_images_frame, null, false, component);
    }

    public static MultiImagesFrameBinding bind(@NonNull View view) {
        // Uses the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a multi_images_frame layout, or the mapper throws.
     */
    @Deprecated
    public static MultiImagesFrameBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a multi_images_frame layout, since the mapper resolves the
        // binding by this layout id.
        return (MultiImagesFrameBinding) bind(component, view, R.layout.multi_images_frame);
    }
}
