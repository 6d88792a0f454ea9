/*
 * Abstract binding for the tt_finger_dialog layout. It holds final public references to the finger
 * print view, the cancel and forget buttons and the tip text, all set once by the constructor. Its
 * static factories either inflate that layout or attach to a view that is already inflated. Each
 * overload without a component argument forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(), and that twin calls into ViewDataBinding with
 * R.layout.tt_finger_dialog and casts the result to this type.
 */
package com.oppo.im.ttverify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.finger.FingerPrinterView;

public abstract class TtFingerDialogBinding extends ViewDataBinding {
  @NonNull
  public final FingerPrinterView fingerFpv;

  @NonNull
  public final Button tabCancelBtn;

  @NonNull
  public final Button tabForgetBtn;

  @NonNull
  public final TextView tipTv;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass shown passes 0, since it
   * observes no fields.
   */
  protected TtFingerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FingerPrinterView fingerFpv, Button tabCancelBtn, Button tabForgetBtn, TextView tipTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fingerFpv = fingerFpv;
    this.tabCancelBtn = tabCancelBtn;
    this.tabForgetBtn = tabForgetBtn;
    this.tipTv = tipTv;
  }

  @NonNull
  public static TtFingerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the inflated tree is added to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtFingerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal is given the layout id, so the returned binding is the one registered for
    // tt_finger_dialog.
    return (TtFingerDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tt_finger_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static TtFingerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtFingerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the tree comes back unattached and gets no
    // layout params from a parent.
    return (TtFingerDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tt_finger_dialog, null, false, component);
  }

  public static TtFingerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtFingerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from tt_finger_dialog, because the result of the id-based lookup is cast
    // to this type.
    return (TtFingerDialogBinding)bind(component, view, R.layout.tt_finger_dialog);
  }
}
