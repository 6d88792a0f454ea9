/*
 * Concrete binding for tt_check_dialog with no variables or observable fields; it only applies
 * fixed skin resources. The constructor maps the root and three buttons into a four-slot array,
 * clears their tags and calls invalidateAll, which sets the single dirty bit and requests a
 * rebind. executeBindings then takes and clears the flags under the lock. When bit 0x1 is set, it
 * passes colour and drawable ids to DatabindingAdapterUtils for the root background and for each
 * button's background and text colour.
 */
package com.oppo.im.ttverify.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class TtCheckDialogBindingImpl extends TtCheckDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no extra views looked up by id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;

    public TtCheckDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of bound views: index 0 is the LinearLayout root, and indices 1 to 3 are
        // the three buttons in the order the superclass constructor takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TtCheckDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tags used to locate the views are cleared, and setRootTag then attaches this binding
        // to the root.
        this.mboundView0.setTag(null);
        this.setFaceBtn.setTag(null);
        this.setFingerBtn.setTag(null);
        this.setGestureBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever used. The field starts as all ones, so the binding reports
                // pending work from creation until the first executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any variableId and stores nothing; no code here reads a variable.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means an invalidateAll during binding
            // sets the bit again, and the change is applied on the next pass. For example, after
            // invalidateAll the flags are 0x1, 0x1 & 0x1 is nonzero and all seven adapter calls
            // run; a second pass with flags 0 does nothing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidColorTextCommonWithe = 0;
        int androidDrawableTtWorkbenchDialogButtonBgSelector = 0;
        int androidColorBackgroundAlertComponent = 0;

        if ((dirtyFlags & 0x1L) != 0) {

                // resource ids, resolved by the skin adapters
                androidColorTextCommonWithe = R.color.text_common_withe;
                androidDrawableTtWorkbenchDialogButtonBgSelector = R.drawable.tt_workbench_dialog_button_bg_selector;
                androidColorBackgroundAlertComponent = R.color.background_alert_component;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            DatabindingAdapterUtils.setViewBackground(this.mboundView0, androidColorBackgroundAlertComponent);
            DatabindingAdapterUtils.setViewBackground(this.setFaceBtn, androidDrawableTtWorkbenchDialogButtonBgSelector);
            DatabindingAdapterUtils.setTextViewTextColor(this.setFaceBtn, androidColorTextCommonWithe);
            DatabindingAdapterUtils.setViewBackground(this.setFingerBtn, androidDrawableTtWorkbenchDialogButtonBgSelector);
            DatabindingAdapterUtils.setTextViewTextColor(this.setFingerBtn, androidColorTextCommonWithe);
            DatabindingAdapterUtils.setViewBackground(this.setGestureBtn, androidDrawableTtWorkbenchDialogButtonBgSelector);
            DatabindingAdapterUtils.setTextViewTextColor(this.setGestureBtn, androidColorTextCommonWithe);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
