/*
 * Binds the ad mini-app layout. The root container is slot 0, the two included bindings are slots
 * 1 and 2, and the WebView is slot 3. There are no variables or expressions. The binding only
 * watches its two child bindings and passes invalidation, the lifecycle owner and execution on to
 * them.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.client.R;
import com.galvonex.web.miniapp.ad.AdWebView;

public class ActAdMiniappBindingImpl extends ActAdMiniappBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts ;
    @Nullable
    private static final SparseIntArray viewsWithIds ;
    static {
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(4);
        // Both includes sit directly under the root in slot 0. Their bindings go into slots 1
        // (refresh) and 2 (SSL error).
        includedLayouts.setIncludes(0,
                new String[] {"webview_refresh", "webview_ssl_error"},
                new int[] {1, 2},
                new int[] {R.layout.webview_refresh, R.layout.webview_ssl_error});
        viewsWithIds =
                new SparseIntArray();
        // The WebView has an id but no expressions, so it lands in slot 3.
        viewsWithIds.put(R.ViewIds.act_web_swv, 3);
    }
    // flag 0 (0x1L): refreshBinding, flag 1 (0x2L): sslErrorBinding, flag 2 (0x4L): 全部重新绑定
    private long mDirtyFlags = -1L;
    public ActAdMiniappBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private ActAdMiniappBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 matches onFieldChange: refreshBinding is field 0 and
        // sslErrorBinding is field 1.
        super(bindingComponent, root, 2
                , (FrameLayout) bindings[0]
                , (WebviewRefreshBinding) bindings[1]
                , (WebviewSslErrorBinding) bindings[2]
                , (AdWebView) bindings[3]
        );
        this.adContainer.setTag(null);
        // Both children are registered, so they follow this binding's rebinds.
        setContainedBinding(this.refreshBinding);
        setContainedBinding(this.sslErrorBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the full-rebind bit. Both children are invalidated next, so their
                // views refresh in the same pass.
                mDirtyFlags = 4L;
        }
        refreshBinding.invalidateAll();
        sslErrorBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has dirty bits or either child still has work. Refresh is
            // checked before SSL error.
            if (mDirtyFlags != 0) {
                return true;
            }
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
        // The layout declares no variables, so every id reports true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        refreshBinding.setLifecycleOwner(lifecycleOwner);
        sslErrorBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a child change by its local field id: 0 sets bit 0x1 and 1 sets bit 0x2. Any
        // other id returns false.
        switch (localFieldId) {
            case 0 :
                return onRefreshBindingChanged((WebviewRefreshBinding) object, fieldId);
            case 1 :
                return onSslErrorBindingChanged((WebviewSslErrorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onRefreshBindingChanged(WebviewRefreshBinding childBinding, int fieldId) {
        switch (fieldId) {
            // Only field id 0 of the child marks it dirty. Other ids return false and cause no
            // rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSslErrorBindingChanged(WebviewSslErrorBinding childBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read, because this binding has no views of its own
        // to update. Each pass only runs the children, refresh first, then SSL error.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(refreshBinding);
        executeBindingsOn(sslErrorBinding);
    }
}
