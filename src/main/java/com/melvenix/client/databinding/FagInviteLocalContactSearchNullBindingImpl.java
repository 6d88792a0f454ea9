/*
 * Styles a view holding a message text, a login button and their container, using fixed resources.
 * The constructor maps three slots and calls invalidateAll. The next executeBindings consumes the
 * single flag bit and applies the text colors and backgrounds. No observable fields or included
 * layouts exist, so only invalidateAll sets the flag.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagInviteLocalContactSearchNullBindingImpl extends FagInviteLocalContactSearchNullBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewIds = null;
    }

    public FagInviteLocalContactSearchNullBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    private FagInviteLocalContactSearchNullBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 2 login button, 1 message text and 0 root container.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.loginButton.setTag(null);
        this.messageText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock so the styling runs once per invalidateAll.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The button takes both its text color and its background from selector resource ids.
            // The message text and root container take plain color ids.
            DatabindingAdapterUtils.setTextViewTextColor(loginButton, R.drawable.selector_btn_common_login_textcolor);
            DatabindingAdapterUtils.setViewBackground(loginButton, R.drawable.selector_btn_common_login);
            DatabindingAdapterUtils.setTextViewTextColor(messageText, R.color.text_common_base_3);
            DatabindingAdapterUtils.setViewBackground(rootLayout, R.color.background_common_2);
        }
    }
}
