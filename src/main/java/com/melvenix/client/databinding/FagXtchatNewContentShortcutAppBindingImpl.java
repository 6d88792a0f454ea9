/*
 * Binds a layout whose root ConstraintLayout holds one RecyclerView. The constructor maps the two
 * slots, and invalidateAll sets bit 1 of dirtyFlags. executeBindings applies the root's background
 * color only while that bit is set. With no observed fields and no variables, nothing else sets
 * the mask, so the color is applied once per invalidation.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class FagXtchatNewContentShortcutAppBindingImpl
  extends FagXtchatNewContentShortcutAppBinding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Starts with every bit set until the constructor's invalidateAll replaces it with 1.
   */
  private long dirtyFlags = -1L;
  @NonNull
  private final ConstraintLayout rootLayout;
  
  static
  {
    // Maps the list's id to slot 1. Slot 0 is the root layout.
    sViewsWithIds.put(R.ViewIds.RViewShortcutList, 1);
  }
  
  public FagXtchatNewContentShortcutAppBindingImpl(@Nullable DataBindingComponent paramDataBindingComponent, @NonNull View paramView)
  {
    this(paramDataBindingComponent, paramView, mapBindings(paramDataBindingComponent, paramView, 2, sIncludes, sViewsWithIds));
  }
  
  private FagXtchatNewContentShortcutAppBindingImpl(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject)
  {
    // Zero observed local fields, which is why onFieldChange always returns false.
    super(paramDataBindingComponent, paramView, 0, (RecyclerView)paramArrayOfObject[1]);
    this.rootLayout = ((ConstraintLayout)paramArrayOfObject[0]);
    this.rootLayout.setTag(null);
    setRootTag(paramView);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings()
  {
    long l;
    synchronized (this)
    {
      // The mask is read and cleared under the lock, so a second call skips the background until
      // invalidateAll runs again.
      l = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    if ((l & 0x1) != 0L) {
      DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_alert_component);
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      // Bit 1 is the only flag this binding uses.
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2)
  {
    return false;
  }
  
  @Override
  public boolean setVariable(int paramInt, @Nullable Object paramObject)
  {
    // Accepts any id and value without storing them.
    return true;
  }
}
