/*
 * Binds the mini app screen layout. It finds its views and three included sub-layouts, sets fixed
 * background and text colour resources through DatabindingAdapterUtils, and passes lifecycle,
 * invalidation and rebinding on to the included bindings. The constructor maps the inflated tree
 * into a twelve-slot array, hands the slots to the parent class, registers the includes as
 * contained bindings and ends with invalidateAll. When an include reports a change, onFieldChange
 * sets one bit in mDirtyFlags. executeBindings later drains those bits under the object lock and
 * reapplies colours only when the 0x8 bit is set. It always runs the includes' pending bindings,
 * and the stub's once it is inflated.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.client.R;

public class ActMiniappBindingImpl extends ActMiniappBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Twelve slots cover the whole layout: slot 0 carries the toolbar_mini include at slot 3,
        // and slot 1 carries the refresh and SSL-error includes at slots 4 and 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0
                , new String[] {"toolbar_mini"}
                , new int[] {3}
                , new int[] {R.layout.toolbar_mini}
        );
        sIncludes.setIncludes(1
                , new String[] {"webview_refresh", "webview_ssl_error"}
                , new int[] {4, 5}
                , new int[] {R.layout.webview_refresh, R.layout.webview_ssl_error}
        );
        // Views without a binding tag are found by ID and placed in slots 6 to 11, after the
        // tagged and included slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.web_drawer_view, 6);
        sViewsWithIds.put(R.ViewIds.act_web_swv, 7);
        sViewsWithIds.put(R.ViewIds.mini_app_loading_layout, 8);
        sViewsWithIds.put(R.ViewIds.mini_app_loading_app_icon, 9);
        sViewsWithIds.put(R.ViewIds.mini_app_loading_anim, 10);
        sViewsWithIds.put(R.ViewIds.act_web_vs_bottom, 11);
    }

    public ActMiniappBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the whole array in one walk of the view tree, and the private
        // constructor then consumes it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActMiniappBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed fields, one per include, matching localFieldId 0 to 2 in
        // onFieldChange. Slot 0 is the root view, and the ViewStub in slot 11 is wrapped so its
        // binding exists only after inflation.
        super(bindingComponent, root, 3
                , (android.widget.FrameLayout) bindings[1]
                , (com.melvenix.client.databinding.WebviewRefreshBinding) bindings[4]
                , (com.galvonex.web.ui.SystemStatusRelativeLayout) bindings[0]
                , (com.melvenix.client.databinding.WebviewSslErrorBinding) bindings[5]
                , (com.galvonex.web.view.SampleWebView) bindings[7]
                , new ViewStubProxy((ViewStub) bindings[11])
                , (com.airbnb.lottie.LottieAnimationView) bindings[10]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[8]
                , (com.melvenix.client.databinding.ToolbarMiniBinding) bindings[3]
                , (android.view.View) bindings[6]
        );
        // Clearing the tags removes the binding markers that mapBindings read on the tagged views.
        this.rootFrame.setTag(null);
        // Registering each include as contained sets this binding as its container, so rebinds the
        // include requests are routed through this binding.
        setContainedBinding(this.refreshBinding);
        this.statusLayout.setTag(null);
        setContainedBinding(this.sslErrorBinding);
        // The stub's binding, created when it inflates, is given this binding as its container in
        // the same way.
        this.emptyStub.setContainingBinding(this);
        this.titleText.setTag(null);
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        // Runs last so every field that executeBindings touches is assigned first; it also
        // replaces the all-ones starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x8 bit is set, so the next pass repaints colours; the include bits
                // stay clear because each include is invalidated separately just below.
                mDirtyFlags = 0x8L;
        }
        toolbarBinding.invalidateAll();
        refreshBinding.invalidateAll();
        sslErrorBinding.invalidateAll();
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked under the lock, then the includes are asked one by one without
            // it; the first pending one ends the check with true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (refreshBinding.hasPendingBindings()) {
            return true;
        }
        if (sslErrorBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored for any variable id, and the call always returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The same owner is passed to each include, so they observe against this binding's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
        refreshBinding.setLifecycleOwner(lifecycleOwner);
        sslErrorBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the include's position among the 3 observed fields: 0 toolbar, 1
        // refresh, 2 SSL error. Any other id returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarMini((com.melvenix.client.databinding.ToolbarMiniBinding) object, fieldId);
            case 1 :
                return onChangeWebviewRefresh((com.melvenix.client.databinding.WebviewRefreshBinding) object, fieldId);
            case 2 :
                return onChangeWebviewSslError((com.melvenix.client.databinding.WebviewSslErrorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarMini(com.melvenix.client.databinding.ToolbarMiniBinding ToolbarMini, int fieldId) {
        // Only field id 0 sets this include's bit (0x1) and reports a change; other field ids are
        // ignored. The two handlers below follow the same rule with 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWebviewRefresh(com.melvenix.client.databinding.WebviewRefreshBinding WebviewRefresh, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWebviewSslError(com.melvenix.client.databinding.WebviewSslErrorBinding WebviewSslError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting inside the lock means a change that arrives during this pass
            // sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the copy is 0x8, so colours are applied. After only a
        // refresh change it is 0x2, 0x2 & 0x8 is 0, so colours are skipped but the includes still
        // run below.
        if ((dirtyFlags & 0x8L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootFrame, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_1);
        }
        // The includes are flushed on every pass, whatever bits were set.
        executeBindingsOn(toolbarBinding);
        executeBindingsOn(refreshBinding);
        executeBindingsOn(sslErrorBinding);
        // getBinding stays null until the stub inflates, so the stub layout is skipped before
        // then.
        if (emptyStub.getBinding() != null) {
            executeBindingsOn(emptyStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar_mini
        flag 1 (0x2L): webview_refresh
        flag 2 (0x4L): webview_ssl_error
        flag 3 (0x8L): null
    flag mapping end*/
}
