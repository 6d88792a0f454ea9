/*
 * Binds a settings layout's views, and on the first binding pass gives them skin colours and
 * backgrounds, while passing invalidation, lifecycle and rebinding on to one included child
 * binding. The two static tables tell mapBindings how many view slots there are, which slot holds
 * the include and which slots hold views found only by id. The constructors then hand those slots
 * to the superclass and keep the rest as private fields. mDirtyFlags is shared by invalidateAll,
 * onSearchChildChanged, hasPendingBindings and executeBindings under this object's lock: bit 0x2
 * starts the skin pass and bit 0x1 records a change reported by the include.
 */
package com.melvenix.client.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FagXtpublicInfoBindingImpl extends FagXtpublicInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdToIndex;

    static {
        // The table is sized to the same 53 slots that mapBindings fills. setIncludes(2, ...) says
        // that the view in slot 2 holds one included layout, named by the string, whose binding
        // goes into slot 41 and is inflated from the given layout resource.
        includedLayouts = new ViewDataBinding.IncludedLayouts(53);
        includedLayouts.setIncludes(2,
            new String[] {"fag_xtchat_setting_search_child"},
            new int[] {41},
            new int[] {com.melvenix.client.R.layout.fag_xtchat_setting_search_child});
        // Views that are reached only by their id get fixed slot numbers here, and mapBindings
        // stores each one it finds in that slot. Together with slot 41 from the include, this
        // covers slots 40 to 52.
        viewIdToIndex = new android.util.SparseIntArray();
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.titlebar, 40);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.iv_userhead, 42);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switch_top, 43);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switch_fold, 44);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switch_disturb, 45);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switch_disturb2, 46);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switchVideo, 47);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switchVideoDisable, 48);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switch_push, 49);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.switch_collect, 50);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.tv_badge_tag, 51);
        viewIdToIndex.put(com.melvenix.client.R.ViewIds.lay_admin_show, 52);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ScrollView scrollView;
    @NonNull
    private final android.widget.TextView textView1;
    @NonNull
    private final android.widget.TextView textView2;
    @NonNull
    private final android.widget.TextView textView3;
    @NonNull
    private final android.widget.TextView textView4;
    @NonNull
    private final android.widget.TextView textView5;
    @NonNull
    private final android.widget.RelativeLayout relativeLayout2;
    @NonNull
    private final android.widget.TextView textView6;
    @NonNull
    private final android.widget.TextView textView7;
    @NonNull
    private final android.widget.TextView textView8;
    @NonNull
    private final android.widget.LinearLayout linearLayout1;
    @NonNull
    private final android.view.View separatorView;
    @NonNull
    private final android.widget.LinearLayout linearLayout2;

    public FagXtpublicInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings walks root once and uses the two static tables to fill a 53-entry array. The
        // private constructor then reads each view from this array by slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, includedLayouts, viewIdToIndex));
    }
    private FagXtpublicInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the included binding, which onFieldChange
        // knows as local field 0. Slot 40 is wrapped with ToolbarBinding.bind only when
        // mapBindings found a view there, so that argument can be null. Slot 41 is passed through
        // as the include's binding object.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[27]
            , (com.galvonex.im.group.setting.ui.TipView) bindings[29]
            , (com.melvenix.client.databinding.FagXtchatSettingSearchChildBinding) bindings[41]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[39]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[9]
            , (android.widget.LinearLayout) bindings[33]
            , (android.view.View) bindings[32]
            , (androidx.appcompat.widget.SwitchCompat) bindings[50]
            , (androidx.appcompat.widget.SwitchCompat) bindings[45]
            , (androidx.appcompat.widget.SwitchCompat) bindings[46]
            , (androidx.appcompat.widget.SwitchCompat) bindings[44]
            , (androidx.appcompat.widget.SwitchCompat) bindings[49]
            , (androidx.appcompat.widget.SwitchCompat) bindings[43]
            , (androidx.appcompat.widget.SwitchCompat) bindings[47]
            , (androidx.appcompat.widget.SwitchCompat) bindings[48]
            , bindings[40] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[40]) : null
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[38]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[16]
            );
        // Each bound view's tag is cleared so that the layout's binding tags are not left on the
        // views once mapping is done.
        this.categoryChat.setTag(null);
        this.channelTypeTextView.setTag(null);
        // Registers the include as a child of this binding, so the include's rebind requests are
        // routed through this one.
        setContainedBinding(this.include);
        this.contactTitleMr2.setTag(null);
        this.contactTitleMrTv.setTag(null);
        this.publicuserNameTextView.setTag(null);
        this.layFold.setTag(null);
        this.layFoldSetting.setTag(null);
        this.layNotify.setTag(null);
        this.layPullback.setTag(null);
        this.layVideoCall.setTag(null);
        this.layVideoSetting.setTag(null);
        this.mainLayout.setTag(null);
        // Slots 0, 1, 3, 4, 6, 7 and the TextViews below are not passed to the superclass, so they
        // are kept here. Most of them are restyled in executeBindings; rootLayout is only
        // untagged.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.textView1 = (android.widget.TextView) bindings[12];
        this.textView1.setTag(null);
        this.textView2 = (android.widget.TextView) bindings[18];
        this.textView2.setTag(null);
        this.textView3 = (android.widget.TextView) bindings[21];
        this.textView3.setTag(null);
        this.textView4 = (android.widget.TextView) bindings[25];
        this.textView4.setTag(null);
        this.textView5 = (android.widget.TextView) bindings[28];
        this.textView5.setTag(null);
        this.relativeLayout2 = (android.widget.RelativeLayout) bindings[3];
        this.relativeLayout2.setTag(null);
        this.textView6 = (android.widget.TextView) bindings[31];
        this.textView6.setTag(null);
        this.textView7 = (android.widget.TextView) bindings[34];
        this.textView7.setTag(null);
        this.textView8 = (android.widget.TextView) bindings[37];
        this.textView8.setTag(null);
        this.linearLayout1 = (android.widget.LinearLayout) bindings[4];
        this.linearLayout1.setTag(null);
        this.separatorView = (android.view.View) bindings[6];
        this.separatorView.setTag(null);
        this.linearLayout2 = (android.widget.LinearLayout) bindings[7];
        this.linearLayout2.setTag(null);
        this.tipsTextView.setTag(null);
        this.publicQuitButton.setTag(null);
        this.separatorSetdisturb2.setTag(null);
        this.separatorT.setTag(null);
        this.linearLayout33.setTag(null);
        this.lineVoice.setTag(null);
        this.textP.setTag(null);
        this.textQ.setTag(null);
        this.textR.setTag(null);
        this.separatorS.setTag(null);
        this.separatorT2.setTag(null);
        this.separatorU.setTag(null);
        this.separatorV.setTag(null);
        this.separatorW.setTag(null);
        // invalidateAll comes last so that every field, the include included, is assigned before
        // the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are overwritten rather than ORed, leaving only 0x2, the bit that
                // starts the skin pass. A pending 0x1 is cleared here, and executeBindings never
                // tests 0x1 in any case.
                mDirtyFlags = 0x2L;
        }
        // The include is invalidated too, so its own bindings rerun when
        // executeBindingsOn(include) is reached during the rebind that follows.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. If none is set, the answer comes from the include,
            // and that check runs outside this lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is accepted and nothing is stored, so callers always get true back.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner so that both bindings follow one lifecycle.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is handled; any other id reports that nothing
        // changed.
        switch (localFieldId) {
            case 0 :
                return onSearchChildChanged((com.melvenix.client.databinding.FagXtchatSettingSearchChildBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSearchChildChanged(com.melvenix.client.databinding.FagXtchatSettingSearchChildBinding SearchChild, int fieldId) {
        // Returning true marks the change as relevant so the base class schedules a rebind. Any
        // fieldId other than 0 is ignored and returns false.
        switch (fieldId) {
            // field id 0 stands for a change of all properties
            case 0: {
                synchronized(this) {
                        // The bit is ORed in so that a pending 0x2 from invalidateAll is kept.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared as one step under the lock. A change that arrives
        // during the pass then sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The skin pass runs only when 0x2 is set, that is, after invalidateAll. Example: flags of
        // 0x1 give 0x1 & 0x2 = 0, so only executeBindingsOn(include) runs. The field's all-ones
        // start value never reaches a pass, because the constructor's invalidateAll replaces it
        // with 0x2 first.
        if (((dirtyFlags & 0x2L) != 0)) {
                // Each call passes a resource id rather than a resolved colour or drawable, so
                // resolving it is left to DatabindingAdapterUtils.
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.categoryChat, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.channelTypeTextView, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.channelTypeTextView, com.melvenix.client.R.color.background_common_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.contactTitleMr2, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.contactTitleMrTv, com.melvenix.client.R.drawable.common_tip_arrow);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.publicuserNameTextView, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layFold, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layFoldSetting, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layNotify, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layPullback, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layVideoCall, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layVideoSetting, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mainLayout, com.melvenix.client.R.color.background_common_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.scrollView, com.melvenix.client.R.color.background_common_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView1, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView2, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView3, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView4, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView5, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.relativeLayout2, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView6, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView7, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textView8, com.melvenix.client.R.color.red_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.linearLayout1, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorView, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.linearLayout2, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tipsTextView, com.melvenix.client.R.color.text_common_base_3);
                // publicQuitButton gets two calls, one for its background and one for its text
                // colour.
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.publicQuitButton, com.melvenix.client.R.drawable.oppo_btn_selector);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.publicQuitButton, com.melvenix.client.R.color.text_common_withe);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.separatorSetdisturb2, com.melvenix.client.R.color.text_common_base_1);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorT, com.melvenix.client.R.color.background_common_2);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.linearLayout33, com.melvenix.client.R.drawable.selector_listview_item);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.lineVoice, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textP, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textQ, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.textR, com.melvenix.client.R.color.text_common_base_3);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorS, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorT2, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorU, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorV, com.melvenix.client.R.color.seprator_line_common_light);
                com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorW, com.melvenix.client.R.color.seprator_line_common_light);
        }
        // The include is executed on every pass, whatever the flags, so its pending bindings
        // finish within the same pass as this one.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include.all
        flag 1 (0x2L): null
    flag mapping end*/
}
