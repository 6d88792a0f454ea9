/*
 * Binds an 18-slot layout that has no variables or observed fields, so all it does is apply fixed
 * skin resources. mapBindings fills the bindings array, with slots 10 to 17 coming from the id
 * table. The private constructor casts each slot to its view type for the base class, clears the
 * tags on the views it styles, and calls invalidateAll. That sets the single dirty bit, so the
 * next executeBindings applies the backgrounds and text colours once. A later pass repeats them
 * only after another invalidateAll.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActGroupFileMainBindingImpl extends ActGroupFileMainBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array. Views listed here go to the given slot, while
     * slots 0 to 9 are filled from the views' binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.melvenix.client.R.id.rl_left, 10);
        sViewsWithIds.put(com.melvenix.client.R.id.gf_nav_head_iv_back, 11);
        sViewsWithIds.put(com.melvenix.client.R.id.gf_common_tab, 12);
        sViewsWithIds.put(com.melvenix.client.R.id.gf_viewpager, 13);
        sViewsWithIds.put(com.melvenix.client.R.id.bottomSpacer, 14);
        sViewsWithIds.put(com.melvenix.client.R.id.img_delete, 15);
        sViewsWithIds.put(com.melvenix.client.R.id.img_move, 16);
        sViewsWithIds.put(com.melvenix.client.R.id.img_forward, 17);
    }

    public ActGroupFileMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the length of the bindings array, which must be larger than the highest slot used
        // here (17).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActGroupFileMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed, which is why onFieldChange can always
        // return false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (com.flyco.tablayout.CommonTabLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.galvonex.common.ui.NoScrollViewPager) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        // These views were located through their tags, so the tags are cleared and left free for
        // other uses of View.getTag.
        this.bottomForwardView.setTag(null);
        this.bottomMoreActionLayout.setTag(null);
        this.bottomSelectedLayout.setTag(null);
        this.bottomTabLayout.setTag(null);
        this.middleText.setTag(null);
        this.removeOkTitle.setTag(null);
        this.searchIconView.setTag(null);
        this.selectedCount.setTag(null);
        this.tvForwardRemainSize.setTag(null);
        this.tvForwardSelectedCount.setTag(null);
        // Registers this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Runs last, after every field is set, and marks the skin bindings as pending for the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is only read or written while holding the lock on this. invalidateAll and
        // executeBindings can otherwise interleave and lose a bit.
        synchronized(this) {
                // 0x1L is the only flag in use, so a plain assignment sets the full mask.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no child bindings, so this binding's own flags decide the answer.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }




    @Override
    protected void executeBindings() {
        // Takes a copy of the flags and clears them in one locked step. Any invalidation after
        // that sets the flags again and asks for a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The skin resources are constants, so they are applied only when bit 0x1 is set. For
        // example, invalidateAll leaves 0x1, and 0x1 & 0x1 is non-zero, so all the calls below
        // run. A later pass with flags 0 skips them.
        if ((dirtyFlags & 0x1L) != 0) {

                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomForwardView, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomMoreActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomSelectedLayout, com.melvenix.client.R.color.background_common_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomTabLayout, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.middleText, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.removeOkTitle, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.searchIconView, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.selectedCount, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvForwardRemainSize, com.melvenix.client.R.color.selector_btn_chatfile_bottom_menu);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvForwardSelectedCount, com.melvenix.client.R.color.selector_btn_chatfile_bottom_menu);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
