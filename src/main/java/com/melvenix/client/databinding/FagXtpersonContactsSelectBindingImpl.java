/*
 * Concrete binding for the person picker page: static tables tell mapBindings where each view and
 * included layout sits, and the constructor casts the resulting array into the base class fields.
 * A single dirty bit mask, guarded by the instance lock, records what needs rebinding;
 * invalidateAll and child field changes set bits, and executeBindings reads and clears the mask,
 * applies skin colors and then runs the three included bindings. Lifecycle, invalidation and
 * pending-binding checks are all forwarded to those included bindings too.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.biz.search.databinding.SearchMainNoResultLayoutBinding;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public class FagXtpersonContactsSelectBindingImpl extends FagXtpersonContactsSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Fifteen slots match the size passed to mapBindings; each setIncludes call names the
        // parent slot, the include's layout name, the slot its binding goes into and its layout
        // resource.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // Slot 0 is the root LinearLayout and its include lands in slot 10, slot 1 holds the
        // include stored in slot 9, and slot 3 holds the include stored in slot 8.
        sIncludes.setIncludes(0, new String[]{"fag_common_bottom_select_person"}, new int[]{10},
                new int[]{R.layout.fag_common_bottom_select_person});
        sIncludes.setIncludes(1, new String[]{"fag_invite_local_contact_search_null"}, new int[]{9},
                new int[]{R.layout.fag_invite_local_contact_search_null});
        sIncludes.setIncludes(3, new String[]{"search_main_no_result_layout"}, new int[]{8},
                new int[]{R.layout.search_main_no_result_layout});
        // Views found by plain id go into fixed slots 6, 7 and 11 to 14; the remaining slots come
        // from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.titlebar, 6);
        sViewsWithIds.put(R.ViewIds.search_bar, 7);
        sViewsWithIds.put(R.ViewIds.person_list_frame, 11);
        sViewsWithIds.put(R.ViewIds.alphabetButton, 12);
        sViewsWithIds.put(R.ViewIds.person_select_list_view, 13);
        sViewsWithIds.put(R.ViewIds.layout_detail_bottom, 14);
    }

    @NonNull
    private final LinearLayout bottomSelectContainer;
    @Nullable
    private final FagCommonBottomSelectPersonBinding bottomSelectPerson;
    @NonNull
    private final RelativeLayout noResultContainer;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4 before any
     * binding pass.
     */
    private long mDirtyFlags = -1L;

    public FagXtpersonContactsSelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FagXtpersonContactsSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 6 and 7 hold plain views, so they are wrapped with their view binding's bind, and
        // a missing view leaves the field null instead of calling bind on null.
        super(bindingComponent, root, 2,
                (ImageView) bindings[12],
                (FagInviteLocalContactSearchNullBinding) bindings[9],
                (RelativeLayout) bindings[14],
                (FrameLayout) bindings[11],
                (IndexableListView) bindings[2],
                (ListView) bindings[13],
                (TextView) bindings[5],
                (bindings[7] != null) ? ColleageSearchHeaderBinding.bind((View) bindings[7]) : null,
                (SearchMainNoResultLayoutBinding) bindings[8],
                (TextView) bindings[4],
                (bindings[6] != null) ? ToolbarBinding.bind((View) bindings[6]) : null,
                (FrameLayout) bindings[1]);
        // Each included binding is linked to this one so that its changes and rebinds are driven
        // from the parent.
        setContainedBinding(this.localContactSearchNull);

        this.bottomSelectContainer = (LinearLayout) bindings[0];
        // Clearing tags after mapBindings drops the markers the layout used to locate bound views,
        // now that the views are held in fields.
        this.bottomSelectContainer.setTag(null);
        this.bottomSelectPerson = (FagCommonBottomSelectPersonBinding) bindings[10];
        setContainedBinding(this.bottomSelectPerson);

        this.noResultContainer = (RelativeLayout) bindings[3];
        this.noResultContainer.setTag(null);
        this.personList.setTag(null);
        this.titleText.setTag(null);
        setContainedBinding(this.noResultLayout);
        this.confirmButton.setTag(null);
        this.rootFrame.setTag(null);
        // Attaches this binding to the root view so it can be found from the view later.
        setRootTag(root);
        // Marks the first pass as pending, so skin colors are applied on the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing discards bits 0x1 and 0x2, since a full pass covers
            // whatever they would have triggered.
            mDirtyFlags = 0x4L;
        }
        // Each included binding is invalidated too, because executeBindings only runs their
        // pending work and would otherwise skip them.
        noResultLayout.invalidateAll();
        localContactSearchNull.invalidateAll();
        bottomSelectPerson.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        noResultLayout.setLifecycleOwner(lifecycleOwner);
        localContactSearchNull.setLifecycleOwner(lifecycleOwner);
        bottomSelectPerson.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only the read is locked; the included bindings are checked after the lock is
            // released, and any one with pending work makes the result true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (noResultLayout.hasPendingBindings()) {
            return true;
        }
        if (localContactSearchNull.hasPendingBindings()) {
            return true;
        }
        if (bottomSelectPerson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the no-result include and 1 is the search-null include, matching the
        // localFieldCount of 2 passed to the base class.
        switch (localFieldId) {
            case 0:
                return onChangeNoResultLayout((SearchMainNoResultLayoutBinding) object, fieldId);
            case 1:
                return onChangeLocalContactSearchNull((FagInviteLocalContactSearchNullBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNoResultLayout(SearchMainNoResultLayoutBinding NoResultLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 records a change in the no-result include; returning true tells the base
                // class a rebind is needed.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLocalContactSearchNull(FagInviteLocalContactSearchNullBinding LocalContactSearchNull, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 plays the same role for the search-null include.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The mask is copied and cleared under the lock so a change arriving during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x4 reapplies the colors; for example, a mask of 0x1 from a no-result change
        // skips them and only runs the included bindings below.
        if ((dirtyFlags & 0x4L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.localContactSearchNull.getRoot(), R.color.background_common_2);
            DatabindingAdapterUtils.setViewBackground(this.bottomSelectContainer, R.color.background_common_1);
            DatabindingAdapterUtils.setViewBackground(this.personList, R.color.background_common_2);
            DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_3);
            DatabindingAdapterUtils.setTextViewTextColor(this.confirmButton, R.color.text_common_base_3);
        }
        // Included bindings run after the parent's own work, each through the base helper that
        // executes only its pending bindings.
        ViewDataBinding.executeBindingsOn(noResultLayout);
        ViewDataBinding.executeBindingsOn(localContactSearchNull);
        ViewDataBinding.executeBindingsOn(bottomSelectPerson);
    }
}
