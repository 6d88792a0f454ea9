/*
 * Connects the fag_xtchat_setting_section1 layout to its binding. The constructor maps the root
 * and nine id-marked views into a ten-slot array, hands slots 1 to 9 to the base class in order,
 * and wraps slot 2 in its own avatar binding. No variable or observable field is bound, so each
 * rebind pass only clears mDirtyFlags and then runs the avatar binding's pass. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under this object's lock, and each also
 * reaches into the avatar binding, so the two bindings are marked, checked and run together.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the fag_xtchat_setting_section1 layout.
 */
public class FagXtchatSettingSection1BindingImpl extends FagXtchatSettingSection1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view is found by id, so no binding tags are cleared.
        sViewsWithIds = new SparseIntArray();
        // The value is the view's slot in the bindings array. Slot 0 is the root, so the ids take
        // 1 to 9, and the constructor's casts read the same numbers.
        sViewsWithIds.put(R.ViewIds.group_name_text, 1);
        sViewsWithIds.put(R.ViewIds.ll_group_avatar, 2);
        sViewsWithIds.put(R.ViewIds.robot_title_text, 3);
        sViewsWithIds.put(R.ViewIds.group_admin_setting, 4);
        sViewsWithIds.put(R.ViewIds.tv_group_robot_usage_tip, 5);
        sViewsWithIds.put(R.ViewIds.shortcut_apps_text, 6);
        sViewsWithIds.put(R.ViewIds.qrcode_text, 7);
        sViewsWithIds.put(R.ViewIds.group_classify, 8);
        sViewsWithIds.put(R.ViewIds.group_nickname_list, 9);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FagXtchatSettingSection1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus the nine ids mapped above, and it must stay one more than the
        // number of mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FagXtchatSettingSection1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which matches onFieldChange never
        // reporting a change. Slot 2 is wrapped only when that view was found; otherwise the
        // avatar binding passed up is null.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (bindings[2] != null) ? new FagXtchatSettingAvatarBindingImpl(bindingComponent, (View) bindings[2]) : null
            , (android.widget.TextView) bindings[3]
            , (com.galvonex.ui.common.CommonListItem) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.galvonex.ui.common.CommonListItem) bindings[8]
            , (com.galvonex.ui.common.CommonListItem) bindings[9]
            );
        // The root's plain tag is cleared before setRootTag attaches this binding to the root.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the avatar binding as a child of this binding.
        setContainedBinding(this.avatarBinding);
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the all-bits start value to bit 0, the single flag in the mapping below.
                mDirtyFlags = 0x1L;
        }
        // The avatar binding is invalidated too, so one call here marks both layouts for the next
        // pass.
        avatarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own flags are checked first, and the avatar binding is asked only
            // when they are clear. Example: right after executeBindings, mDirtyFlags is 0, so the
            // answer is whatever the avatar binding reports.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (avatarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        // Reading and clearing under the lock means an invalidateAll running at the same time
        // cannot set its flag between the two steps and have it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view of this layout takes a value, so the only work of the pass is the avatar
        // binding's own pending pass.
        executeBindingsOn(avatarBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
