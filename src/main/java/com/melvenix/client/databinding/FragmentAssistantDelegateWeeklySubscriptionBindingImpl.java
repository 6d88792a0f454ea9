/*
 * Binds the weekly-subscription settings layout and applies skin colors to eighteen views.
 * mapBindings fills 27 slots: 0 to 17 from the layout's binding tags and 18 to 26 from the view
 * IDs below. The constructor passes twenty slots to the parent, keeps seven layouts and dividers
 * the parent does not expose, clears the tag of each tagged view, then calls invalidateAll. When
 * the scheduled pass runs, executeBindings takes and clears the flags under the lock. If bit 0 was
 * set, it makes one color call per tagged view; the switches, scroll view and form rows found by
 * ID get none.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FragmentAssistantDelegateWeeklySubscriptionBindingImpl extends FragmentAssistantDelegateWeeklySubscriptionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * sectionLayoutA, B and C come from slots 1, 11 and 4, not in letter order.
     */
    @NonNull
    private final android.widget.LinearLayout sectionLayoutA;
    @NonNull
    private final android.widget.LinearLayout sectionLayoutB;
    /**
     * dividerA, B and C come from slots 14, 16 and 7.
     */
    @NonNull
    private final android.view.View dividerA;
    @NonNull
    private final android.view.View dividerB;
    @NonNull
    private final android.widget.LinearLayout sectionLayoutC;
    @NonNull
    private final android.view.View dividerC;
    // non-zero while a rebind is pending
    private long pendingFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // IDs start at slot 18 because slots 0 to 17 are taken by tagged views. The highest, 26,
        // is why mapBindings is given 27.
        sViewsWithIds.put(R.id.titlebar, 18);
        sViewsWithIds.put(R.id.scroll_content, 19);
        sViewsWithIds.put(R.id.switch_master, 20);
        sViewsWithIds.put(R.id.ll_form, 21);
        sViewsWithIds.put(R.id.row_instruction, 22);
        sViewsWithIds.put(R.id.row_push_time, 23);
        sViewsWithIds.put(R.id.switch_tt_locked, 24);
        sViewsWithIds.put(R.id.switch_meeting, 25);
        sViewsWithIds.put(R.id.switch_email, 26);
    }

    public FragmentAssistantDelegateWeeklySubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private FragmentAssistantDelegateWeeklySubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twenty references go in the parent's parameter order, and a null slot 18 gives a null
        // header binding. The ten TextViews share one type, so a slot swap among them would still
        // compile but bind the wrong view.
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[13]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[22]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.ScrollView) bindings[19]
                , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[26]
                , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[20]
                , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[25]
                , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[24]
                , bindings[18] != null ? com.melvenix.client.databinding.LayoutAssistantDelegateHeaderBinding.bind((android.view.View) bindings[18]) : null
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[12]
        );
        // Runs after super has assigned the parent fields, so cbFilterDnd and the text views
        // already refer to their mapped views.
        this.cbFilterDnd.setTag(null);
        // These seven slots must be non-null, since setTag is called on each with no check. The
        // casts also require slots 0, 1, 11 and 4 to hold LinearLayouts.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sectionLayoutA = (android.widget.LinearLayout) bindings[1];
        this.sectionLayoutA.setTag(null);
        this.sectionLayoutB = (android.widget.LinearLayout) bindings[11];
        this.sectionLayoutB.setTag(null);
        this.dividerA = (android.view.View) bindings[14];
        this.dividerA.setTag(null);
        this.dividerB = (android.view.View) bindings[16];
        this.dividerB.setTag(null);
        this.sectionLayoutC = (android.widget.LinearLayout) bindings[4];
        this.sectionLayoutC.setTag(null);
        this.dividerC = (android.view.View) bindings[7];
        this.dividerC.setTag(null);
        // The ten parent TextViews get their tags cleared too, matching the ten text color calls
        // in executeBindings.
        this.tvCalendarLabel.setTag(null);
        this.tvInfoSourceLabel.setTag(null);
        this.tvMeetingLabel.setTag(null);
        this.tvPushTimeLabel.setTag(null);
        this.tvPushTimeValue.setTag(null);
        this.tvSubscribeSection.setTag(null);
        this.tvSummarySettingValue.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTtLabel.setTag(null);
        this.tvWorkSettingLabel.setTag(null);
        setRootTag(root);
        // Called last so every final field is set before the pass it requests reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Writing 0x1L replaces any other bits, including those of the initial -1L.
            pendingFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts, so the initial -1L reports a pending pass even before
            // invalidateAll runs.
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variableId is reported as set while nothing is stored, so no variable reaches
        // these views.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, matching the 0 given to the parent, so every field change returns
        // false and no rebind follows.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and zeroed in one locked step. An invalidateAll during the
            // color calls re-sets bit 0 and schedules another pass rather than being lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
// All eighteen calls depend on bit 0 alone, so either every tagged view is recolored or none is.
if ((dirtyFlags & 0x1L) != 0) {
        // Sections share background_common_2 and dividers share seprator_line_common_light. Labels
        // use text_common_base_1, section headers use base_3 and values use base_2.
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setCheckBoxTextColor(this.cbFilterDnd, R.color.text_common_base_1);
        // The root alone uses background_common_1, as the roots do in the record-detail and
        // summary-instruction bindings.
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sectionLayoutA, R.color.background_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sectionLayoutB, R.color.background_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerA, R.color.seprator_line_common_light);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerB, R.color.seprator_line_common_light);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sectionLayoutC, R.color.background_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerC, R.color.seprator_line_common_light);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvCalendarLabel, R.color.text_common_base_1);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvInfoSourceLabel, R.color.text_common_base_3);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvMeetingLabel, R.color.text_common_base_1);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvPushTimeLabel, R.color.text_common_base_1);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvPushTimeValue, R.color.text_common_base_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvSubscribeSection, R.color.text_common_base_3);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvSummarySettingValue, R.color.text_common_base_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvTitle, R.color.text_common_base_1);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvTtLabel, R.color.text_common_base_1);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvWorkSettingLabel, R.color.text_common_base_1);
    }
    }
}
