/*
 * Base class for the input dialog's data binding, holding references to its title, edit text, tip
 * text, buttons and dividers. Every inflate and bind overload ends up in the data-binding library
 * with layout tt_custom_input_dialog. The concrete subclass is chosen by DataBinderMapperImpl,
 * which builds TtCustomInputDialogBindingImpl only when the root tag matches. Overloads without a
 * component fall back to DataBindingUtil's default component.
 */
package com.oppo.im.ttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttlib.R;

public abstract class TtCustomInputDialogBinding extends ViewDataBinding {
  @NonNull
  public final View buttonDivider;

  @NonNull
  public final View contentButtonDivider;

  @NonNull
  public final RelativeLayout customButtonRl;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout doubleButtonLl;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final TextView negativeBtn;

  @NonNull
  public final TextView positiveBtn;

  @NonNull
  public final TextView singleBtn;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final View viewLineBg;

  /**
   * Protected so that only a subclass can create it; the component, root and local field count are
   * passed straight to ViewDataBinding.
   */
  protected TtCustomInputDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View buttonDivider, View contentButtonDivider, RelativeLayout customButtonRl,
      TextView dialogTitle, LinearLayout doubleButtonLl, EditText inputEditText,
      TextView negativeBtn, TextView positiveBtn, TextView singleBtn, TextView tipsTv,
      View viewLineBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDivider = buttonDivider;
    this.contentButtonDivider = contentButtonDivider;
    this.customButtonRl = customButtonRl;
    this.dialogTitle = dialogTitle;
    this.doubleButtonLl = doubleButtonLl;
    this.inputEditText = inputEditText;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.singleBtn = singleBtn;
    this.tipsTv = tipsTv;
    this.viewLineBg = viewLineBg;
  }

  @NonNull
  public static TtCustomInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with no parent, so the result is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TtCustomInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TtCustomInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the returned root is detached; the caller must add getRoot()
    // to a container itself.
    return ViewDataBinding.<TtCustomInputDialogBinding>inflateInternal(inflater, R.layout.tt_custom_input_dialog, null, false, component);
  }

  @NonNull
  @Deprecated
  public static TtCustomInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // parent and attachToParent go directly to inflation, so whether the view is attached is
    // decided there, not here.
    return ViewDataBinding.<TtCustomInputDialogBinding>inflateInternal(inflater, R.layout.tt_custom_input_dialog, parent, attachToParent, component);
  }

  public static TtCustomInputDialogBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component for the lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtCustomInputDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding is resolved by layout id through the mappers: a root whose tag is not the
    // input-dialog tag makes DataBinderMapperImpl throw IllegalArgumentException, and a root with
    // no tag makes it throw RuntimeException.
    return (TtCustomInputDialogBinding)bind(component, view, R.layout.tt_custom_input_dialog);
  }
}
