/*
 * Concrete binding for the contact list item. It maps forty-five slots from the inflated view,
 * wraps the included empty-record layout as a child binding, and re-applies fixed skin colours and
 * drawables through DatabindingAdapterUtils. Two dirty bits drive it: 0x2 means a full refresh and
 * is set by invalidateAll, while 0x1 marks a change reported by the child binding. executeBindings
 * restyles eighteen views only under 0x2, then always lets the child run its own bindings.
 * Invalidation, pending checks and the lifecycle owner are all forwarded to the child.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.galvonex.core.foundation.BR;
import com.galvonex.core.foundation.R;

public class V8ContactListItemBindingImpl extends V8ContactListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Forty-five slots in all; the include entry says the root (slot 0) contains one
        // item_chat_record_empty layout whose binding goes in slot 19.
        sIncludes = new ViewDataBinding.IncludedLayouts(45);
        sIncludes.setIncludes(0, 
            new String[] {"item_chat_record_empty"},
            new int[] {19},
            new int[] { R.layout.item_chat_record_empty});
        // Ids cover slots 20 to 44; slots 1 to 18 carry no id entry and are exactly the views
        // whose tags the constructor clears, along with the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_check_icon, 20);
        sViewsWithIds.put(R.id.left_first_avatar_layout, 21);
        sViewsWithIds.put(R.id.left_first_avatar, 22);
        sViewsWithIds.put(R.id.avatar_layout, 23);
        sViewsWithIds.put(R.id.avatar, 24);
        sViewsWithIds.put(R.id.relation__bottom_icon, 25);
        sViewsWithIds.put(R.id.name_right_layout, 26);
        sViewsWithIds.put(R.id.tableLayout, 27);
        sViewsWithIds.put(R.id.llName, 28);
        sViewsWithIds.put(R.id.org_flag, 29);
        sViewsWithIds.put(R.id.group_class_icon, 30);
        sViewsWithIds.put(R.id.contact_status_ll_root, 31);
        sViewsWithIds.put(R.id.contact_status_iv_icon, 32);
        sViewsWithIds.put(R.id.outside_friends_icon, 33);
        sViewsWithIds.put(R.id.second_layout, 34);
        sViewsWithIds.put(R.id.third_layout, 35);
        sViewsWithIds.put(R.id.common_item_withavatar_iv_top, 36);
        sViewsWithIds.put(R.id.right_layout, 37);
        sViewsWithIds.put(R.id.contact_person_delete_btn, 38);
        sViewsWithIds.put(R.id.rl_right_operate_view, 39);
        sViewsWithIds.put(R.id.right_icon, 40);
        sViewsWithIds.put(R.id.right_more, 41);
        sViewsWithIds.put(R.id.rl_freecall_and_sendmsg_root, 42);
        sViewsWithIds.put(R.id.iv_send_msg, 43);
        sViewsWithIds.put(R.id.iv_free_call, 44);
    }
    /**
     * All bits are set at start; the constructor's invalidateAll replaces this with 0x2.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root using the include and id tables above and returns the
     * filled slot array for the private constructor.
     */
    public V8ContactListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private V8ContactListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observed slot 0 for the nested emptyRecord binding,
        // matching case 0 in onFieldChange. Arguments are matched to the base constructor by
        // position; many share a view type, so a swapped pair would still compile and bind the
        // wrong views.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[24]
            , (android.widget.RelativeLayout) bindings[23]
            , (com.galvonex.core.foundation.databinding.ItemChatRecordEmptyBinding) bindings[19]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TableRow) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.RelativeLayout) bindings[42]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TableLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        // Marks emptyRecord as contained in this binding before any rebind is requested.
        setContainedBinding(this.emptyRecord);
        // Each view cleared here is one of slots 0 to 18; a view added to those slots needs the
        // same call.
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        this.separatorLine.setTag(null);
        this.descriptionText.setTag(null);
        this.detailText.setTag(null);
        this.extraText.setTag(null);
        this.tagText.setTag(null);
        this.arrowIcon.setTag(null);
        this.badgeText.setTag(null);
        this.contentLayout.setTag(null);
        this.secondaryText.setTag(null);
        this.valueText.setTag(null);
        this.infoText.setTag(null);
        this.hintText.setTag(null);
        this.captionText.setTag(null);
        this.footerText.setTag(null);
        this.labelText.setTag(null);
        this.statusText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending 0x1, which loses nothing: 0x2
                // alone triggers the full restyle, the child is invalidated on the next line, and
                // the child runs on every pass anyway.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child before requestRebind, so both are marked dirty when the rebind
        // runs.
        emptyRecord.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding's flags or the child's are set; for example,
        // flags of 0 with a dirty child still return true.
        if (emptyRecord.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the child follows the same lifecycle as this item.
        emptyRecord.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the emptyRecord child, is observed; any other slot id falls through to
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeEmptyRecord((com.galvonex.core.foundation.databinding.ItemChatRecordEmptyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyRecord(com.galvonex.core.foundation.databinding.ItemChatRecordEmptyBinding EmptyRecord, int fieldId) {
        // Only a whole-object notification (BR.all) counts; other field ids from the child return
        // false and set no bit. Example: BR.all sets 0x1, so the next executeBindings skips the
        // restyle block (0x1 & 0x2 is 0) but still runs the child.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset under the lock, so notifications during the view updates set fresh
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local holds the resource id chosen below, and the local names are not a guide to
        // the values: for example, the TagTextColorWhite local holds R.color.blue_common_3, and
        // the DescriptionTextColorGray_bg local holds a drawable.
        int androidxDatabindingViewDataBindingSafeUnboxNameTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxLeftFirstAvatarColorSeprator_line_common_light = 0;
        int androidxDatabindingViewDataBindingSafeUnboxDescriptionTextColorGray_bg = 0;
        int androidxDatabindingViewDataBindingSafeUnboxDetailTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxExtraTextColorText_black_b = 0;
        int androidxDatabindingViewDataBindingSafeUnboxTagTextColorWhite = 0;
        int androidxDatabindingViewDataBindingSafeUnboxArrowIconColorAppWhite = 0;
        int androidxDatabindingViewDataBindingSafeUnboxBadgeTextColorTextCommonWhite = 0;
        int androidxDatabindingViewDataBindingSafeUnboxSecondaryTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxValueTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxInfoTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxHintTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCaptionTextColorTextCommonWhite = 0;
        int androidxDatabindingViewDataBindingSafeUnboxCaptionTextColorRedCommon2 = 0;
        int androidxDatabindingViewDataBindingSafeUnboxFooterTextColorWhite = 0;
        int androidxDatabindingViewDataBindingSafeUnboxLabelTextColorText_black_b = 0;
        int androidxDatabindingViewDataBindingSafeUnboxStatusTextColorBaseW = 0;
        int androidxDatabindingViewDataBindingSafeUnboxActionTextColorText_black_b = 0;

        // The values are fixed resource ids, so this block gives the same result every time 0x2 is
        // set; only a full invalidation reapplies them.
        if ((dirtyFlags & 0x2L) != 0) {
            // R.color.text_common_base_3 is shared by nameText, subtitleText, detailText,
            // secondaryText, valueText, infoText, hintText and footerText, so changing this one
            // resource restyles all of them.
            androidxDatabindingViewDataBindingSafeUnboxNameTextColorBaseW = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxLeftFirstAvatarColorSeprator_line_common_light = R.color.seprator_line_common_light;
            // A drawable id, used below as the background of descriptionText rather than as a text
            // colour.
            androidxDatabindingViewDataBindingSafeUnboxDescriptionTextColorGray_bg = R.drawable.bg_ext_group_icon;
            androidxDatabindingViewDataBindingSafeUnboxDetailTextColorBaseW = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxExtraTextColorText_black_b = R.color.text_common_base_1;
            // tagText is the only view coloured with R.color.blue_common_3 here.
            androidxDatabindingViewDataBindingSafeUnboxTagTextColorWhite = R.color.blue_common_3;
            // A drawable id for arrowIcon, applied with setImageViewSource rather than as a
            // colour.
            androidxDatabindingViewDataBindingSafeUnboxArrowIconColorAppWhite = R.drawable.common_tip_arrow;
            androidxDatabindingViewDataBindingSafeUnboxBadgeTextColorTextCommonWhite = R.color.text_common_withe;
            androidxDatabindingViewDataBindingSafeUnboxSecondaryTextColorBaseW = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxValueTextColorBaseW = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxInfoTextColorBaseW = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxHintTextColorBaseW = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxCaptionTextColorTextCommonWhite = R.color.text_common_withe;
            // captionText takes two values: this one for its background, and the one on the line
            // above for its text colour.
            androidxDatabindingViewDataBindingSafeUnboxCaptionTextColorRedCommon2 = R.color.red_common_2;
            androidxDatabindingViewDataBindingSafeUnboxFooterTextColorWhite = R.color.text_common_base_3;
            androidxDatabindingViewDataBindingSafeUnboxLabelTextColorText_black_b = R.color.text_common_base_1;
            // statusText uses R.color.text_common_withe, the same value as badgeText and the
            // caption's text.
            androidxDatabindingViewDataBindingSafeUnboxStatusTextColorBaseW = R.color.text_common_withe;
            androidxDatabindingViewDataBindingSafeUnboxActionTextColorText_black_b = R.color.text_common_base_1;
        }
        // Same guard as the block above, so values and setters always run together; the utility
        // calls receive resource ids, not resolved colours.
        if ((dirtyFlags & 0x2L) != 0) {

            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.nameText, androidxDatabindingViewDataBindingSafeUnboxNameTextColorBaseW);
            // subtitleText reuses nameText's local, so both always end up with
            // R.color.text_common_base_3.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.subtitleText, androidxDatabindingViewDataBindingSafeUnboxNameTextColorBaseW);
            // The separator is a plain View, so its colour is applied as a background.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorLine, androidxDatabindingViewDataBindingSafeUnboxLeftFirstAvatarColorSeprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.descriptionText, androidxDatabindingViewDataBindingSafeUnboxDescriptionTextColorGray_bg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.detailText, androidxDatabindingViewDataBindingSafeUnboxDetailTextColorBaseW);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.extraText, androidxDatabindingViewDataBindingSafeUnboxExtraTextColorText_black_b);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tagText, androidxDatabindingViewDataBindingSafeUnboxTagTextColorWhite);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.arrowIcon, androidxDatabindingViewDataBindingSafeUnboxArrowIconColorAppWhite);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.badgeText, androidxDatabindingViewDataBindingSafeUnboxBadgeTextColorTextCommonWhite);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.secondaryText, androidxDatabindingViewDataBindingSafeUnboxSecondaryTextColorBaseW);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.valueText, androidxDatabindingViewDataBindingSafeUnboxValueTextColorBaseW);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.infoText, androidxDatabindingViewDataBindingSafeUnboxInfoTextColorBaseW);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.hintText, androidxDatabindingViewDataBindingSafeUnboxHintTextColorBaseW);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.captionText, androidxDatabindingViewDataBindingSafeUnboxCaptionTextColorRedCommon2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.captionText, androidxDatabindingViewDataBindingSafeUnboxCaptionTextColorTextCommonWhite);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.footerText, androidxDatabindingViewDataBindingSafeUnboxFooterTextColorWhite);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.labelText, androidxDatabindingViewDataBindingSafeUnboxLabelTextColorText_black_b);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.statusText, androidxDatabindingViewDataBindingSafeUnboxStatusTextColorBaseW);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.actionText, androidxDatabindingViewDataBindingSafeUnboxActionTextColorText_black_b);
        }
        // Runs outside the 0x2 guard, so the child gets its own binding pass on every parent pass,
        // including passes triggered only by bit 0x1.
        executeBindingsOn(emptyRecord);
    }

}
