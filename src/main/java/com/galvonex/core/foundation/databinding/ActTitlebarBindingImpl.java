/*
 * Binds the title bar layout. The constructor lets mapBindings walk the inflated tree into a
 * 53-slot array, hands those views to ActTitlebarBinding, clears their binding tags and starts a
 * first rebind. mDirtyFlags is the only tracked state: invalidateAll sets bit 0x1, and
 * executeBindings reads and clears it under the object's lock, then applies fixed colors and
 * drawables through DatabindingAdapterUtils. The included titlebar_center_title binding is
 * invalidated, checked, given the lifecycle owner and executed along with this one. No variables
 * or observed fields are bound, so each rebind re-applies the same resource ids.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class ActTitlebarBindingImpl extends ActTitlebarBinding {

    /**
     * Included layouts, indexed by the slot of their parent view; only mapBindings reads them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots for views that are found by id instead of by a binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 53 is the slot count and must match the size passed to mapBindings in the public
        // constructor, or high slots such as 52 would fall outside the array. The include sits
        // under slot 1 (rlTitleCenter), and its binding goes to slot 19 with layout
        // R.layout.titlebar_center_title.
        sIncludes = new ViewDataBinding.IncludedLayouts(53);
        sIncludes.setIncludes(1,
            new String[] {"titlebar_center_title"},
            new int[] {19},
            new int[] {R.layout.titlebar_center_title});
        // Covers slots 20 through 52. Slots 0 to 18 are not listed here; they are exactly the
        // views whose tags the constructor clears, and slot 19 is the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.rl_fellow_avatar, 20);
        sViewsWithIds.put(R.ViewIds.titlebar_iv_title, 21);
        sViewsWithIds.put(R.ViewIds.titlebar_iv_title_frame, 22);
        sViewsWithIds.put(R.ViewIds.announcement_layout, 23);
        sViewsWithIds.put(R.ViewIds.rlFirstRight, 24);
        sViewsWithIds.put(R.ViewIds.tvFirstRight, 25);
        sViewsWithIds.put(R.ViewIds.rlSecondRight, 26);
        sViewsWithIds.put(R.ViewIds.tvSecondRight, 27);
        sViewsWithIds.put(R.ViewIds.announcement_pic, 28);
        sViewsWithIds.put(R.ViewIds.iv_btn_right_red_point, 29);
        sViewsWithIds.put(R.ViewIds.btn_right_register, 30);
        sViewsWithIds.put(R.ViewIds.btn_right_switch, 31);
        sViewsWithIds.put(R.ViewIds.special_attention, 32);
        sViewsWithIds.put(R.ViewIds.special_attention_icon, 33);
        sViewsWithIds.put(R.ViewIds.special_attention_text, 34);
        sViewsWithIds.put(R.ViewIds.ll_btn_admin, 35);
        sViewsWithIds.put(R.ViewIds.btn_admin, 36);
        sViewsWithIds.put(R.ViewIds.tv_useradmin_tip, 37);
        sViewsWithIds.put(R.ViewIds.btn_popup, 38);
        sViewsWithIds.put(R.ViewIds.btn_more_bottom, 39);
        sViewsWithIds.put(R.ViewIds.btn_more_button_red_point, 40);
        sViewsWithIds.put(R.ViewIds.tv_app_store_btn, 41);
        sViewsWithIds.put(R.ViewIds.chat_title_layout, 42);
        sViewsWithIds.put(R.ViewIds.chat_groupname_normal, 43);
        sViewsWithIds.put(R.ViewIds.right_status_layout, 44);
        sViewsWithIds.put(R.ViewIds.groupName_iv_status, 45);
        sViewsWithIds.put(R.ViewIds.status_chat_grouptop_ll_root, 46);
        sViewsWithIds.put(R.ViewIds.status_chat_grouptop_iv_status, 47);
        sViewsWithIds.put(R.ViewIds.status_chat_grouptop_ll_status, 48);
        sViewsWithIds.put(R.ViewIds.status_chat_grouptop_iv_icon, 49);
        sViewsWithIds.put(R.ViewIds.todo_title_layout, 50);
        sViewsWithIds.put(R.ViewIds.fetchLayout, 51);
        sViewsWithIds.put(R.ViewIds.fetch_loading, 52);
    }
    // views
    @NonNull
    private final TextView tvTitleInner;
    /**
     * Child binding from slot 19; invalidation, pending checks, the lifecycle owner and execution
     * are all passed on to it.
     */
    @Nullable
    private final TitlebarCenterTitleBinding includedTitlebarCenterTitle;

    /**
     * Bit 0x1 is the only flag that is read. The initial -1 sets every bit, so the binding counts
     * as pending even before the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActTitlebarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 53-slot array that the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    private ActTitlebarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, matching onFieldChange, which always returns false. Each cast slot
        // goes to the ActTitlebarBinding parameter at the same position; for example, the second
        // argument, slot 23, becomes layoutAnnouncement. Reordering these lines reassigns fields
        // without any compile error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[36]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[39]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[51]
            , (com.airbnb.lottie.LottieAnimationView) bindings[52]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[18]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[50]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the binding tag that each of slots 0 to 18 carried while mapBindings searched, so
        // getTag on these views returns null afterwards.
        this.layoutTitlebarBg.setTag(null);
        this.ivNavClose.setTag(null);
        this.tvLeftTitle.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitleRight.setTag(null);
        this.tvTitle.setTag(null);
        this.tvSecondaryTitle.setTag(null);
        // Slot 19 holds the child binding object, not a view; setContainedBinding makes this
        // binding its parent, so the child's rebinds run through this one.
        this.includedTitlebarCenterTitle = (TitlebarCenterTitleBinding) bindings[19];
        setContainedBinding(this.includedTitlebarCenterTitle);
        this.tvTitleInner = (android.widget.TextView) bindings[17];
        this.tvTitleInner.setTag(null);
        this.tvRightTitle.setTag(null);
        this.tvOptionalTitle.setTag(null);
        this.tvStatusTop.setTag(null);
        this.tvTitleBottom.setTag(null);
        this.viewSeparator.setTag(null);
        this.rlTitleCenter.setTag(null);
        this.layoutTitlebarContainer.setTag(null);
        this.tvTitleHint.setTag(null);
        this.tvLeftLabel.setTag(null);
        this.tvLeftSub.setTag(null);
        this.tvTitleRightHint.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding(root) can find
        // it.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, so the theme values
        // apply without any setter being called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is written under the same lock that executeBindings uses to read and clear
        // it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The child is invalidated as well; without this, a full refresh would leave the center
        // title's views unchanged.
        includedTitlebarCenterTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own flags are checked under the lock and the child is asked outside it; true is
        // returned if either one has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedTitlebarCenterTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Passed on so the included binding observes the same lifecycle owner as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedTitlebarCenterTitle.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * With zero local fields nothing is observed, so no field change can mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step, so an invalidateAll that arrives
        // after the swap sets 0x1 again and forces another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All locals start at 0 and are assigned only when 0x1 is set. The adapter calls below
        // test the same bit, so the zeros never reach DatabindingAdapterUtils.
        int textCommonWithe = 0;
        int sepratorLineCommonLight = 0;
        int textCommonBase1 = 0;
        int selectorIconUserInfoShare = 0;
        int selectorNavBtnCloseV8 = 0;
        int blueCommon3 = 0;
        int bgExtGroupIcon = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            textCommonWithe = R.color.text_common_withe;
            sepratorLineCommonLight = R.color.seprator_line_common_light;
            textCommonBase1 = R.color.text_common_base_1;
            selectorIconUserInfoShare = R.drawable.selector_icon_user_info_share;
            selectorNavBtnCloseV8 = R.drawable.selector_nav_btn_close_v8;
            blueCommon3 = R.color.blue_common_3;
            bgExtGroupIcon = R.drawable.bg_ext_group_icon;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Each call passes a resource id captured above; with flags 0x1, layoutTitlebarBg
            // receives R.color.blue_common_3 and ivNavClose receives
            // R.drawable.selector_nav_btn_close_v8.
            DatabindingAdapterUtils.setViewBackground(this.layoutTitlebarBg, blueCommon3);
            DatabindingAdapterUtils.setImageViewSource(this.ivNavClose, selectorNavBtnCloseV8);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvLeftTitle, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvSubtitle, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvTitleRight, textCommonBase1);
            DatabindingAdapterUtils.setViewBackground(this.tvTitle, bgExtGroupIcon);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvTitle, textCommonWithe);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvSecondaryTitle, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvTitleInner, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvRightTitle, textCommonWithe);
            DatabindingAdapterUtils.setViewBackground(this.tvOptionalTitle, bgExtGroupIcon);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvOptionalTitle, textCommonWithe);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvStatusTop, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvTitleBottom, textCommonBase1);
            DatabindingAdapterUtils.setViewBackground(this.viewSeparator, sepratorLineCommonLight);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvTitleHint, textCommonBase1);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvLeftLabel, textCommonWithe);
            DatabindingAdapterUtils.setTextViewTextColor(this.tvLeftSub, textCommonWithe);
            DatabindingAdapterUtils.setViewBackground(this.tvTitleRightHint, selectorIconUserInfoShare);
        }
        // Runs outside the dirty check, so the child's pending bindings are executed in the same
        // pass even when this binding had nothing to do.
        executeBindingsOn(includedTitlebarCenterTitle);
    }
}
