/*
 * Binds the settings layout. The static tables tell mapBindings that view index 2 contains four
 * included layouts at slots 18 to 21 and that five views are found by resource id, which gives a
 * 26-slot array that the constructor casts into fields. The four nested bindings are attached as
 * contained bindings, and invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * all pass through to them so the tree rebinds as one. This binding's own work is skin styling,
 * applied only when bit 0x10 is set; the bits for the nested bindings only mark the parent as
 * pending.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FagXtchatSettingBindingImpl extends FagXtchatSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 26 is the total slot count and matches the array size passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(26);
        // Index 2 is the container view. The layout names, slot indices and layout ids are
        // parallel arrays, so entry k of each array describes the same include.
        sIncludes.setIncludes(2, new String[]{"group_participants_layout", "fag_xtchat_setting_search_child", "fag_xtchat_setting_section1", "fag_xtchat_setting_section2"},
            new int[]{18, 19, 20, 21},
            new int[]{R.layout.group_participants_layout, R.layout.fag_xtchat_setting_search_child, R.layout.fag_xtchat_setting_section1, R.layout.fag_xtchat_setting_section2});
        // These views are found by id instead of by tag; each id maps to the slot it fills, so the
        // toolbar view lands in slot 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.ViewIds.titlebar, 17);
        sViewsWithIds.put(R.ViewIds.ll_group_announcement, 22);
        sViewsWithIds.put(R.ViewIds.switch_new_view_history, 23);
        sViewsWithIds.put(R.ViewIds.switch_auto_translate, 24);
        sViewsWithIds.put(R.ViewIds.delGroupRecord, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout topLayout;
    @NonNull
    private final android.widget.LinearLayout mainLayout;
    /**
     * Slot 2 is the view whose children include the four nested layouts; this class never styles
     * it.
     */
    @NonNull
    private final android.widget.LinearLayout bottomLayout;
    @NonNull
    private final android.widget.ImageView arrowImage;

    /**
     * mapBindings fills slots 0 to 25 from tags, ids and includes and then passes the array to the
     * private constructor.
     */
    public FagXtchatSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FagXtchatSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 4 gives one observer slot to each nested binding, matching the four
        // cases in onFieldChange. The toolbar slot goes through ToolbarBinding.bind and becomes
        // null when mapBindings found no view for slot 17.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[3]
            , (com.galvonex.ui.common.CommonListItem) bindings[25]
            , (android.widget.LinearLayout) bindings[13]
            , (com.galvonex.im.group.setting.ui.TipView) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (com.melvenix.client.databinding.GroupParticipantsLayoutBinding) bindings[18]
            , (android.widget.LinearLayout) bindings[6]
            , (com.melvenix.client.databinding.FagXtchatSettingSearchChildBinding) bindings[19]
            , (com.melvenix.client.databinding.FagXtchatSettingSection1Binding) bindings[20]
            , (com.melvenix.client.databinding.FagXtchatSettingSection2Binding) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[24]
            , (androidx.appcompat.widget.SwitchCompat) bindings[23]
            , (bindings[17] != null) ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[17]) : null
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.hintText.setTag(null);
        this.contentFrame.setTag(null);
        this.sectionLayout.setTag(null);
        this.tipView.setTag(null);
        this.searchLayout.setTag(null);
        // setContainedBinding makes the nested binding send its rebind requests to this parent;
        // nested roots keep their own tags.
        setContainedBinding(this.participantsBinding);
        this.historyLayout.setTag(null);
        setContainedBinding(this.searchChildBinding);
        setContainedBinding(this.section1Binding);
        setContainedBinding(this.section2Binding);
        this.clearHistoryText.setTag(null);
        // Slots 0, 1, 2 and 5 are not exposed by the abstract class, so they are stored privately
        // here for styling.
        this.topLayout = (android.widget.LinearLayout) bindings[0];
        this.topLayout.setTag(null);
        this.mainLayout = (android.widget.LinearLayout) bindings[1];
        this.mainLayout.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[2];
        this.bottomLayout.setTag(null);
        this.arrowImage = (android.widget.ImageView) bindings[5];
        this.arrowImage.setTag(null);
        this.infoText1.setTag(null);
        this.infoText2.setTag(null);
        this.infoText3.setTag(null);
        this.infoText4.setTag(null);
        setRootTag(root);
        // This overwrites the all-ones initial mask with 0x10 and invalidates each child, so the
        // first pass styles everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the styling bit and drops any pending nested-binding bits, because
                // each child is invalidated on its own just below.
                mDirtyFlags = 0x10L;
        }
        participantsBinding.invalidateAll();
        searchChildBinding.invalidateAll();
        section1Binding.invalidateAll();
        section2Binding.invalidateAll();
        // Because the children are contained bindings, their own rebind requests also route
        // through this one, so a single pass runs the whole tree.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks its own bits first and then each child in turn; the first pending one
        // short-circuits the rest.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (participantsBinding.hasPendingBindings()) {
            return true;
        }
        if (searchChildBinding.hasPendingBindings()) {
            return true;
        }
        if (section1Binding.hasPendingBindings()) {
            return true;
        }
        if (section2Binding.hasPendingBindings()) {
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
        // Gives each nested binding the same lifecycle owner as the parent.
        super.setLifecycleOwner(lifecycleOwner);
        participantsBinding.setLifecycleOwner(lifecycleOwner);
        searchChildBinding.setLifecycleOwner(lifecycleOwner);
        section1Binding.setLifecycleOwner(lifecycleOwner);
        section2Binding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 to 3 map to the nested bindings in reverse field order: 0 is section2, 1 is
        // section1, 2 is the search child and 3 is participants.
        switch (localFieldId) {
            case 0 :
                return onChangeSection2Binding((com.melvenix.client.databinding.FagXtchatSettingSection2Binding) object, fieldId);
            case 1 :
                return onChangeSection1Binding((com.melvenix.client.databinding.FagXtchatSettingSection1Binding) object, fieldId);
            case 2 :
                return onChangeSearchChildBinding((com.melvenix.client.databinding.FagXtchatSettingSearchChildBinding) object, fieldId);
            case 3 :
                return onChangeParticipantsBinding((com.melvenix.client.databinding.GroupParticipantsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSection2Binding(com.melvenix.client.databinding.FagXtchatSettingSection2Binding SectionBinding, int fieldId) {
        // Only fieldId 0 counts as a change. It sets bit 0x1, which executeBindings never tests,
        // so its only effect is to make hasPendingBindings true and allow a pass that runs the
        // children.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSection1Binding(com.melvenix.client.databinding.FagXtchatSettingSection1Binding SectionBinding, int fieldId) {
        // Same pattern for section1, using bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSearchChildBinding(com.melvenix.client.databinding.FagXtchatSettingSearchChildBinding SearchChildBinding, int fieldId) {
        // Same pattern for the search child, using bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeParticipantsBinding(com.melvenix.client.databinding.GroupParticipantsLayoutBinding ParticipantsBinding, int fieldId) {
        // Same pattern for participants, using bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them under the lock, so a change that arrives
        // mid-pass is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Styling runs only for invalidateAll's 0x10; for example, a pass triggered by bit 0x1
        // alone goes straight to the children.
        if ((dirtyFlags & 0x10L) != 0) {

            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subtitleText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.hintText, R.color.text_common_base_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.contentFrame, R.drawable.selector_foreground);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sectionLayout, R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tipView, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.tipView, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.searchLayout, R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.historyLayout, R.drawable.selector_foreground);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.clearHistoryText, R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.clearHistoryText, R.color.red_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(topLayout, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(mainLayout, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.arrowImage, R.drawable.common_tip_arrow);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.infoText1, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.infoText2, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.infoText3, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.infoText3, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.infoText4, R.color.text_common_base_1);
        }
        // These calls run on every pass whatever the bits are; each child executes its own
        // bindings only if it has pending work.
        executeBindingsOn(participantsBinding);
        executeBindingsOn(searchChildBinding);
        executeBindingsOn(section1Binding);
        executeBindingsOn(section2Binding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): section2Binding
        flag 1 (0x2L): section1Binding
        flag 2 (0x4L): searchChildBinding
        flag 3 (0x8L): participantsBinding
        flag 4 (0x10L): null
    flag mapping end*/
}
