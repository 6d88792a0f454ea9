/*
 * Connects the views of an inflated layout to this binding and gives each of them a fixed color,
 * background or image resource. The public constructor has mapBindings fill a 76-slot array from
 * the root view. The private constructor passes most of those slots to the superclass fields,
 * keeps the rest in private fields, clears their tags and finally calls invalidateAll, which sets
 * one dirty bit and asks for a rebind. executeBindings later reads and clears that bit under the
 * object's lock and, when it was set, hands every skinned view a constant resource id through
 * DatabindingAdapterUtils. No variables or observable fields feed these bindings, so every pass
 * applies the same values.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;

/**
 * The public view fields used below, such as tvSummary, btnPrimary, the llSetting rows and
 * tvLabel1 to tvLabel18, are inherited from ActAdminSettingBinding and are assigned through the
 * long super call in the private constructor.
 */
public class ActAdminSettingBindingImpl extends ActAdminSettingBinding  {

    /**
     * Null because no included layout is resolved through the library's include mechanism; the
     * toolbar is instead found by id through viewIdMap and wrapped by hand with
     * ToolbarBinding.bind at slot 58.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // Maps a view id to a slot in the bindings array that mapBindings fills, so views can be
        // found by id as well as by binding tag. The values run from 58 to 75, and each must stay
        // below the array size of 76 passed in the public constructor. Adding an entry means
        // raising that size and passing the new slot to the super call.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(com.melvenix.client.R.ViewIds.titlebar, 58);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_update_space_group, 59);
        viewIdMap.put(com.melvenix.client.R.ViewIds.group_manager_link_space_root, 60);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_open_addmember_by_manager, 61);
        viewIdMap.put(com.melvenix.client.R.ViewIds.divider_edit_groupname, 62);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_group_search, 63);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_add_member_needs_prove, 64);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_only_manager_edit_group_name, 65);
        viewIdMap.put(com.melvenix.client.R.ViewIds.group_add_ext_friend_line, 66);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_only_manager_pin, 67);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_only_manager_can_clip_msg, 68);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_only_manager_at, 69);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_group_add_ext_friend, 70);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_group_add_robot, 71);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_exit_group_notice, 72);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_new_view_history, 73);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_banned, 74);
        viewIdMap.put(com.melvenix.client.R.ViewIds.switch_same_one_leaves, 75);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Private views, like the rootLayout above, are used only inside this class: each is cast out
     * of the bindings array in the private constructor and given its skin resource in
     * executeBindings.
     */
    @NonNull
    private final android.widget.ImageView arrowImage;
    @NonNull
    private final android.widget.TextView groupNameLabel;
    @NonNull
    private final android.view.View firstDivider;
    @NonNull
    private final android.widget.LinearLayout spaceRow;
    @NonNull
    private final android.widget.LinearLayout addMemberRow;
    @NonNull
    private final android.view.View searchDivider;
    @NonNull
    private final android.view.View addExtFriendDivider;
    @NonNull
    private final android.widget.LinearLayout pinRow;
    @NonNull
    private final android.view.View clipMsgDivider;
    @NonNull
    private final android.widget.LinearLayout atRow;
    @NonNull
    private final android.view.View atDivider;
    @NonNull
    private final android.widget.LinearLayout robotRow;
    @NonNull
    private final android.view.View robotDivider;
    @NonNull
    private final android.view.View bottomDivider;
    @NonNull
    private final android.widget.ImageView rowArrowImage;
    @NonNull
    private final android.widget.TextView firstValueLabel;
    @NonNull
    private final android.widget.TextView secondValueLabel;
    @NonNull
    private final android.widget.TextView thirdValueLabel;
    @NonNull
    private final android.widget.TextView fourthValueLabel;

    public ActAdminSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns an array of 76 slots, indices 0
        // to 75, which the private constructor then splits between the superclass fields and this
        // class's own fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, includedLayouts, viewIdMap));
    }
    private ActAdminSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable local fields to track, which matches
        // onFieldChange always returning false. Each cast must match the type and the order of the
        // superclass constructor parameters: a slot of the wrong type fails with
        // ClassCastException during construction, and a wrong index puts the wrong view in a
        // field. The toolbar is bound only when slot 58 is non-null, and null is passed otherwise.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[57]
            , (android.widget.FrameLayout) bindings[62]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (android.widget.FrameLayout) bindings[66]
            , (android.widget.TextView) bindings[41]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[64]
            , (androidx.appcompat.widget.SwitchCompat) bindings[74]
            , (androidx.appcompat.widget.SwitchCompat) bindings[72]
            , (androidx.appcompat.widget.SwitchCompat) bindings[70]
            , (androidx.appcompat.widget.SwitchCompat) bindings[71]
            , (androidx.appcompat.widget.SwitchCompat) bindings[63]
            , (androidx.appcompat.widget.SwitchCompat) bindings[73]
            , (androidx.appcompat.widget.SwitchCompat) bindings[69]
            , (androidx.appcompat.widget.SwitchCompat) bindings[68]
            , (androidx.appcompat.widget.SwitchCompat) bindings[65]
            , (androidx.appcompat.widget.SwitchCompat) bindings[67]
            , (androidx.appcompat.widget.SwitchCompat) bindings[61]
            , (androidx.appcompat.widget.SwitchCompat) bindings[75]
            , (androidx.appcompat.widget.SwitchCompat) bindings[59]
            , bindings[58] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[58]) : null
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[53]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[20]
            );
        // Once mapBindings has placed these views in the array, their tags are cleared so the tags
        // are free for other use. Only views that executeBindings styles are cleared here. The
        // switches, the two FrameLayouts, the slot 60 row and the toolbar come from the id map and
        // keep their tags.
        this.tvSummary.setTag(null);
        this.btnPrimary.setTag(null);
        this.llAdminEntry.setTag(null);
        this.tvAdminName.setTag(null);
        this.tvTips.setTag(null);
        this.llSettingOne.setTag(null);
        this.llSettingTwo.setTag(null);
        this.llSettingFour.setTag(null);
        this.llSettingFive.setTag(null);
        this.llSettingSix.setTag(null);
        this.llSettingSeven.setTag(null);
        this.llSettingEight.setTag(null);
        this.llSettingNine.setTag(null);
        this.llSettingTen.setTag(null);
        this.llSettingEleven.setTag(null);
        this.llSettingTwelve.setTag(null);
        this.llSettingThirteen.setTag(null);
        // Slot 0 holds the layout's root, cast to LinearLayout. It later receives the base
        // background color.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.arrowImage = (android.widget.ImageView) bindings[11];
        this.arrowImage.setTag(null);
        this.groupNameLabel = (android.widget.TextView) bindings[12];
        this.groupNameLabel.setTag(null);
        this.firstDivider = (android.view.View) bindings[15];
        this.firstDivider.setTag(null);
        this.spaceRow = (android.widget.LinearLayout) bindings[17];
        this.spaceRow.setTag(null);
        this.addMemberRow = (android.widget.LinearLayout) bindings[21];
        this.addMemberRow.setTag(null);
        this.searchDivider = (android.view.View) bindings[23];
        this.searchDivider.setTag(null);
        this.addExtFriendDivider = (android.view.View) bindings[26];
        this.addExtFriendDivider.setTag(null);
        this.pinRow = (android.widget.LinearLayout) bindings[27];
        this.pinRow.setTag(null);
        this.clipMsgDivider = (android.view.View) bindings[29];
        this.clipMsgDivider.setTag(null);
        this.atRow = (android.widget.LinearLayout) bindings[30];
        this.atRow.setTag(null);
        this.atDivider = (android.view.View) bindings[32];
        this.atDivider.setTag(null);
        this.robotRow = (android.widget.LinearLayout) bindings[33];
        this.robotRow.setTag(null);
        this.robotDivider = (android.view.View) bindings[35];
        this.robotDivider.setTag(null);
        this.bottomDivider = (android.view.View) bindings[38];
        this.bottomDivider.setTag(null);
        // Slot 4 is an ImageView given the same arrow drawable as arrowImage in slot 11.
        this.rowArrowImage = (android.widget.ImageView) bindings[4];
        this.rowArrowImage.setTag(null);
        this.firstValueLabel = (android.widget.TextView) bindings[43];
        this.firstValueLabel.setTag(null);
        this.secondValueLabel = (android.widget.TextView) bindings[55];
        this.secondValueLabel.setTag(null);
        this.thirdValueLabel = (android.widget.TextView) bindings[6];
        this.thirdValueLabel.setTag(null);
        this.fourthValueLabel = (android.widget.TextView) bindings[9];
        this.fourthValueLabel.setTag(null);
        // These label fields are inherited, and their tags are cleared here alongside the private
        // ones, before the root is tagged.
        this.tvLabel1.setTag(null);
        this.tvLabel2.setTag(null);
        this.tvLabel3.setTag(null);
        this.tvLabel4.setTag(null);
        this.tvLabel5.setTag(null);
        this.tvLabel6.setTag(null);
        this.tvLabel7.setTag(null);
        this.tvLabel8.setTag(null);
        this.tvLabel9.setTag(null);
        this.tvLabel10.setTag(null);
        this.tvLabel11.setTag(null);
        this.tvLabel12.setTag(null);
        this.tvLabel13.setTag(null);
        this.tvLabel14.setTag(null);
        this.tvLabel15.setTag(null);
        this.tvLabel16.setTag(null);
        this.tvLabel17.setTag(null);
        this.tvLabel18.setTag(null);
        this.btnSecondary.setTag(null);
        this.tvFooter.setTag(null);
        this.llFooter.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from that view
        // later. invalidateAll must come last, after every field is assigned, because the rebind
        // it requests dereferences all of these views.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty flags to exactly 0x1 under the lock, replacing whatever was there, including
     * the all-ones starting value. requestRebind is called after the lock is released, so
     * scheduling executeBindings never happens while this object's monitor is held.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set. Because the flags start as all ones and
     * invalidateAll then sets 0x1, a new binding returns true until executeBindings runs and
     * clears the flags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * There are no variable fields in this class, so nothing is stored, and the method returns
     * true whatever the id or value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returning false means no field change ever marks this binding dirty. Only invalidateAll sets
     * the flag.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies the flags and resets them to 0 while holding the lock, then tests the copy outside
     * it. If invalidateAll runs during the pass, it sets the bit again and the next rebind repeats
     * the work. For example, after construction the copy is 0x1 and 0x1 & 0x1 is non-zero, so
     * every call below runs. A second call before any invalidation copies 0, the test fails and
     * nothing is applied.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // Each call passes an R.color or R.drawable resource id, not a resolved color or
                // drawable, to the DatabindingAdapterUtils helper. The views in slots 58 to 75 get
                // no call here.
                DatabindingAdapterUtils.setTextViewTextColor(this.tvSummary, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setViewBackground(this.btnPrimary, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.btnPrimary, com.melvenix.client.R.color.red_common_2
                 );
                // Clickable rows such as llAdminEntry and the llSetting rows share the
                // selector_listview_item drawable as their background.
                DatabindingAdapterUtils.setViewBackground(this.llAdminEntry, com.melvenix.client.R.drawable.selector_listview_item
                 );
                // Plain text blocks such as tvAdminName, tvTips and groupNameLabel get the base
                // background color plus the text_common_base_3 text color.
                DatabindingAdapterUtils.setViewBackground(this.tvAdminName, com.melvenix.client.R.color.background_common_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvAdminName, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setViewBackground(this.tvTips, com.melvenix.client.R.color.background_common_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvTips, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingOne, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingTwo, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingFour, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingFive, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingSix, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingSeven, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingEight, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingNine, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingTen, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingEleven, com.melvenix.client.R.drawable.selector_listview_item
                 );
                // llSettingTwelve differs from the other llSetting rows: it gets the flat
                // background_common_2 color instead of the list-item selector, as llFooter does at
                // the end.
                DatabindingAdapterUtils.setViewBackground(this.llSettingTwelve, com.melvenix.client.R.color.background_common_2
                 );
                DatabindingAdapterUtils.setViewBackground(this.llSettingThirteen, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_1
                 );
                // Both arrow images, arrowImage here and rowArrowImage further down, get their
                // drawable through setImageViewSource rather than as a background.
                DatabindingAdapterUtils.setImageViewSource(this.arrowImage, com.melvenix.client.R.drawable.common_tip_arrow
                 );
                DatabindingAdapterUtils.setViewBackground(this.groupNameLabel, com.melvenix.client.R.color.background_common_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.groupNameLabel, com.melvenix.client.R.color.text_common_base_3
                 );
                // Divider views are drawn purely by their background, so each one gets the light
                // separator color.
                DatabindingAdapterUtils.setViewBackground(this.firstDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setViewBackground(this.spaceRow, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.addMemberRow, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.searchDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setViewBackground(this.addExtFriendDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setViewBackground(this.pinRow, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.clipMsgDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setViewBackground(this.atRow, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.atDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setViewBackground(this.robotRow, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setViewBackground(this.robotDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setViewBackground(this.bottomDivider, com.melvenix.client.R.color.seprator_line_common_light
                 );
                DatabindingAdapterUtils.setImageViewSource(this.rowArrowImage, com.melvenix.client.R.drawable.common_tip_arrow
                 );
                // The four private value labels and most tvLabel views use text_common_base_1.
                // tvLabel4, 5, 8, 10 and 11 use text_common_base_3 instead.
                DatabindingAdapterUtils.setTextViewTextColor(this.firstValueLabel, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.secondValueLabel, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.thirdValueLabel, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.fourthValueLabel, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel1, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel2, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel3, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel4, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel5, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel6, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel7, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel8, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel9, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel10, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel11, com.melvenix.client.R.color.text_common_base_3
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel12, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel13, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel14, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel15, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel16, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel17, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvLabel18, com.melvenix.client.R.color.text_common_base_1
                 );
                // btnSecondary gets the row selector background with the base_1 text color, while
                // btnPrimary above pairs the same selector with red_common_2 text.
                DatabindingAdapterUtils.setViewBackground(this.btnSecondary, com.melvenix.client.R.drawable.selector_listview_item
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.btnSecondary, com.melvenix.client.R.color.text_common_base_1
                 );
                DatabindingAdapterUtils.setViewBackground(this.tvFooter, com.melvenix.client.R.color.background_common_1
                 );
                DatabindingAdapterUtils.setTextViewTextColor(this.tvFooter, com.melvenix.client.R.color.text_common_base_3
                 );
                // llFooter is the last view styled. Any new skinned view must also be tag-cleared
                // in the constructor and given its own call inside this flag check.
                DatabindingAdapterUtils.setViewBackground(this.llFooter, com.melvenix.client.R.color.background_common_2
                 );
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): any
    flag mapping end*/
}
