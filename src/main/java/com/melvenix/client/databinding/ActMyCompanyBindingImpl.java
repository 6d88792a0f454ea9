/*
 * Binds the company list screen layout with no data variables. It resolves fourteen view slots and
 * keeps three of them locally, because the parent class does not hold them. It then paints fixed
 * colour and drawable resources onto ten views through DatabindingAdapterUtils. The constructor
 * clears the binding tags and calls invalidateAll, which sets the single 0x1 bit and schedules a
 * pass. executeBindings drains that bit under the lock and applies every style in one block. There
 * are no observed fields, so only another invalidateAll sets the bit again.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class ActMyCompanyBindingImpl extends ActMyCompanyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no includes. Slots 0 to 9 come from tagged views, and slots 10 to 13 from the
        // IDs listed here.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.fresh_guide_btn, 10);
        sViewsWithIds.put(R.ViewIds.my_space_icon, 11);
        sViewsWithIds.put(R.ViewIds.my_company_listview, 12);
        sViewsWithIds.put(R.ViewIds.ll_show_when_nojoin, 13);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final LinearLayout contentLayout;

    public ActMyCompanyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActMyCompanyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so onFieldChange has no cases to handle.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[10]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.ListView) bindings[12]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.Button) bindings[8]
                , (android.widget.Button) bindings[7]
                , (android.widget.ImageView) bindings[9]
        );
        this.loginStyleButton.setTag(null);
        this.blueFrame.setTag(null);
        // Slots 0, 3 and 6 are not passed to the parent, so they are cast and held here for
        // styling. A view of another type at these slots fails here with ClassCastException.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[6];
        this.contentLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.highlightText.setTag(null);
        this.secondBlueButton.setTag(null);
        this.firstBlueButton.setTag(null);
        this.dividerImage.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then schedules the first
        // styling pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the only bit that executeBindings
                // tests.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first pass resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is no change to record.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so an invalidateAll that arrives mid-pass
            // schedules another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets this bit, so all thirteen calls below always run together.
        // loginStyleButton and the two blue buttons receive both a text colour and a background;
        // the other views receive one or the other.
        if ((dirtyFlags & 0x1L) != 0) {
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.loginStyleButton, R.drawable.selector_btn_common_login_textcolor);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.loginStyleButton, R.drawable.selector_btn_common_login);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.blueFrame, R.color.blue_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.contentLayout, R.drawable.selector_listview_item);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.headerLayout, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.highlightText, R.color.blue_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondBlueButton, R.color.blue_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.secondBlueButton, R.color.text_common_withe);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstBlueButton, R.color.blue_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.firstBlueButton, R.color.text_common_withe);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerImage, R.color.seprator_line_common_light);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
