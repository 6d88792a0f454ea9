/*
 * Binds a bottom bar of framed icon buttons, a text label and thin separators, setting each view's
 * background or text colour once from fixed resources. The public constructor locates the views,
 * and the private one keeps them and schedules the first bind. No variables or observed fields are
 * read, so only invalidateAll can make executeBindings do any work. The mDirtyFlags field is
 * shared by invalidateAll, hasPendingBindings and executeBindings, and every access to it is
 * guarded by this object's lock.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class MsgMoreBottomBindingImpl extends MsgMoreBottomBinding  {

    /**
     * Null means the layout has no include tags, so mapBindings has no nested bindings to build
     * here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These are views that have an id but no binding expression; mapBindings stores each one
        // at the index given here (16 and 17), after the slots used by bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.merge_msg_image_view, 16);
        sViewsWithIds.put(R.ViewIds.assistant_record_image_view, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.view.View separatorView1;
    @NonNull
    private final android.view.View separatorView2;
    @NonNull
    private final android.view.View separatorView3;
    @NonNull
    private final android.view.View separatorView4;
    @NonNull
    private final android.view.View separatorView5;

    public MsgMoreBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 18 covers indices 0 to 17. Index 0 is the root, and 16 and 17 are the
        // id-only views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private MsgMoreBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the base constructor's parameter order, not the array order, so
        // indices jump (9, 17, 12, 4 ...). A swapped index would fail its cast or bind the wrong
        // view. The 0 means there are no observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.FrameLayout) bindings[11]
            );
        // Clears the tag that mapBindings used to find each bound view, leaving the tag free for
        // other code.
        this.frameFirst.setTag(null);
        this.iconSecond.setTag(null);
        this.frameSecond.setTag(null);
        this.iconThird.setTag(null);
        this.frameThird.setTag(null);
        this.iconFourth.setTag(null);
        this.frameFourth.setTag(null);
        this.labelText.setTag(null);
        // Index 0 is the layout root, which this class keeps for itself because the base binding
        // has no field for it.
        this.rootLayout =  (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.separatorView1 =  (android.view.View) bindings[10];
        this.separatorView1.setTag(null);
        this.separatorView2 =  (android.view.View) bindings[13];
        this.separatorView2.setTag(null);
        this.separatorView3 =  (android.view.View) bindings[3];
        this.separatorView3.setTag(null);
        this.separatorView4 =  (android.view.View) bindings[6];
        this.separatorView4.setTag(null);
        this.separatorView5 =  (android.view.View) bindings[8];
        this.separatorView5.setTag(null);
        this.frameFifth.setTag(null);
        this.frameSixth.setTag(null);
        // Tags the root with this binding so the binding can later be found from the view.
        setRootTag(root);
        // Sets the single dirty bit and asks for a rebind, so the initial backgrounds and colours
        // are applied on the next frame rather than during construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with 0x1, the only bit executeBindings
                // tests.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; requestRebind only schedules executeBindings and does not run
        // it in this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means an invalidateAll has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id but stores nothing, because executeBindings reads no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so an invalidateAll that arrives during
        // the setters below sets the bit again for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after invalidateAll the flags are 0x1, so 0x1 & 0x1 is nonzero and all 17
        // calls run. On a later pass with flags 0 they are skipped.
        if ((dirtyFlags & 0x1L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.frameFirst, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.iconSecond, com.melvenix.client.R.drawable.itsm_btn_selector);
                DatabindingAdapterUtils.setViewBackground(this.frameSecond, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.iconThird, com.melvenix.client.R.drawable.collection_btn_selector);
                DatabindingAdapterUtils.setViewBackground(this.frameThird, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.iconFourth, com.melvenix.client.R.drawable.delete_btn_selector);
                DatabindingAdapterUtils.setViewBackground(this.frameFourth, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.labelText, com.melvenix.client.R.drawable.selector_listview_item);
                // labelText is the only view here that gets both a background and a text colour.
                DatabindingAdapterUtils.setTextViewTextColor(this.labelText, com.melvenix.client.R.color.blue_common_2);
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.separatorView1, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.separatorView2, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.separatorView3, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.separatorView4, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.separatorView5, com.melvenix.client.R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.frameFifth, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.frameSixth, com.melvenix.client.R.color.background_common_2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
