/*
 * Concrete binding for the home layout: it maps the view tree into a fourteen-slot array once,
 * casts each slot into the parent's fields and binds the header include. It then schedules a
 * rebind that sets the empty-state image. Dirty tracking is one bit guarded by the instance lock:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it and applies the
 * drawable. No variables or observable fields feed this binding.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FragmentAssistantDelegeteHomeNewBindingImpl extends FragmentAssistantDelegeteHomeNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps ids to slots 2 through 13. Slot 0, the root, and slot 1, the empty image, have no entry
    // here and are found by their binding tags. For example, et_search maps to slot 4, so the
    // constructor casts bindings[4] to AppCompatEditText for etSearch.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.ViewIds.titlebar, 2);
    sViewsWithIds.put(R.ViewIds.layout_search_bar, 3);
    sViewsWithIds.put(R.ViewIds.et_search, 4);
    sViewsWithIds.put(R.ViewIds.todo_main_tab_linerLayout, 5);
    sViewsWithIds.put(R.ViewIds.layout_tab_chips, 6);
    sViewsWithIds.put(R.ViewIds.tv_tab_all, 7);
    sViewsWithIds.put(R.ViewIds.iv_todo_group_manager, 8);
    sViewsWithIds.put(R.ViewIds.srl_refresh, 9);
    sViewsWithIds.put(R.ViewIds.rv_scheduled_jobs, 10);
    sViewsWithIds.put(R.ViewIds.layout_scheduled_job_empty, 11);
    sViewsWithIds.put(R.ViewIds.tv_scheduled_job_empty, 12);
    sViewsWithIds.put(R.ViewIds.tv_scheduled_job_empty_hint, 13);
  }
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set, so even a rebind that runs before invalidateAll applies the image.
   */
  private long mDirtyFlags = -1;

  public FragmentAssistantDelegeteHomeNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 14 sizes the slot array to indexes 0 through 13, matching the highest slot, 13,
    // for tv_scheduled_job_empty_hint.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  /**
   * The arguments follow the parent constructor's order, not slot order: emptyImage comes from
   * slot 1 and groupManagerIcon from slot 8. A wrong slot index would fail with ClassCastException
   * or quietly bind the wrong view.
   */
  private FragmentAssistantDelegeteHomeNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // the included title bar is mapped as its root view and bound here
    super(bindingComponent, root, 0
        , (AppCompatEditText) bindings[4]
        , (ImageView) bindings[1]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[11]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[6]
        , (RecyclerView) bindings[10]
        , (SwipeRefreshLayout) bindings[9]
        , bindings[2] != null ? LayoutAssistantDelegateHeaderBinding.bind((View) bindings[2]) : null
        , (LinearLayout) bindings[5]
        , (TextView) bindings[12]
        , (TextView) bindings[13]
        , (TextView) bindings[7]
        );
    // Only the tagged views, the empty image and the root, get their binding markers cleared.
    this.emptyImage.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Comes after every field assignment, because the scheduled rebind reads emptyImage.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Starts at zero; it is overwritten inside the lock with the current flags.
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing the flags in one lock keeps a concurrent invalidateAll from being
      // lost: it sets the bit again for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
        // Sets the empty-state drawable through the skin helper on each pass that sees the bit.
        DatabindingAdapterUtils.setImageViewSource(this.emptyImage, R.drawable.icon_assistant_todo_empty_data);
    }
  }

}
