/*
 * Abstract binding for the tt_gesture_dialog layout. It holds final public references to the
 * gesture lock, the cancel and forget buttons and two text views, tabTv and tipTv, all assigned
 * once by the constructor. Static factories either inflate the layout or bind an already inflated
 * view. Each overload without a component delegates with DataBindingUtil.getDefaultComponent() to
 * a deprecated overload. That overload passes R.layout.tt_gesture_dialog to ViewDataBinding and
 * casts the result to this type.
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
import com.oppo.im.ui.widget.gesture.GestureLock;

public abstract class TtGestureDialogBinding extends ViewDataBinding {
  @NonNull
  public final GestureLock gestureLv;

  @NonNull
  public final Button tabCancelBtn;

  @NonNull
  public final Button tabForgetBtn;

  @NonNull
  public final TextView tabTv;

  @NonNull
  public final TextView tipTv;

  /**
   * Callers must pass the views in this parameter order. tabTv and tipTv have the same type, so
   * swapping them would still compile.
   */
  protected TtGestureDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GestureLock gestureLv, Button tabCancelBtn, Button tabForgetBtn, TextView tabTv,
      TextView tipTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gestureLv = gestureLv;
    this.tabCancelBtn = tabCancelBtn;
    this.tabForgetBtn = tabForgetBtn;
    this.tabTv = tabTv;
    this.tipTv = tipTv;
  }

  @NonNull
  public static TtGestureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the tree joins root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtGestureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id passed here selects the binding class that inflateInternal builds.
    return (TtGestureDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tt_gesture_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static TtGestureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtGestureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree: the parent is null and attachToRoot is false, so no parent layout
    // params are applied.
    return (TtGestureDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tt_gesture_dialog, null, false, component);
  }

  public static TtGestureDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtGestureDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from tt_gesture_dialog, because the binding looked up by that id is cast
    // to this type.
    return (TtGestureDialogBinding)bind(component, view, R.layout.tt_gesture_dialog);
  }
}
