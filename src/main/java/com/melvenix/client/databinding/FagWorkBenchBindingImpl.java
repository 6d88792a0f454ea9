/*
 * Binds a workbench layout of 31 view slots, one of them an included webview_refresh layout, and
 * paints fixed colors and images onto ten of its views through DatabindingAdapterUtils.
 * Construction walks the root view into a slot array, hands the typed views to
 * FagWorkBenchBinding, clears their tags, links the included binding and invalidates everything.
 * The two bits of mDirtyFlags, read and written only under the instance lock, decide what
 * executeBindings does: 0x2 reapplies the static resources and 0x1 records a change reported by
 * the included binding. The included binding is invalidated, asked for pending work, given the
 * lifecycle owner and executed alongside this one.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagWorkBenchBindingImpl extends FagWorkBenchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 31 is the total number of slots in the bindings array; the included webview_refresh
        // layout fills slot 11 and sits inside the view in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        sIncludes.setIncludes(1,
                new String[] {"webview_refresh"},
                new int[] {11},
                new int[] {com.melvenix.client.R.layout.webview_refresh});
        // Views that are only looked up by ID fill slots 12 to 30; slots 0 to 10 hold the views
        // this class binds or clears tags on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.melvenix.client.R.id.rl_time_shape_bg2, 12);
        sViewsWithIds.put(com.melvenix.client.R.id.rl_time_bg2, 13);
        sViewsWithIds.put(com.melvenix.client.R.id.srl_refresh, 14);
        sViewsWithIds.put(com.melvenix.client.R.id.ch_header, 15);
        sViewsWithIds.put(com.melvenix.client.R.id.fl_text_container, 16);
        sViewsWithIds.put(com.melvenix.client.R.id.fl_translation, 17);
        sViewsWithIds.put(com.melvenix.client.R.id.v_share_text_touch, 18);
        sViewsWithIds.put(com.melvenix.client.R.id.rl_time_shape_bg, 19);
        sViewsWithIds.put(com.melvenix.client.R.id.rl_time_bg, 20);
        sViewsWithIds.put(com.melvenix.client.R.id.fr_app_list, 21);
        sViewsWithIds.put(com.melvenix.client.R.id.v_mask, 22);
        sViewsWithIds.put(com.melvenix.client.R.id.vp_app_list, 23);
        sViewsWithIds.put(com.melvenix.client.R.id.ll_view_pager_indicator, 24);
        sViewsWithIds.put(com.melvenix.client.R.id.rl_share_text, 25);
        sViewsWithIds.put(com.melvenix.client.R.id.fl_animation_view, 26);
        sViewsWithIds.put(com.melvenix.client.R.id.lav_wave, 27);
        sViewsWithIds.put(com.melvenix.client.R.id.rl_avatar_and_checkin, 28);
        sViewsWithIds.put(com.melvenix.client.R.id.iv_avatar, 29);
        sViewsWithIds.put(com.melvenix.client.R.id.fra_work_bench_arrow, 30);
    }
    // views
    @NonNull
    private final FrameLayout mboundView1;

    public FagWorkBenchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 31-slot array using both static tables, and the private
        // constructor then reads views from it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FagWorkBenchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching onFieldChange where webviewRefresh
        // is local field 0; the cast order must match the superclass constructor's parameter
        // order.
        super(bindingComponent, root, 1
            , (com.melvenix.client.databinding.WebviewRefreshBinding) bindings[11]
            , (com.galvonex.ui.view.WorkbenchHeader) bindings[15]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[0]
            , (com.galvonex.ui.view.WorkBenchTextContainerFrameLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[27]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[13]
            , (com.galvonex.ui.view.MatrixImageView) bindings[19]
            , (com.galvonex.ui.view.MatrixImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[14]
            , (com.galvonex.web.view.SampleWebView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[18]
            , (androidx.viewpager.widget.ViewPager) bindings[23]
            );
        // Tags on the mapped views are set to null once the slots are filled.
        this.backgroundFrame.setTag(null);
        this.imageAppStore.setTag(null);
        this.imageSearch.setTag(null);
        // Slot 1 has no superclass field, so this class keeps it to clear its tag.
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rlRoot.setTag(null);
        // Links the included binding so its changes can reach onFieldChange as local field 0.
        setContainedBinding(this.webviewRefresh);
        this.textLeft.setTag(null);
        this.textRight.setTag(null);
        this.textTitle.setTag(null);
        this.viewDivider.setTag(null);
        this.vMask.setTag(null);
        this.vShareTextTouch.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 so the first executeBindings applies every resource.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit, which is harmless because the
                // included binding is invalidated on the next line anyway.
                mDirtyFlags = 0x2L;
        }
        webviewRefresh.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if this binding has any dirty bit or the included binding
            // reports its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (webviewRefresh.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id and value is ignored and true is still returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner so both observe on one lifecycle.
        webviewRefresh.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only one; any other id returns false and marks nothing.
                return onWebviewRefreshChanged((com.melvenix.client.databinding.WebviewRefreshBinding) object, fieldId);
        }
        return false;
    }
    private boolean onWebviewRefreshChanged(com.melvenix.client.databinding.WebviewRefreshBinding WebviewRefresh, int fieldId) {
        // 0 is BR._all: the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks the change so hasPendingBindings reports true; other field ids leave
                    // the flags untouched.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock means a change that arrives during execution
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll the flags are 0x2, so 0x2 & 0x2 is nonzero and all ten resources are
        // applied; with only 0x1 set, 0x1 & 0x2 is 0 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                DatabindingAdapterUtils.setViewBackground(vMask, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(textTitle, com.melvenix.client.R.color.text_common_base_1);
                DatabindingAdapterUtils.setImageViewSource(imageSearch, com.melvenix.client.R.drawable.ic_line_search);
                DatabindingAdapterUtils.setImageViewSource(imageAppStore, com.melvenix.client.R.drawable.selector_btn_app_store);
                DatabindingAdapterUtils.setViewBackground(vShareTextTouch, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(backgroundFrame, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(rlRoot, com.melvenix.client.R.color.background_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(textLeft, com.melvenix.client.R.color.text_common_withe);
                DatabindingAdapterUtils.setTextViewTextColor(textRight, com.melvenix.client.R.color.text_common_withe);
                DatabindingAdapterUtils.setViewBackground(viewDivider, com.melvenix.client.R.color.background_common_2);
        }
        // Runs on every pass, whichever bits were set, so the included layout stays in step with
        // this one.
        executeBindingsOn(webviewRefresh);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): webviewRefresh
        flag 1 (0x2L): null
    flag mapping end*/
}
