/*
 * Styles the new-message notification settings screen. It resolves forty-three view slots, binds
 * the toolbar sub-layout by hand, and keeps locally eleven tagged views that the parent class does
 * not take. It paints fixed colours and backgrounds onto fifteen views through
 * DatabindingAdapterUtils. The constructor clears binding tags, stores itself on the root and
 * calls invalidateAll, which sets the one 0x1 bit and schedules a pass. executeBindings drains
 * that bit under the lock and applies every style in a single block. There are no variables and no
 * observed fields, so further passes come only from further invalidateAll calls.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public class ActNewmsgNotifyBindingImpl extends ActNewmsgNotifyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No includes are declared. The toolbar at slot 15 is found by its ID and bound separately
        // in the constructor.
        sIncludes = null;
        // Tagged views occupy slots 0 to 14, and these twenty-eight IDs fill slots 15 to 42 in
        // order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.titlebar, 15);
        sViewsWithIds.put(R.ViewIds.newmsg_viewgroup, 16);
        sViewsWithIds.put(R.ViewIds.layout_permission_setting_guide, 17);
        sViewsWithIds.put(R.ViewIds.layout_receive_newmsg, 18);
        sViewsWithIds.put(R.ViewIds.layout_receive_newmsg_type, 19);
        sViewsWithIds.put(R.ViewIds.ll_voice_vib_android_o, 20);
        sViewsWithIds.put(R.ViewIds.v_goto_notification_channel_setting, 21);
        sViewsWithIds.put(R.ViewIds.layout_receive_computer, 22);
        sViewsWithIds.put(R.ViewIds.layout_receive_single, 23);
        sViewsWithIds.put(R.ViewIds.layout_receive_me, 24);
        sViewsWithIds.put(R.ViewIds.layout_receive_follow, 25);
        sViewsWithIds.put(R.ViewIds.layout_newmsg_showdesktopicon, 26);
        sViewsWithIds.put(R.ViewIds.layout_newmsg_show_pushdialog, 27);
        sViewsWithIds.put(R.ViewIds.notice_hide_mode, 28);
        sViewsWithIds.put(R.ViewIds.layout_intercept_mode, 29);
        sViewsWithIds.put(R.ViewIds.layout_timeedit, 30);
        sViewsWithIds.put(R.ViewIds.layout_newmsg_starttime, 31);
        sViewsWithIds.put(R.ViewIds.layout_newmsg_endtime, 32);
        sViewsWithIds.put(R.ViewIds.layout_just_notify_important_msg, 33);
        sViewsWithIds.put(R.ViewIds.ll_voice_vib_pre_android_o, 34);
        sViewsWithIds.put(R.ViewIds.layout_notify_voice, 35);
        sViewsWithIds.put(R.ViewIds.layout_notify_vibration, 36);
        sViewsWithIds.put(R.ViewIds.todo_message_strong_reminder_mode, 37);
        sViewsWithIds.put(R.ViewIds.layout_reminder_item, 38);
        sViewsWithIds.put(R.ViewIds.layout_schedule_pop, 39);
        sViewsWithIds.put(R.ViewIds.layout_subscription, 40);
        sViewsWithIds.put(R.ViewIds.ll_battery_optimize, 41);
        sViewsWithIds.put(R.ViewIds.line_battery_optimize, 42);
    }

    /**
     * The eleven private fields below hold the tagged views from slots 0–4, 6–8 and 12–14, which
     * the parent constructor does not accept; each one is styled in executeBindings.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView headerText;
    @NonNull
    private final TextView detailText;
    @NonNull
    private final View separatorOne;
    @NonNull
    private final TextView labelText;
    @NonNull
    private final View separatorTwo;
    @NonNull
    private final TextView valueText;
    @NonNull
    private final View separatorThree;
    @NonNull
    private final TextView hintText;
    @NonNull
    private final TextView statusText;
    @NonNull
    private final TextView footerText;

    public ActNewmsgNotifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 is the highest mapped slot, 42, plus one; a smaller count would leave the last IDs
        // without a place in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActNewmsgNotifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. The parent receives the ID-mapped views, the RelativeLayout at
        // slot 11 and the TextViews at slots 5, 9 and 10. The toolbar slot is bound with
        // ToolbarBinding.bind only when its view was found; otherwise null is passed, so code that
        // reads it must allow null.
        super(bindingComponent, root, 0
                , (com.galvonex.ui.common.CommonListItem) bindings[29]
                , (com.galvonex.ui.common.CommonListItem) bindings[33]
                , (com.galvonex.ui.common.CommonListItem) bindings[32]
                , (com.galvonex.ui.common.CommonListItem) bindings[27]
                , (com.galvonex.ui.common.CommonListItem) bindings[26]
                , (com.galvonex.ui.common.CommonListItem) bindings[31]
                , (com.galvonex.ui.common.CommonListItem) bindings[36]
                , (com.galvonex.ui.common.CommonListItem) bindings[35]
                , (com.galvonex.ui.common.CommonListItem) bindings[17]
                , (android.widget.RelativeLayout) bindings[11]
                , (com.galvonex.ui.common.CommonListItem) bindings[22]
                , (com.galvonex.ui.common.CommonListItem) bindings[25]
                , (com.galvonex.ui.common.CommonListItem) bindings[24]
                , (com.galvonex.ui.common.CommonListItem) bindings[18]
                , (com.galvonex.ui.common.CommonListItem) bindings[19]
                , (com.galvonex.ui.common.CommonListItem) bindings[23]
                , (com.galvonex.ui.common.CommonListItem) bindings[38]
                , (com.galvonex.ui.common.CommonListItem) bindings[39]
                , (com.galvonex.ui.common.CommonListItem) bindings[40]
                , (android.widget.LinearLayout) bindings[30]
                , (com.galvonex.ui.common.CommonListItem) bindings[42]
                , (android.widget.LinearLayout) bindings[41]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[34]
                , (android.widget.LinearLayout) bindings[16]
                , (com.galvonex.ui.common.CommonListItem) bindings[28]
                , bindings[15] != null ? ToolbarBinding.bind((android.view.View) bindings[15]) : null
                , (com.galvonex.ui.common.CommonListItem) bindings[37]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[10]
                , (com.galvonex.ui.common.CommonListItem) bindings[21]
        );
        // Tags are cleared on all fifteen tagged views, removing the markers mapBindings read; the
        // ID-mapped views carry none.
        this.settingItemLayout.setTag(null);
        // Slot 0 is the root LinearLayout; the cast throws ClassCastException if the layout's root
        // type differs.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerText = (android.widget.TextView) bindings[1];
        this.headerText.setTag(null);
        this.detailText = (android.widget.TextView) bindings[12];
        this.detailText.setTag(null);
        this.separatorOne = (android.view.View) bindings[13];
        this.separatorOne.setTag(null);
        this.labelText = (android.widget.TextView) bindings[14];
        this.labelText.setTag(null);
        this.separatorTwo = (android.view.View) bindings[2];
        this.separatorTwo.setTag(null);
        this.valueText = (android.widget.TextView) bindings[3];
        this.valueText.setTag(null);
        this.separatorThree = (android.view.View) bindings[4];
        this.separatorThree.setTag(null);
        this.hintText = (android.widget.TextView) bindings[6];
        this.hintText.setTag(null);
        this.statusText = (android.widget.TextView) bindings[7];
        this.statusText.setTag(null);
        this.footerText = (android.widget.TextView) bindings[8];
        this.footerText.setTag(null);
        this.noteText.setTag(null);
        this.descriptionText.setTag(null);
        this.tipText.setTag(null);
        // setRootTag runs after every field is assigned; invalidateAll then replaces the all-ones
        // starting flag value with 0x1 and schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit that executeBindings checks.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, this binding's own flag is the whole answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and the call returns true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is nothing to mark dirty.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps an invalidateAll from another thread for
            // the next pass instead of dropping it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the constructor's invalidateAll leaves 0x1, so 0x1 & 0x1 is nonzero, all
        // fifteen calls run and the flag then reads 0. A second pass without a new invalidateAll
        // finds 0 and skips them.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each tagged view is styled exactly once. rootLayout and the three separators get
            // background_common_1, and settingItemLayout gets selector_listview_item. detailText
            // and hintText get text_common_base_1, and the other eight TextViews get
            // text_common_base_3.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.settingItemLayout, R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.headerText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.detailText, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorOne, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.labelText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorTwo, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.valueText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.separatorThree, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.hintText, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.statusText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.footerText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.noteText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.descriptionText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tipText, R.color.text_common_base_3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
