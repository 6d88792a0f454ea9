/*
 * Builds a themed view binding over a colleague-list header layout and keeps one included
 * ad-layout binding, fagCommonAd, in step with it. The constructor maps the inflated hierarchy
 * into a 37-slot array, hands the slots to the base class or its own fields, clears their tags,
 * then calls invalidateAll. invalidateAll sets bit 0x2 and schedules executeBindings, which
 * applies every background and text colour through DatabindingAdapterUtils. It then runs the
 * child's bindings. mDirtyFlags is read and written only under the instance lock, and the child's
 * lifecycle owner, invalidation and pending state follow the parent's.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActColleagueListHeaderBindingImpl extends ActColleagueListHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final android.util.SparseIntArray sViewsById;
    static {
        // The array size 37 matches the count passed to mapBindings. setIncludes(0, ...) says the
        // include inside the view in slot 0 is inflated from fag_common_ad and that its binding
        // lands in slot 29, which the constructor casts to FagCommonAdBinding.
        sIncludedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(37);
        sIncludedLayouts.setIncludes(0, 
            new String[] {"fag_common_ad"},
            new int[] {29},
            new int[] {com.melvenix.client.R.layout.fag_common_ad});
        // Views that carry no binding tag are found by id instead: mapBindings stores the view
        // with item_organization_icon in slot 30, and so on through item_outside_friends_icon in
        // slot 36.
        sViewsById = new android.util.SparseIntArray();
        sViewsById.put(com.melvenix.client.R.id.item_organization_icon, 30);
        sViewsById.put(com.melvenix.client.R.id.rl_show_orglist_root, 31);
        sViewsById.put(com.melvenix.client.R.id.tv_manage_navorg, 32);
        sViewsById.put(com.melvenix.client.R.id.tv_orgmenu_red_circle, 33);
        sViewsById.put(com.melvenix.client.R.id.item_contact_icon, 34);
        sViewsById.put(com.melvenix.client.R.id.item_client_icon, 35);
        sViewsById.put(com.melvenix.client.R.id.item_outside_friends_icon, 36);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout itemContainer;
    /**
     * Nullable because it is bound only when mapBindings found a view for slot 28; otherwise it
     * stays null for the life of this binding.
     */
    @Nullable
    private final com.galvonex.common.ui.v10.databinding.CommonSearchStaticHeaderBinding searchHeaderBinding;
    @NonNull
    private final android.widget.TextView titleTextView;
    @NonNull
    private final android.widget.TextView subtitleTextView;
    @NonNull
    private final android.widget.TextView nameTextView;
    @NonNull
    private final android.widget.TextView countTextView;
    @NonNull
    private final android.widget.TextView arrowTextView;
    @NonNull
    private final android.widget.LinearLayout organizationLayout;
    @NonNull
    private final android.view.View separatorView;
    @NonNull
    private final android.widget.TextView badgeTextView;
    @NonNull
    private final android.widget.RelativeLayout orgListRootLayout;
    @NonNull
    private final android.view.View dividerView;
    @NonNull
    private final android.widget.TextView manageNavTextView;
    @NonNull
    private final android.widget.LinearLayout contactLayout;

    /**
     * mapBindings walks the root view once and returns an Object array of 37 slots. It fills them
     * from layout tags, the include table and the id table above.
     */
    public ActColleagueListHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludedLayouts, sViewsById));
    }
    private ActColleagueListHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument, 1, is the number of observed local fields; field 0 is fagCommonAd,
        // which is the only id onFieldChange handles. Slots 30 to 36 here come from the id table,
        // and 29 from the include table.
        super(bindingComponent, root, 1
            , (com.melvenix.client.databinding.FagCommonAdBinding) bindings[29]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.view.View) bindings[27]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[3]
            );
        // Registers the included binding as a child so that its changes are reported back through
        // onFieldChange with local field 0.
        this.setContainedBinding(this.fagCommonAd);
        // Each mapped view's tag is cleared once its slot is read, because the tags served only to
        // locate the views; afterwards getTag on these views returns null.
        this.organizationLayoutTop.setTag(null);
        this.organizationRow.setTag(null);
        this.contactRow.setTag(null);
        this.clientRow.setTag(null);
        this.outsideFriendsRow.setTag(null);
        this.orgMenuRow.setTag(null);
        this.orgMenuItem.setTag(null);
        this.contactItem.setTag(null);
        this.clientItem.setTag(null);
        this.outsideFriendsItem.setTag(null);
        // Slot 28 holds a plain view that is wrapped in its own CommonSearchStaticHeaderBinding
        // here, rather than through the include table.
        this.searchHeaderBinding = bindings[28] != null ? com.galvonex.common.ui.v10.databinding.CommonSearchStaticHeaderBinding.bind((android.view.View) bindings[28]) : null;
        this.itemContainer = (android.widget.LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.titleTextView = (android.widget.TextView) bindings[12];
        this.titleTextView.setTag(null);
        this.subtitleTextView = (android.widget.TextView) bindings[15];
        this.subtitleTextView.setTag(null);
        this.nameTextView = (android.widget.TextView) bindings[2];
        this.nameTextView.setTag(null);
        this.countTextView = (android.widget.TextView) bindings[20];
        this.countTextView.setTag(null);
        this.arrowTextView = (android.widget.TextView) bindings[22];
        this.arrowTextView.setTag(null);
        this.organizationLayout = (android.widget.LinearLayout) bindings[23];
        this.organizationLayout.setTag(null);
        this.separatorView = (android.view.View) bindings[24];
        this.separatorView.setTag(null);
        this.badgeTextView = (android.widget.TextView) bindings[26];
        this.badgeTextView.setTag(null);
        this.orgListRootLayout = (android.widget.RelativeLayout) bindings[4];
        this.orgListRootLayout.setTag(null);
        this.manageNavTextView = (android.widget.TextView) bindings[6];
        this.manageNavTextView.setTag(null);
        this.dividerView = (android.view.View) bindings[8];
        this.dividerView.setTag(null);
        this.contactLayout = (android.widget.LinearLayout) bindings[9];
        this.contactLayout.setTag(null);
        this.manageRow.setTag(null);
        this.manageItem.setTag(null);
        this.bottomRow.setTag(null);
        this.bottomLabel.setTag(null);
        this.bottomDescription.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Runs last so every final field is assigned before the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assignment, not OR: any pending 0x1 bit is dropped and only 0x2, the theme bit, remains
        // for the next executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind also restyles the ad layout.
        fagCommonAd.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending means either this binding's own flags are non-zero or the included ad binding
        // still has work queued.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (fagCommonAd.hasPendingBindings()) {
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
        // Passes the same owner down so the included binding observes the same lifecycle as its
        // parent.
        super.setLifecycleOwner(lifecycleOwner);
        fagCommonAd.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included fagCommonAd, is observed; any other id is ignored and
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onFagCommonAdChanged((com.melvenix.client.databinding.FagCommonAdBinding) object, fieldId);
        }
        return false;
    }
    private boolean onFagCommonAdChanged(com.melvenix.client.databinding.FagCommonAdBinding FagCommonAd, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks bit 0x1 and asks for a rebind; a change
            // to any single field id returns false.
            case com.melvenix.client.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed under the lock, so an invalidation that arrives while the
        // views are being styled is kept for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: just after construction the flags are 0x2, so this block runs; if only
        // onFagCommonAdChanged fired, the flags are 0x1, the block is skipped and only the child
        // is rebound below.
        if ((dirtyFlags & 0x2L) != 0) {
                DatabindingAdapterUtils.setViewBackground(this.organizationLayoutTop, R.drawable.bg_list_view_divider_88px);
                DatabindingAdapterUtils.setViewBackground(this.organizationRow, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.contactRow, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.clientRow, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.outsideFriendsRow, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.orgMenuRow, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.orgMenuItem, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.contactItem, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.clientItem, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.outsideFriendsItem, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.itemContainer, R.color.background_chat);
                DatabindingAdapterUtils.setTextViewTextColor(this.titleTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.subtitleTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.nameTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.countTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.arrowTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setViewBackground(this.organizationLayout, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.separatorView, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setTextViewTextColor(this.badgeTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setViewBackground(this.orgListRootLayout, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setTextViewTextColor(this.manageNavTextView, R.color.text_common_base_1);
                DatabindingAdapterUtils.setViewBackground(this.dividerView, R.color.seprator_line_common_light);
                DatabindingAdapterUtils.setViewBackground(this.contactLayout, R.color.background_common_2);
                DatabindingAdapterUtils.setViewBackground(this.manageRow, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.manageItem, R.drawable.selector_listview_item);
                DatabindingAdapterUtils.setViewBackground(this.bottomRow, R.color.background_common_2);
                DatabindingAdapterUtils.setTextViewTextColor(this.bottomLabel, R.color.text_common_base_1);
                DatabindingAdapterUtils.setTextViewTextColor(this.bottomDescription, R.color.text_common_withe);
        }
        // Runs on every pass regardless of which bits were set, so the child's own pending
        // bindings are flushed each time.
        executeBindingsOn(fagCommonAd);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fagCommonAd
        flag 1 (0x2L): null
    flag mapping end*/
}
