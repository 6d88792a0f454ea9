/*
 * Binds the name-recognition system message layout. The constructor resolves seven views, passes
 * six to the base class and keeps the root, then calls invalidateAll to schedule a rebind.
 * executeBindings applies a fixed divider background and action text colour through
 * DatabindingAdapterUtils whenever bit 0 of dirtyFlags is set. No variables or observables feed
 * it.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.im.chat.view.YZJTextView;

public class MessageNameRecognitionSystemMsgBindingImpl extends MessageNameRecognitionSystemMsgBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1 so the first executeBindings sees bit 0 set and applies the colours even before
     * invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout itemLayout;

    static {
        // mapBindings fills slots 3 to 6 from these ids. Slots 0 to 2 are the root, actionText and
        // divider, whose tags the constructor clears.
        viewIdMap.put(R.ViewIds.content_layout, 3);
        viewIdMap.put(R.ViewIds.name_icon, 4);
        viewIdMap.put(R.ViewIds.name_body, 5);
        viewIdMap.put(R.ViewIds.button_layout, 6);
    }

    public MessageNameRecognitionSystemMsgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private MessageNameRecognitionSystemMsgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match these indices: bindings[1] is the YZJTextView and
        // bindings[2] is the divider View.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (LinearLayout) bindings[3], (View) bindings[2], (LinearLayout) bindings[5], (YZJTextView) bindings[1], (ImageView) bindings[4]);
        this.divider.setTag(null);
        this.itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);

        // Sets bit 0 and requests a rebind, so both colours are applied on the first pass.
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
        // Returns true for any variable id without storing it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means an invalidateAll that runs during the
            // colour calls sets bit 0 again for a later pass, so that invalidation is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // After invalidateAll, dirtyFlags is 1 and 1 & 1 is non-zero, so both colours are applied.
        // A second call finds 0 and skips them.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.divider, R.color.seprator_line_common_light);
            DatabindingAdapterUtils.setTextViewTextColor(this.actionText, R.color.blue_common_3);
        }
    }
}
