/*
 * Binds a translation-settings screen to one TranslateSettingBean. Two switches show its
 * autoTranslate and translatePref values and forward their clicks to the bean, and a list item is
 * visible only while translatePref is true. Setting the bean, or a change notice from it, sets
 * bits in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * updates only the views whose masks match. A full rebind, requested by invalidateAll and once by
 * the constructor, also applies fixed backgrounds and text colors through DatabindingAdapterUtils.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.ui.common.CommonListItem;

public class ActTranslateSettingBindingImpl extends ActTranslateSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView9;
    /**
     * Cached click listener for the first switch. It is created on the first pass that has a
     * non-null bean and reused afterwards; later passes only swap its target bean.
     */
    private OnClickListenerImpl mTranslateSettingOnAutoTranslateClickAndroidViewViewOnClickListener;
    /**
     * Same caching for the second switch's listener, which forwards to onTranslatePrefClick
     * instead.
     */
    private OnClickListenerImpl1 mTranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener;
    // 0x1: translateSetting, 0x2: autoTranslate, 0x4: translatePref, 0x8: full rebind
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Only the titlebar is located by id, into slot 10; every other bound view is found
        // through its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titlebar, 10);
    }

    public ActTranslateSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 11-slot array (indexes 0 to 10) from the inflated root, and the
        // private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActTranslateSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared, for the observed bean at id 0. Slot 10 is wrapped in a
        // ToolbarBinding only when the titlebar view was found; otherwise the toolbar binding is
        // null.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[1], (LinearLayout) bindings[5], (SwitchCompat) bindings[3], (SwitchCompat) bindings[7], bindings[10] != null ? ToolbarBinding.bind((View) bindings[10]) : null, (CommonListItem) bindings[8]
        );
        // The binding tags are cleared once mapping has used them, for each tagged view but not
        // for the included titlebar.
        this.firstLayout.setTag(null);
        this.secondLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.firstSwitch.setTag(null);
        this.secondSwitch.setTag(null);
        this.ttTranslateResultSetting.setTag(null);
        // setRootTag lets this binding be looked up from its root view. invalidateAll then queues
        // the first full bind, so the theme colors are applied even if no bean is ever set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x8 instead of OR-ing it in is enough because every mask tested in
            // executeBindings includes 0x8, so the full-rebind bit alone refreshes every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Work is pending while any dirty bit is set; each executeBindings pass resets the
            // flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 12 is accepted and routed to setTranslateSetting; any other id leaves
        // state untouched and returns false.
        if (12 == variableId) {
            setTranslateSetting((com.galvonex.ui.model.TranslateSettingBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTranslateSetting(@Nullable com.galvonex.ui.model.TranslateSettingBean TranslateSetting) {
        // The new bean is registered as local field 0, replacing any earlier registration, so its
        // later property changes reach onFieldChange with local id 0. A null bean stops
        // observation.
        updateRegistration(0, TranslateSetting);
        this.mTranslateSetting = TranslateSetting;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of variable 12 are notified before the rebind is queued. The 0x1 bit matches
        // the 0xb, 0x9 and 0xd masks but not the full-rebind-only 0x8 block.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered observable, so any other id returns false and
        // schedules no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeTranslateSetting((com.galvonex.ui.model.TranslateSettingBean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTranslateSetting(com.galvonex.ui.model.TranslateSettingBean TranslateSetting, int fieldId) {
        // Field id 0 means the whole bean changed (0x1). Ids 9 and 10 narrow the change to
        // autoTranslate (0x2) or translatePref (0x4). Any other id returns false and schedules
        // nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 10) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and reset under the lock. A change that arrives while views are being
        // updated therefore sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These starting values are what a null bean produces: both switches unchecked, the list
        // item at 8 (GONE) and both listeners null.
        int androidXDatabindingViewDataBindingSafeUnboxAutoTranslate = 0;
        boolean androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled = false;
        // The bean is read once into a local, so every view in this pass sees the same object even
        // if setTranslateSetting runs meanwhile.
        com.galvonex.ui.model.TranslateSettingBean TranslateSetting = mTranslateSetting;
        int translateSettingAutoTranslateInt0AndroidVisibleGone = 0;
        OnClickListenerImpl androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled1 = null;
        OnClickListenerImpl1 TranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // The masks are 0xb for autoTranslate, 0x9 for the listeners and 0xd for
            // translatePref, each including the bean and full-rebind bits. For example, a
            // translatePref-only change sets 0x4, so only the 0xd blocks run and the first
            // switch and both listeners stay untouched.
            if (((dirtyFlags & 0xbL) != 0)) {
                    if (TranslateSetting != null) {
                        // read TranslateSetting.autoTranslate
                        androidXDatabindingViewDataBindingSafeUnboxAutoTranslate = TranslateSetting.isAutoTranslate() ? 1 : 0;
                    }
            }
            if (((dirtyFlags & 0x9L) != 0)) {
                    // With a null bean both reads are skipped and the listeners stay null. The 0x9
                    // block then installs null, which removes both click handlers.
                    if (TranslateSetting != null) {
                        // read TranslateSetting::onAutoTranslateClick
                        androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled1 = (((mTranslateSettingOnAutoTranslateClickAndroidViewViewOnClickListener == null) ? (mTranslateSettingOnAutoTranslateClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mTranslateSettingOnAutoTranslateClickAndroidViewViewOnClickListener).setValue(TranslateSetting));
                    }
                    if (TranslateSetting != null) {
                        // read TranslateSetting::onTranslatePrefClick
                        TranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener = (((mTranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener == null) ? (mTranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mTranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener).setValue(TranslateSetting));
                    }
            }
            if (((dirtyFlags & 0xdL) != 0)) {
                    if (TranslateSetting != null) {
                        // read TranslateSetting.translatePref
                        androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled = TranslateSetting.isTranslatePref();
                    }
                if((dirtyFlags & 0xdL) != 0) {
                    if(androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read TranslateSetting.translatePref ? 0 : 8
                    translateSettingAutoTranslateInt0AndroidVisibleGone = (androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled) ? 0 : 8;
            }
        }
        // Theme resources are applied only on a full rebind (0x8); a bean change alone never
        // repaints backgrounds or text colors.
        if ((dirtyFlags & 0x8L) != 0) {

            DatabindingAdapterUtils.setViewBackground(this.firstLayout, R.drawable.selector_listview_item);
            DatabindingAdapterUtils.setViewBackground(this.secondLayout, R.drawable.selector_listview_item);
            DatabindingAdapterUtils.setViewBackground(this.mboundView0, R.color.background_common_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.mboundView2, R.color.text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.mboundView4, R.color.text_common_base_3);
            DatabindingAdapterUtils.setTextViewTextColor(this.mboundView6, R.color.text_common_base_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.mboundView9, R.color.text_common_base_3);
        }
        // Both listeners are replaced together on a new bean or a full rebind; single-property
        // changes (0x2 or 0x4) leave them alone.
        if ((dirtyFlags & 0x9L) != 0) {

            this.firstSwitch.setOnClickListener(androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled1);
            this.secondSwitch.setOnClickListener(TranslateSettingOnTranslatePrefClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The 0/1 int is turned back into a boolean here.
            // CompoundButtonBindingAdapter.setChecked skips the call when the switch already has
            // that state.
            CompoundButtonBindingAdapter.setChecked(this.firstSwitch, androidXDatabindingViewDataBindingSafeUnboxAutoTranslate != 0);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.secondSwitch, androidXDatabindingViewDataBindingSafeUnboxTranslateEnabled);
            // For example, translatePref true gives 0 (VISIBLE), while false or a null bean gives
            // 8 (GONE), so the item takes no space.
            this.ttTranslateResultSetting.setVisibility(translateSettingAutoTranslateInt0AndroidVisibleGone);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.galvonex.ui.model.TranslateSettingBean value;

        /**
         * Returns null for a null bean, so the switch gets no listener rather than one with no
         * target.
         */
        public OnClickListenerImpl setValue(com.galvonex.ui.model.TranslateSettingBean value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the bean; within this class setValue is only called
            // with a non-null bean.
            this.value.onAutoTranslateClick(arg0);
        }
    }
    /**
     * Same stub shape as OnClickListenerImpl, but it forwards to onTranslatePrefClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private com.galvonex.ui.model.TranslateSettingBean value;

        public OnClickListenerImpl1 setValue(com.galvonex.ui.model.TranslateSettingBean value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTranslatePrefClick(arg0);
        }
    }
}
