/*
 * Binds a user-info screen. The constructor maps the hierarchy into 9 slots, hands them to the
 * base-class fields and keeps two private fields: the RelativeLayout from slot 1 and the
 * bottom-bar binding included at slot 7, which it attaches as a child. A single dirty bit, set by
 * invalidateAll, makes executeBindings apply the common background and text colours to the layouts
 * and the two text views. After that the bottom binding always runs its own bindings.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActXtuserinfoLayoutMainBindingImpl extends ActXtuserinfoLayoutMainBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // The bottom-bar layout is included inside slot 5 and its binding stored in slot 7, while the
    // toolbar (slot 6) and the list (slot 8) are looked up by id.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(5, 
            new String[] {"act_xtuserinfo_view_bottom"},
            new int[] {7},
            new int[] {com.melvenix.client.R.layout.act_xtuserinfo_view_bottom});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.titlebar, 6);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.user_info_listview, 8);
  }
  @NonNull
  private final android.widget.RelativeLayout rootLayout;
  @Nullable
  private final com.melvenix.client.databinding.ActXtuserinfoViewBottomBinding bottomViewBinding;
  /**
   * Only bit 0x1 is used, meaning full invalidation; the constructor replaces the initial all-ones
   * value with 0x1.
   */
  private long mDirtyFlags = -1L;

  public ActXtuserinfoLayoutMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActXtuserinfoLayoutMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0 means there are no observable fields, so onFieldChange always returns
    // false.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , bindings[6] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[6]) : null
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        );
    this.bottomContainer.setTag(null);
    this.rootLayout = (android.widget.RelativeLayout) bindings[1];
    this.rootLayout.setTag(null);
    this.bottomViewBinding = (com.melvenix.client.databinding.ActXtuserinfoViewBottomBinding) bindings[7];
    setContainedBinding(this.bottomViewBinding);
    this.contentLayout.setTag(null);
    this.mainLayout.setTag(null);
    this.firstTextView.setTag(null);
    this.secondTextView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    // Invalidating the parent also invalidates the included bottom binding, so both redraw on the
    // next pass.
    bottomViewBinding.invalidateAll();
    requestRebind();
  }

  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work exists if this binding is dirty or the bottom binding still has changes it has
    // not applied.
    if (bottomViewBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    bottomViewBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs only after invalidateAll; both text views get the same background and text colour
    // resources.
    if ((dirtyFlags & 0x1L) != 0) {
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.rootLayout, com.melvenix.client.R.color.background_common_1);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.contentLayout, com.melvenix.client.R.color.background_common_1);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.mainLayout, com.melvenix.client.R.color.background_common_1);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.firstTextView, com.melvenix.client.R.color.background_common_1);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.firstTextView, com.melvenix.client.R.color.text_common_base_3);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.secondTextView, com.melvenix.client.R.color.background_common_1);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.secondTextView, com.melvenix.client.R.color.text_common_base_3);
    }
    // Runs regardless of this binding's own flags, so the bottom bar still applies any changes of
    // its own.
    executeBindingsOn(bottomViewBinding);
  }
}
