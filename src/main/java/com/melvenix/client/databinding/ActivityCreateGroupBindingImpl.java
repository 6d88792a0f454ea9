/*
 * Binds a layout's inflated view tree. The constructor takes views and two included child bindings
 * from a 22-slot array filled by mapBindings, then schedules a first bind. No variables or
 * expressions are bound. When the full-invalidate bit is set, executeBindings makes fifteen
 * resource calls on fourteen views, and it runs the participants and avatar child bindings on
 * every pass. onFieldChange treats local field 0 as the avatar binding; a change there sets its
 * own dirty bit, which re-runs the children without reapplying the resources. Methods read and
 * write mDirtyFlags only inside synchronized(this).
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.client.R;
import com.galvonex.im.group.setting.ui.DividerLinearLayout;

/**
 * The superclass holds the views passed to super; this class holds the private fields below.
 */
public class ActivityCreateGroupBindingImpl extends ActivityCreateGroupBinding {

    /**
     * Records which included layouts sit inside which parent slots. It is built once in the static
     * block and handed to mapBindings by each constructor call.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps view ids that carry no binding tag to their slot in the bindings array, so mapBindings
     * can place those views by id.
     */
    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        // Sized to the same 22 slots that mapBindings fills in the public constructor.
        includedLayouts = new ViewDataBinding.IncludedLayouts(22);
        // The participants layout is included inside slot 1 (groupNameLayout) and its binding
        // lands in slot 16. The avatar layout sits inside slot 2 (dividerLayoutA) and lands in
        // slot 17.
        includedLayouts.setIncludes(1, new String[]{"group_participants_layout"}, new int[]{16}, new int[]{R.layout.group_participants_layout});
        includedLayouts.setIncludes(2, new String[]{"layout_group_avatar"}, new int[]{17}, new int[]{R.layout.layout_group_avatar});
        // These ids fill slots 15 and 18 to 21. Slots 0 to 14 are the tagged views cleared in the
        // constructor, and 16 and 17 are the includes, which covers all 22.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.titlebar, 15);
        sparseViewIds.put(R.id.group_name_blink_mask, 18);
        sparseViewIds.put(R.id.line_group_class, 19);
        sparseViewIds.put(R.id.switch_only_manager_at, 20);
        sparseViewIds.put(R.id.switch_new_view_history, 21);
    }
    // views
    @NonNull
    private final FrameLayout avatarFrame;
    @NonNull
    private final ImageView arrowImage;
    @NonNull
    private final DividerLinearLayout dividerLayoutA;
    @NonNull
    private final DividerLinearLayout dividerLayoutB;
    @NonNull
    private final TextView actionText;
    @NonNull
    private final LinearLayout groupInfoLayout;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final LinearLayout memberLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final LinearLayout lineLayout;
    @NonNull
    private final LinearLayout groupNameLayout;
    @NonNull
    private final LinearLayout actionLayout;
    /**
     * The layout must supply this include: invalidateAll, hasPendingBindings, setLifecycleOwner
     * and executeBindings all use it directly.
     */
    @Nullable
    private final GroupParticipantsLayoutBinding participantsLayoutBinding;
    @NonNull
    private final TextView valueText;

    /**
     * mapBindings walks root once and returns the 22-slot array that the private constructor
     * unpacks.
     */
    public ActivityCreateGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includedLayouts, sparseViewIds));
    }
    private ActivityCreateGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; onFieldChange handles field 0 as the avatar
        // binding. Slot 15 holds a raw View, so it is wrapped with ToolbarBinding.bind, or passed
        // as null when that slot is empty.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[18]
            , (com.galvonex.ui.common.CommonListItem) bindings[19]
            , (com.melvenix.client.databinding.LayoutGroupAvatarBinding) bindings[17]
            , (androidx.appcompat.widget.SwitchCompat) bindings[21]
            , (androidx.appcompat.widget.SwitchCompat) bindings[20]
            , (bindings[15] != null) ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[15]) : null
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            );
        // groupAvatarBinding is the superclass field from slot 17. Linking it as contained routes
        // its rebind requests through this binding.
        this.setContainedBinding(this.groupAvatarBinding);
        this.groupInfoLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings matched on; each tagged view below gets
        // the same treatment.
        this.groupInfoLayout.setTag(null);
        this.groupNameLayout = (android.widget.LinearLayout) bindings[1];
        this.groupNameLayout.setTag(null);
        this.memberLayout = (android.widget.LinearLayout) bindings[10];
        this.memberLayout.setTag(null);
        // The participants binding comes from slot 16 and is linked the same way as the avatar
        // binding.
        this.participantsLayoutBinding = (com.melvenix.client.databinding.GroupParticipantsLayoutBinding) bindings[16];
        this.setContainedBinding(this.participantsLayoutBinding);
        this.titleText = (android.widget.TextView) bindings[11];
        this.titleText.setTag(null);
        this.avatarFrame = (android.widget.FrameLayout) bindings[13];
        this.avatarFrame.setTag(null);
        this.nameText = (android.widget.TextView) bindings[14];
        this.nameText.setTag(null);
        this.dividerLayoutA = (com.galvonex.im.group.setting.ui.DividerLinearLayout) bindings[2];
        this.dividerLayoutA.setTag(null);
        this.lineLayout = (android.widget.LinearLayout) bindings[3];
        this.lineLayout.setTag(null);
        this.valueText = (android.widget.TextView) bindings[4];
        this.valueText.setTag(null);
        this.arrowImage = (android.widget.ImageView) bindings[6];
        this.arrowImage.setTag(null);
        this.dividerLayoutB = (com.galvonex.im.group.setting.ui.DividerLinearLayout) bindings[7];
        this.dividerLayoutB.setTag(null);
        this.actionLayout = (android.widget.LinearLayout) bindings[8];
        this.actionLayout.setTag(null);
        this.actionText = (android.widget.TextView) bindings[9];
        this.actionText.setTag(null);
        // hintText and tipText are superclass fields from slots 5 and 12 passed to super.
        this.hintText.setTag(null);
        this.tipText.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Until this call mDirtyFlags holds all bits set from its initializer. invalidateAll
        // narrows it to 0x2 and schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * Setting only 0x2 drops any pending 0x1 without loss, because executeBindings runs the
     * children whatever bits are set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        participantsLayoutBinding.invalidateAll();
        groupAvatarBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Checks this binding's own flags first, so the children are queried only when this binding
     * itself has nothing pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (participantsLayoutBinding.hasPendingBindings()) {
            return true;
        }
        if (groupAvatarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Passes the same owner on to both child bindings.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        participantsLayoutBinding.setLifecycleOwner(lifecycleOwner);
        groupAvatarBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0 is handled; any other id returns false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onGroupAvatarBindingChanged((com.melvenix.client.databinding.LayoutGroupAvatarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets 0x1 and returns true to request a rebind; other field ids are ignored.
     */
    private boolean onGroupAvatarBindingChanged(com.melvenix.client.databinding.LayoutGroupAvatarBinding GroupAvatarBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes and clears the flags in one locked step, then works from the local copy, so changes
     * arriving mid-bind set fresh bits for the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the copy is 0x2 and all fifteen calls run. After only an
        // avatar change the copy is 0x1, 0x1 & 0x2 is 0, and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.groupInfoLayout, R.color.background_common_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.memberLayout, R.drawable.selector_listview_item);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.titleText, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.avatarFrame, R.color.background_common_2);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.nameText, R.color.text_common_withe);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerLayoutA, R.color.background_common_2);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.lineLayout, R.drawable.selector_listview_item);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.valueText, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.arrowImage, R.drawable.common_tip_arrow);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.dividerLayoutB, R.color.background_common_2);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.actionLayout, R.drawable.selector_listview_item);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.actionText, R.color.text_common_base_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.hintText, R.color.text_common_base_3);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.tipText, R.color.background_common_1);
                    com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tipText, R.color.text_common_base_3);
        }
        // Both children run on every pass, so their own pending changes are flushed along with
        // this binding's.
        executeBindingsOn(participantsLayoutBinding);
        executeBindingsOn(groupAvatarBinding);
    }
    // dirty flag: 0x1 avatar binding changed, 0x2 all bindings invalidated
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
