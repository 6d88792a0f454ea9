/*
 * Abstract binding for the tt_face_dialog layout, exposing a FacePrinterView, two Buttons and a
 * TextView. Its inflate and bind overloads mirror those of TtCheckDialogBinding but use
 * R.layout.tt_face_dialog. They fall back to DataBindingUtil.getDefaultComponent when no component
 * is given. DataBinderMapperImpl supplies the concrete TtFaceDialogBindingImpl once the root tag
 * matches.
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
import com.oppo.im.ui.widget.FacePrinterView;

public abstract class TtFaceDialogBinding extends ViewDataBinding {
  @NonNull
  public final FacePrinterView faceFpv;

  @NonNull
  public final Button tabCancelBtn;

  @NonNull
  public final Button tabForgetBtn;

  @NonNull
  public final TextView tipTv;

  /**
   * The subclass passes in the four views already located. They are stored as final public fields
   * and never reassigned.
   */
  protected TtFaceDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FacePrinterView faceFpv, Button tabCancelBtn, Button tabForgetBtn, TextView tipTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faceFpv = faceFpv;
    this.tabCancelBtn = tabCancelBtn;
    this.tabForgetBtn = tabForgetBtn;
    this.tipTv = tipTv;
  }

  @NonNull
  public static TtFaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TtFaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through, unlike the one-argument form, which inflates detached
    // with no parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TtFaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.tt_face_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TtFaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.tt_face_dialog, null, false, component);
  }

  public static TtFaceDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtFaceDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // If the view's tag is not "layout/tt_face_dialog_0", DataBinderMapperImpl throws
    // IllegalArgumentException; a null tag throws RuntimeException.
    return (TtFaceDialogBinding)bind(component, view, R.layout.tt_face_dialog);
  }
}
