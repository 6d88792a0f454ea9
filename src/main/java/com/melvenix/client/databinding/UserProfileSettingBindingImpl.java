/*
 * Styles the views of a user profile settings screen with fixed skin colors and drawables; no data
 * variables are involved. The public constructor has mapBindings collect the layout's views into a
 * 62-slot array. The private constructor then hands slots to the base class, keeps the other
 * styled views in mboundView fields, clears their tags and calls invalidateAll. invalidateAll sets
 * dirty bit 0x1 and requests a rebind. executeBindings later takes and clears the flags under the
 * object lock and, when bit 0x1 was set, applies all backgrounds and text colors in one pass.
 * mDirtyFlags is the only shared state and is guarded by synchronized(this).
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.core.foundation.databinding.ToolbarBinding;

/**
 * Holds no bound variables or observable fields, so setVariable and onFieldChange never mark it
 * dirty, and styling reruns only after invalidateAll, including the call at the end of
 * construction.
 */
public class UserProfileSettingBindingImpl extends UserProfileSettingBinding  {

    /**
     * Null because no nested data-bound layouts are declared; the titlebar is instead reached by
     * ID and wrapped by hand with ToolbarBinding in the private constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to slots in the bindings array for views that mapBindings finds by ID rather
     * than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The ID-mapped slots run from 31 to 61, above the tagged slots 0 to 30, so together they
        // fill the 62 slots requested in the public constructor; adding an entry needs a new slot
        // number and a larger count there.
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.titlebar, 31);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.ll_content, 32);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.rl_setting_person_picture, 33);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.im_setting_person_picture, 34);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.edit_group_name, 35);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_job_num, 36);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_position, 37);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_superior, 38);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_department, 39);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_phone, 40);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_cornet, 41);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_email, 42);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_station, 43);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_gender, 44);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_birthday, 45);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_idcard_number, 46);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_qrcode, 47);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_company, 48);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_team_name, 49);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_department, 50);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_set_job, 51);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_hiredate, 52);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_user_positivedate, 53);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_person_roleinfo, 54);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.tv_phone_area, 55);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_add_phone, 56);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.tv_email_area, 57);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_add_email, 58);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.tv_other_area, 59);
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_add_other, 60);
        // Slot 61 is the last index of a 62-slot array; any higher slot number would fall outside
        // what mapBindings allocates.
        sViewsWithIds.put(com.melvenix.client.R.ViewIds.im_sendmsg, 61);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.view.View mboundView11;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final android.view.View mboundView14;
    @NonNull
    private final android.view.View mboundView15;
    @NonNull
    private final android.view.View mboundView16;
    @NonNull
    private final android.view.View mboundView17;
    @NonNull
    private final android.view.View mboundView18;
    @NonNull
    private final android.view.View mboundView20;
    @NonNull
    private final android.view.View mboundView21;
    @NonNull
    private final android.view.View mboundView22;
    @NonNull
    private final android.view.View mboundView24;
    @NonNull
    private final android.widget.LinearLayout mboundView28;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    private final android.view.View mboundView7;
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    private final android.view.View mboundView9;

    /**
     * Entry point after inflation: builds the bindings array from root and delegates to the
     * private constructor.
     */
    public UserProfileSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an Object[] of length 62; a slot stays null when
        // the layout has no view for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 62, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled array; each cast assumes the view in that slot has the listed widget
     * type, and a mismatched layout fails here with ClassCastException.
     */
    private UserProfileSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields tracked, which is why onFieldChange has nothing
        // to handle. Slot 31 is the titlebar found by ID; it is wrapped with ToolbarBinding.bind
        // only when present, otherwise null is passed.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[19]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.ImageView) bindings[34]
            , (com.galvonex.ui.common.CommonListItem) bindings[58]
            , (com.galvonex.ui.common.CommonListItem) bindings[60]
            , (com.galvonex.ui.common.CommonListItem) bindings[56]
            , (com.galvonex.ui.common.CommonListItem) bindings[54]
            , (com.galvonex.ui.common.CommonListItem) bindings[48]
            , (com.galvonex.ui.common.CommonListItem) bindings[41]
            , (com.galvonex.ui.common.CommonListItem) bindings[50]
            , (com.galvonex.ui.common.CommonListItem) bindings[42]
            , (com.galvonex.ui.common.CommonListItem) bindings[51]
            , (com.galvonex.ui.common.CommonListItem) bindings[40]
            , (com.galvonex.ui.common.CommonListItem) bindings[43]
            , (com.galvonex.ui.common.CommonListItem) bindings[49]
            , (com.galvonex.ui.common.CommonListItem) bindings[45]
            , (com.galvonex.ui.common.CommonListItem) bindings[39]
            , (com.galvonex.ui.common.CommonListItem) bindings[44]
            , (com.galvonex.ui.common.CommonListItem) bindings[52]
            , (com.galvonex.ui.common.CommonListItem) bindings[46]
            , (com.galvonex.ui.common.CommonListItem) bindings[36]
            , (com.galvonex.ui.common.CommonListItem) bindings[37]
            , (com.galvonex.ui.common.CommonListItem) bindings[53]
            , (com.galvonex.ui.common.CommonListItem) bindings[47]
            , (com.galvonex.ui.common.CommonListItem) bindings[38]
            , (android.view.View) bindings[23]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[33]
            , bindings[31] != null ? ToolbarBinding.bind((View) bindings[31]) : null
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the tagged views (slots 0 to 30) now that mapBindings has located
        // them; the ID-found views in slots 31 to 61 keep their tags.
        this.bottomLine.setTag(null);
        this.headImage.setTag(null);
        this.sectionBottomLine.setTag(null);
        this.bottomBarLayout.setTag(null);
        this.secondSectionLayout.setTag(null);
        this.thirdSectionLayout.setTag(null);
        this.firstSectionLayout.setTag(null);
        // Views that executeBindings styles but the base class does not expose are stored in these
        // mboundView fields.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.view.View) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.view.View) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.view.View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.view.View) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.view.View) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView20 = (android.view.View) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.view.View) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.view.View) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView24 = (android.view.View) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView28 = (android.widget.LinearLayout) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.profileInfoLayout.setTag(null);
        this.tvToolBarTitleRight.setTag(null);
        this.tvUserRoleName.setTag(null);
        // Tags root with this binding so the binding can be looked up from the view later, for
        // example with DataBindingUtil.getBinding.
        setRootTag(root);
        // Must come last: the rebind it requests reads every field assigned above in
        // executeBindings.
        invalidateAll();
    }

    /**
     * Resets the dirty flags to the single bit 0x1 and schedules a rebind, after which
     * executeBindings reapplies all styling.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x1 is the only bit in use; this also narrows
                // the all-ones initial value of mDirtyFlags to that bit.
                mDirtyFlags = 0x1L;
        }
        // Comes after the flag write so that the scheduled pass sees bit 0x1 set.
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between an invalidateAll and the next
     * executeBindings.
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
     * No variables are declared, so nothing is stored, and every variableId gets true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered (count 0 in the constructor), so no field change can
     * mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags in one locked step means an invalidateAll that arrives
        // during the pass sets the bit again and is handled by the next pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll, dirtyFlags is 0x1 and 0x1 & 0x1 is nonzero, so every call below
        // runs; a second pass with no invalidateAll in between sees 0 and does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each call passes a fixed color or drawable resource ID to the skin helper. Separator
            // views get seprator_line_common_light, and section containers get background_common_1
            // or background_common_2.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomLine, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.headImage, com.melvenix.client.R.drawable.selector_edit_header_picture);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sectionBottomLine, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.bottomBarLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondSectionLayout, com.melvenix.client.R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.thirdSectionLayout, com.melvenix.client.R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstSectionLayout, com.melvenix.client.R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, com.melvenix.client.R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView1, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView10, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView11, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView12, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView13, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView14, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView15, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView16, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView17, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView18, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView20, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView21, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView22, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView24, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView28, com.melvenix.client.R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView5, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView6, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView7, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView8, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView9, com.melvenix.client.R.color.seprator_line_common_light);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.profileInfoLayout, com.melvenix.client.R.color.background_common_2);
            // The last two calls set text colors rather than backgrounds, on the two text views
            // among the styled views.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvToolBarTitleRight, com.melvenix.client.R.color.green_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvUserRoleName, com.melvenix.client.R.color.text_common_base_1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
