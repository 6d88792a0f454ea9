/*
 * Ties the web screen layout to its binding and keeps the two included layouts and any inflated
 * stub layouts in step with it. It has no variables; its own work is applying background colors on
 * a full rebind. invalidateAll, hasPendingBindings and setLifecycleOwner each extend to the
 * refresh and SSL-error child bindings. executeBindings runs those two children and also any stub
 * bindings that exist.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActWebBindingImpl extends ActWebBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // The include table is sized to the 13 slots. The refresh and SSL-error layouts sit inside
        // the view at slot 1, and their bindings land in slots 3 and 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, new String[]{"webview_refresh", "webview_ssl_error"}, new int[]{3, 4}, new int[]{R.layout.webview_refresh, R.layout.webview_ssl_error});
        sViewsWithIds = new SparseIntArray();
        // Eight views are located by id into slots 5 to 12; slots 0, 1 and 2 come from binding
        // tags.
        sViewsWithIds.put(R.id.act_web_root, 5);
        sViewsWithIds.put(R.id.web_drawer_view, 6);
        sViewsWithIds.put(R.id.act_web_progress, 7);
        sViewsWithIds.put(R.id.act_web_vs_bottom, 8);
        sViewsWithIds.put(R.id.act_web_vs_debug, 9);
        sViewsWithIds.put(R.id.loading_relative_ll, 10);
        sViewsWithIds.put(R.id.loading_lottie_web, 11);
        sViewsWithIds.put(R.id.bottom_sheet_layout, 12);
    }

    public ActWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are declared, ids 0 and 1, for the two child bindings that
        // onFieldChange handles. Stub slots 8, 9 and 12 are wrapped in ViewStubProxy here.
        super(bindingComponent, root, 2
                , (android.widget.FrameLayout) bindings[1], (android.widget.ProgressBar) bindings[7], (WebviewRefreshBinding) bindings[3], (com.galvonex.web.ui.SystemStatusRelativeLayout) bindings[5], (WebviewSslErrorBinding) bindings[4], (com.galvonex.web.view.SampleWebView) bindings[2], new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[8]), new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[9]), new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[12]), (com.airbnb.lottie.LottieAnimationView) bindings[11], (android.widget.RelativeLayout) bindings[10], (android.view.View) bindings[6]
        );
        this.actWebWebContentFrame.setTag(null);
        // Each child is marked as contained by this binding, so a rebind the child requests is
        // routed through this one.
        setContainedBinding(this.refresh);
        setContainedBinding(this.sslError);
        this.webView.setTag(null);
        this.viewStubBottom.setContainingBinding(this);
        this.viewStubDebug.setContainingBinding(this);
        this.viewStubSheetLayoutBottom.setContainingBinding(this);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the full-rebind bit and invalidates both children, so one call refreshes the
            // whole included tree.
            mDirtyFlags = 0x4L;
        }
        refresh.invalidateAll();
        sslError.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if this binding or either child has dirty bits; inflated stub bindings
        // are not checked.
        if (refresh.hasPendingBindings()) {
            return true;
        }
        if (sslError.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Both children get the same lifecycle owner, so any LiveData they bind follows this
        // screen's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.refresh.setLifecycleOwner(lifecycleOwner);
        this.sslError.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeRefresh((WebviewRefreshBinding) object, fieldId);
            case 1:
                return onChangeSslError((WebviewSslErrorBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeRefresh(WebviewRefreshBinding Refresh, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSslError(WebviewSslErrorBinding SslError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            DatabindingAdapterUtils.setViewBackground(this.actWebWebContentFrame, R.color.background_common_1);
            DatabindingAdapterUtils.setViewBackground(this.webView, R.color.background_common_1);
        }
        // The children are executed on every pass, whatever this binding's own flags were, so
        // their pending changes are applied here.
        executeBindingsOn(refresh);
        executeBindingsOn(sslError);
        // A stub has a binding only after it is inflated, so uninflated stubs are skipped.
        if (viewStubBottom.getBinding() != null) {
            executeBindingsOn(viewStubBottom.getBinding());
        }
        if (viewStubDebug.getBinding() != null) {
            executeBindingsOn(viewStubDebug.getBinding());
        }
        if (viewStubSheetLayoutBottom.getBinding() != null) {
            executeBindingsOn(viewStubSheetLayoutBottom.getBinding());
        }
    }
    /* flag mapping

      flag 0 (0x1L): refresh
      flag 1 (0x2L): sslError
      flag 2 (0x4L): null
    flag mapping end*/
}
