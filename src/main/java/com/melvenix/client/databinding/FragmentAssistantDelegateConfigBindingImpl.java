/*
 * Concrete binding for the delegate config layout. It locates every view once, passes them to the
 * abstract parent, and applies skin colours and drawables to a fixed set of them. mapBindings
 * fills a 31-slot array: slots 20 to 30 through the id table from the static block, the rest
 * through the layout's binding tags. Construction ends with invalidateAll, which sets the single
 * dirty bit and requests a rebind. executeBindings clears the flags under the lock and, if that
 * bit was set, applies every style call in one pass.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public class FragmentAssistantDelegateConfigBindingImpl extends FragmentAssistantDelegateConfigBinding {

    /**
     * No included layouts are registered. The titlebar view is found only through its id entry,
     * and its header binding is created in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to the slot of the bindings array that receives the view. For example,
        // the view with id titlebar lands in bindings[20], and btn_add_reply_content lands in
        // bindings[30].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.titlebar, 20);
        sViewsWithIds.put(R.ViewIds.switch_enabled, 21);
        sViewsWithIds.put(R.ViewIds.panel_permission, 22);
        sViewsWithIds.put(R.ViewIds.ll_dependent_config, 23);
        sViewsWithIds.put(R.ViewIds.rg_chat_type, 24);
        sViewsWithIds.put(R.ViewIds.rg_scope, 25);
        sViewsWithIds.put(R.ViewIds.ll_scope_partial_hint, 26);
        sViewsWithIds.put(R.ViewIds.tv_link_go_select, 27);
        sViewsWithIds.put(R.ViewIds.ll_scope_exclude_hint, 28);
        sViewsWithIds.put(R.ViewIds.tv_link_go_select_exclude, 29);
        sViewsWithIds.put(R.ViewIds.btn_add_reply_content, 30);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * These three layouts are held only privately. Their sole use is having their backgrounds set
     * in executeBindings; mboundView0 is slot 0, the root of the layout.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    public FragmentAssistantDelegateConfigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 31 must exceed the highest slot the private constructor reads, 30. A smaller
        // array would make those casts index past its end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentAssistantDelegateConfigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot numbers:
        // bindings[30] becomes addReplyButton and bindings[1] becomes rootLayout. The header
        // binding is built only when slot 20 holds a view, otherwise null is passed. The 0 is the
        // observable-field count.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.ScrollView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[13]
            , (android.widget.RadioGroup) bindings[24]
            , (android.widget.RadioGroup) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (com.melvenix.android.ui.widget.CapsuleSwitchCompat) bindings[21]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (bindings[20] != null) ? com.melvenix.client.databinding.LayoutAssistantDelegateHeaderBinding.bind((android.view.View) bindings[20]) : null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            );
        // Views that carried binding tags have them cleared, leaving their tag free for other use.
        // Views mapped only through sViewsWithIds are not touched.
        this.rootLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.panelReplyContent.setTag(null);
        this.rbChatPrivate.setTag(null);
        this.rbChatPrivateGroupAt.setTag(null);
        this.rbScopeAll.setTag(null);
        this.rbScopePartial.setTag(null);
        this.rvReplyContent.setTag(null);
        this.tabLayout.setTag(null);
        this.headerTitle.setTag(null);
        this.hintText.setTag(null);
        this.smartReplyTitleText.setTag(null);
        this.replyTypeLabel.setTag(null);
        this.replyPeopleLabel.setTag(null);
        this.includePeopleTitle.setTag(null);
        this.excludeObjectsTitle.setTag(null);
        this.excludeObjectsLabel.setTag(null);
        this.tvReplyContentEmpty.setTag(null);
        // setRootTag stores this binding on the root view, so DataBindingUtil.getBinding can find
        // it from the view later.
        setRootTag(root);
        // This must come last, after every field is assigned, because the rebind it schedules
        // reads those fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning exactly 1 sets the only bit executeBindings tests. Taking the same lock as
        // executeBindings keeps the write from interleaving with its copy-and-clear.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it at once.
        // executePendingBindings forces it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This returns true from construction until the first executeBindings, and again after
        // each invalidateAll until the next run.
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
            // Nothing is stored. The method answers true for any variable id and value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind, matching the zero
        // observable-field count passed to the parent.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means an invalidateAll that arrives during this run
        // sets the bit again and causes another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction mDirtyFlags is 1, so 1 & 1 is non-zero and every style applies. A
        // second call with no invalidateAll in between copies 0, and nothing runs.
        if ((dirtyFlags & 0x1L) != 0) {
            // The skin adapters receive resource ids, not resolved colours or drawables, and look
            // them up themselves.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView0, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView11, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mboundView6, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.panelReplyContent, R.color.background_common_1);
            // All four radio buttons get the same end drawable and the same text colour, with the
            // drawable set before the colour each time.
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewEndDrawable(this.rbChatPrivate, R.drawable.assistant_delegate_radio_button);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.rbChatPrivate, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewEndDrawable(this.rbChatPrivateGroupAt, R.drawable.assistant_delegate_radio_button);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.rbChatPrivateGroupAt, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewEndDrawable(this.rbScopeAll, R.drawable.assistant_delegate_radio_button);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.rbScopeAll, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewEndDrawable(this.rbScopePartial, R.drawable.assistant_delegate_radio_button);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.rbScopePartial, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rvReplyContent, R.color.background_common_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.tabLayout, R.color.background_common_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.headerTitle, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.hintText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.smartReplyTitleText, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.replyTypeLabel, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.replyPeopleLabel, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.includePeopleTitle, R.color.text_common_base_1);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.excludeObjectsTitle, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.excludeObjectsLabel, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.tvReplyContentEmpty, R.color.text_common_base_3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
