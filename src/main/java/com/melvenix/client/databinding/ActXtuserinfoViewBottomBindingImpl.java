/*
 * Binds the bottom action bar of a user-info screen, which has no includes: it uses 21 slots, of
 * which slots 15 to 20 are found by view id and the rest by binding tag. The constructor passes
 * the slots to base-class fields, keeps slot 0 as the root LinearLayout and clears tags, then
 * invalidateAll sets the one dirty bit. On the next pass executeBindings applies skin resources:
 * divider and root backgrounds, a selector drawable behind each action layout, and green or base
 * text colours on the action labels. There are no child bindings and no observable fields.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActXtuserinfoViewBottomBindingImpl extends ActXtuserinfoViewBottomBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // With no included layouts, mapBindings needs only the id table.
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.bottom_ll, 15);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.im_sendmsg, 16);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.im_call, 17);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.ll_add_root, 18);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.iv_add_extfriend, 19);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.layout_bottom_apply_operation, 20);
  }
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  /**
   * Every bit is set until the constructor's invalidateAll narrows the value to 0x1, the only bit
   * executeBindings tests.
   */
  private long mDirtyFlags = -1L;

  public ActXtuserinfoViewBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array needs 21 entries because the highest slot in the id table is 20.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ActXtuserinfoViewBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0 and no variables, so the binding never reacts to data changes, only to
    // invalidation.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[7]
        , (android.widget.LinearLayout) bindings[15]
        , (android.view.View) bindings[12]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        );
    // Clears the binding tags left on the mapped views once their slots have been assigned.
    this.firstDivider.setTag(null);
    this.secondDivider.setTag(null);
    this.thirdActionLayout.setTag(null);
    this.sixthActionLayout.setTag(null);
    this.fifthActionLayout.setTag(null);
    this.fourthActionLayout.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.firstActionLayout.setTag(null);
    this.thirdActionText.setTag(null);
    this.secondActionText.setTag(null);
    this.sixthActionText.setTag(null);
    this.fifthActionText.setTag(null);
    this.fourthActionText.setTag(null);
    this.firstActionText.setTag(null);
    this.secondActionLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Only this binding's own flag counts, because it contains no child bindings.
   */
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Accepts any id without storing it and reports the variable as set.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so a field change never marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and reset under the lock, so an invalidation that arrives during the
    // pass is kept for the next one.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // All resources are applied together on a full invalidation: the first to third action labels
    // get green_common_2 and the fourth to sixth get text_common_base_3.
    if ((dirtyFlags & 0x1L) != 0) {

        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstDivider, com.melvenix.client.R.color.seprator_line_common_light);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondDivider, com.melvenix.client.R.color.seprator_line_common_light);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.thirdActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.sixthActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.fifthActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.fourthActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.thirdActionText, com.melvenix.client.R.color.green_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.secondActionText, com.melvenix.client.R.color.green_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.sixthActionText, com.melvenix.client.R.color.text_common_base_3);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.fifthActionText, com.melvenix.client.R.color.text_common_base_3);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.fourthActionText, com.melvenix.client.R.color.text_common_base_3);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.firstActionText, com.melvenix.client.R.color.green_common_2);
        com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondActionLayout, com.melvenix.client.R.drawable.selector_xtuserinfo_bottom);
    }
  }
}
