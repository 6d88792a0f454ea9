/*
 * Concrete binding for the whitelist layout: it finds the views once, then applies fixed skin
 * colours to them whenever a rebind runs. The constructor maps the view tree into a five-slot
 * array, takes views from the slots and binds the included header. It ends with invalidateAll,
 * which sets the single dirty bit and requests a rebind. executeBindings later takes that bit
 * under the same lock and applies the colours. No variables or observable fields take part, so the
 * bit is set only by its starting value and by invalidateAll.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FragmentAssistantDelegateWhitelistBindingImpl extends FragmentAssistantDelegateWhitelistBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array: the header include goes to slot 3 and
    // the list to slot 4. Slots 0 to 2 have no entry here and are filled with the views found by
    // their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.ViewIds.titlebar, 3);
    sViewsWithIds.put(R.ViewIds.rv_whitelist, 4);
  }
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final FrameLayout mboundView1;

  /**
   * Starts with every bit set, so a rebind that runs before any invalidation still applies the
   * colours; only bit 0x1 is ever read.
   */
  private long mDirtyFlags = -1;

  public FragmentAssistantDelegateWhitelistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 5 sizes the slot array to indexes 0 through 4, which covers the highest slot, 4,
    // in the map above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentAssistantDelegateWhitelistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // the included title bar is mapped as its root view and bound here
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[4]
        , bindings[3] != null ? LayoutAssistantDelegateHeaderBinding.bind((View) bindings[3]) : null
        , (TextView) bindings[2]
        );
    // Clearing the tag removes the binding marker that mapBindings used to find this view, so the
    // marker does not stay on the live view.
    this.textView.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (FrameLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Runs last, after every field is assigned, because the rebind it schedules reads mboundView0,
    // mboundView1 and textView.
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
      // Reading and zeroing the flags under one lock means an invalidateAll that arrives during
      // this pass sets the bit again for the next pass, so the request is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
        // Passes colour resource ids to the skin helper, which resolves them; the root and the
        // frame get the same background colour.
        DatabindingAdapterUtils.setViewBackground(this.mboundView0, R.color.background_common_1);
        DatabindingAdapterUtils.setViewBackground(this.mboundView1, R.color.background_common_1);
        DatabindingAdapterUtils.setTextViewTextColor(this.textView, R.color.text_common_base_3);
    }
  }

}
