/*
 * Abstract data-binding base for a dialog layout with a title and a list container, both exposed
 * as final fields.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MydialogListNormalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final TextView title;

  /**
   * Subclasses pass in views already looked up from the inflated layout, and the base stores them
   * unchanged.
   */
  protected MydialogListNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listContainer, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listContainer = listContainer;
    this.title = title;
  }
}
