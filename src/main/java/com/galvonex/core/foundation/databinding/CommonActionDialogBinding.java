/*
 * Declares the typed view fields for the common action dialog layout.
 * CommonActionDialogBindingImpl fills them from its mapped bindings array and applies the skin
 * colours, so this class holds references and no binding logic.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CommonActionDialogBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView actionList;

  @NonNull
  public final TextView cancelText;

  protected CommonActionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView title, RecyclerView actionList, TextView cancelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.title = title;
    this.actionList = actionList;
    this.cancelText = cancelText;
  }
}
