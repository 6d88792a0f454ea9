/*
 * Exposes a single TextView, tv, set once by the constructor; the local field count goes straight
 * to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityBottomDrawerShowTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView tv;

  protected ActivityBottomDrawerShowTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tv = tv;
  }
}
