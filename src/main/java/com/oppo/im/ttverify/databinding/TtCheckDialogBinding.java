/*
 * Abstract binding for the tt_check_dialog layout, exposing its three TextViews setFaceBtn,
 * setFingerBtn and setGestureBtn. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.tt_check_dialog, and bind ends in the base bind with the same id. Both use
 * DataBindingUtil.getDefaultComponent when no component is passed. The concrete instance comes
 * from DataBinderMapperImpl, which checks the root tag and builds TtCheckDialogBindingImpl.
 */
package com.oppo.im.ttverify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.R;

public abstract class TtCheckDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView setFaceBtn;

  @NonNull
  public final TextView setFingerBtn;

  @NonNull
  public final TextView setGestureBtn;

  /**
   * Subclasses pass in views they have already located. _localFieldCount is the number of
   * observable fields the subclass tracks, which is 0 for TtCheckDialogBindingImpl.
   */
  protected TtCheckDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView setFaceBtn, TextView setFingerBtn, TextView setGestureBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.setFaceBtn = setFaceBtn;
    this.setFingerBtn = setFingerBtn;
    this.setGestureBtn = setGestureBtn;
  }

  @NonNull
  public static TtCheckDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TtCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TtCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.tt_check_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TtCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.tt_check_dialog, null, false, component);
  }

  public static TtCheckDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtCheckDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns a TtCheckDialogBindingImpl for this layout. The
    // mapper throws IllegalArgumentException if the view's tag is not "layout/tt_check_dialog_0".
    return (TtCheckDialogBinding)bind(component, view, R.layout.tt_check_dialog);
  }
}
