/*
 * Concrete binding for dialog_assistant_reminder, mapping seven slots: the root FrameLayout, four
 * views found by id and two included button layouts with their own bindings. Construction maps the
 * tree, passes slots 1 to 6 to the base constructor and links both child bindings to this one.
 * Each override that deals with state also reaches the children. invalidateAll dirties them,
 * hasPendingBindings asks them, setLifecycleOwner forwards to them and executeBindings runs them
 * after taking this binding's flags.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the dialog_assistant_reminder layout.
 */
public class DialogAssistantReminderBindingImpl extends DialogAssistantReminderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two buttons are included layout_assistant_reminder_btn layouts under the root (slot 0).
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The included bindings land in slots 3 and 4, in the same order as the layout names and
        // ids listed here.
        sIncludes.setIncludes(0,
            new String[] {"layout_assistant_reminder_btn", "layout_assistant_reminder_btn"},
            new int[] {3, 4},
            new int[] {R.layout.layout_assistant_reminder_btn, R.layout.layout_assistant_reminder_btn});
        // The ids map to the remaining slots 1, 2, 5 and 6, so together with the root and the two
        // includes all seven slots are filled.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.tv_content, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public DialogAssistantReminderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover indices 0 to 6, the highest index used by the tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DialogAssistantReminderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (LayoutAssistantReminderBtnBinding) bindings[3]
            , (LayoutAssistantReminderBtnBinding) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers each included binding as contained by this one, which matches the child calls
        // made in invalidateAll and executeBindings.
        setContainedBinding(this.layoutGotIt);
        setContainedBinding(this.layoutViewNow);
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        layoutGotIt.invalidateAll();
        layoutViewNow.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here, even when this binding's
        // own flags are clear.
        if (layoutGotIt.hasPendingBindings()) {
            return true;
        }
        if (layoutViewNow.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bindings get the same owner, so they follow the same lifecycle as this one.
        layoutGotIt.setLifecycleOwner(lifecycleOwner);
        layoutViewNow.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This binding's own flags are cleared first, then each child runs its pass; this binding
        // has no expressions of its own to apply.
        executeBindingsOn(layoutGotIt);
        executeBindingsOn(layoutViewNow);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
