/*
 * Applies fixed skin colours and backgrounds to the views of the new-message notification settings
 * layout through the data binding runtime. A static table maps eight view ids to slots 21 to 28 of
 * a 29-slot array that mapBindings fills from the root. The private constructor passes some of
 * those slots to superclass fields, keeps thirteen other views in private fields, clears their
 * tags and calls invalidateAll. invalidateAll sets a single dirty bit and requests a rebind.
 * executeBindings then reads and clears the flags under a lock and, when bit 0x1 was set, styles
 * every view through DatabindingAdapterUtils.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentNewMsgNotifySettingBindingImpl extends FragmentNewMsgNotifySettingBinding  {

    /**
     * Null, so mapBindings binds no included layouts for this root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to the slot each view gets in the bindings array; views in slots 0 to 20 are
     * not listed here and are placed by mapBindings on its own, which is why their tags are
     * cleared later.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // titlebar lands in slot 21, and the constructor wraps that slot in a ToolbarBinding when
        // it is not null.
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.titlebar, 21);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ivAllMsg, 22);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ivOnlyMsg, 23);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.llSubMenu, 24);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ivMe, 25);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ivAll, 26);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ivFav, 27);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ivSingle, 28);
    }
    // views
    @NonNull
    private final android.widget.TextView tvSectionTitle;
    @NonNull
    private final android.widget.TextView tvSectionValue;
    @NonNull
    private final android.widget.ImageView ivSectionArrow;
    @NonNull
    private final android.widget.TextView tvItemTitle;
    @NonNull
    private final android.widget.ImageView ivItemArrow;
    @NonNull
    private final android.widget.TextView tvItemSubtitle;
    @NonNull
    private final android.widget.ImageView ivItemDivider;
    @NonNull
    private final android.widget.TextView tvItemLabel;
    @NonNull
    private final android.widget.ImageView ivItemIcon;
    @NonNull
    private final android.widget.TextView tvAllMsgLabel;
    @NonNull
    private final android.widget.ImageView ivAllMsgIcon;
    @NonNull
    private final android.widget.TextView tvOnlyMsgLabel;
    @NonNull
    private final android.widget.ImageView ivOnlyMsgIcon;

    /**
     * 29 is the array size mapBindings must allocate: the highest slot used is 28, for ivSingle.
     */
    public FragmentNewMsgNotifySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 passed to super is the number of locally observed fields, which matches onFieldChange
     * never reporting a change.
     */
    private FragmentNewMsgNotifySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indexes must line up with the superclass constructor's parameter order; of all the
        // slots, only the titlebar slot is checked for null before use.
        super(bindingComponent, root, 0
            , (com.galvonex.web.ui.SystemStatusRelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[28]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[12]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[24]
            , (bindings[21] != null) ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[21]) : null
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags that mapBindings read from these views, so getTag on them returns null
        // once binding is set up.
        this.rootLayout.setTag(null);
        this.layoutPushAtAll.setTag(null);
        this.layoutPushAllMsg.setTag(null);
        this.layoutPushFav.setTag(null);
        this.layoutPushAtMe.setTag(null);
        this.layoutNotifyExpand.setTag(null);
        this.layoutPushSingle.setTag(null);
        this.tvSectionTitle = (android.widget.TextView) bindings[1];
        this.tvSectionTitle.setTag(null);
        this.tvSectionValue = (android.widget.TextView) bindings[10];
        this.tvSectionValue.setTag(null);
        this.ivSectionArrow = (android.widget.ImageView) bindings[11];
        this.ivSectionArrow.setTag(null);
        this.tvItemTitle = (android.widget.TextView) bindings[13];
        this.tvItemTitle.setTag(null);
        this.ivItemArrow = (android.widget.ImageView) bindings[14];
        this.ivItemArrow.setTag(null);
        this.tvItemSubtitle = (android.widget.TextView) bindings[16];
        this.tvItemSubtitle.setTag(null);
        this.ivItemDivider = (android.widget.ImageView) bindings[17];
        this.ivItemDivider.setTag(null);
        this.tvItemLabel = (android.widget.TextView) bindings[19];
        this.tvItemLabel.setTag(null);
        this.ivItemIcon = (android.widget.ImageView) bindings[20];
        this.ivItemIcon.setTag(null);
        this.tvAllMsgLabel = (android.widget.TextView) bindings[3];
        this.tvAllMsgLabel.setTag(null);
        this.ivAllMsgIcon = (android.widget.ImageView) bindings[4];
        this.ivAllMsgIcon.setTag(null);
        this.tvOnlyMsgLabel = (android.widget.TextView) bindings[6];
        this.tvOnlyMsgLabel.setTag(null);
        this.ivOnlyMsgIcon = (android.widget.ImageView) bindings[8];
        this.ivOnlyMsgIcon.setTag(null);
        // tvOnlyMsgDesc is a superclass field, filled from slot 7 in the super call above.
        this.tvOnlyMsgDesc.setTag(null);
        // Records this binding on the root view, so the binding can be found again from that view.
        setRootTag(root);
        // Runs last, so the first rebind happens only after every field has been assigned.
        invalidateAll();
    }

    /**
     * Sets mDirtyFlags to exactly 0x1, the only bit executeBindings tests, and then schedules a
     * rebind; calling it again before that pass just sets the same bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings clears the flags, and again
     * after each invalidateAll; it takes the same lock that executeBindings uses when swapping the
     * flags.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returns false for every field, so no observed change triggers a rebind; only invalidateAll
     * does.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the flags inside one synchronized block, so a concurrent invalidateAll
     * either lands before the copy or sets a bit for the next pass and is not lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All styling happens in this branch: with flags at 0 the method does nothing, and with
        // bit 0x1 set it reapplies every colour and background at once. The root gets a colour,
        // and the six push layouts share one selector drawable as background.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layoutPushAtAll, com.melvenix.client.R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layoutPushAllMsg, com.melvenix.client.R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layoutPushFav, com.melvenix.client.R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layoutPushAtMe, com.melvenix.client.R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layoutNotifyExpand, com.melvenix.client.R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.layoutPushSingle, com.melvenix.client.R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvSectionTitle, com.melvenix.client.R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvSectionValue, com.melvenix.client.R.color.text_common_base_1);
            // Image views here get a separator colour as their background through
            // setViewBackground, the same call used for the layouts, while the text views get text
            // colours through setTextViewTextColor.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.ivSectionArrow, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvItemTitle, com.melvenix.client.R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.ivItemArrow, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvItemSubtitle, com.melvenix.client.R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.ivItemDivider, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvItemLabel, com.melvenix.client.R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.ivItemIcon, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvAllMsgLabel, com.melvenix.client.R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.ivAllMsgIcon, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvOnlyMsgLabel, com.melvenix.client.R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.ivOnlyMsgIcon, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvOnlyMsgDesc, com.melvenix.client.R.color.text_common_base_3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
