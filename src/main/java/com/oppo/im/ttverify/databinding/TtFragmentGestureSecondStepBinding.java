/*
 * Abstract binding for the tt_fragment_gesture_second_step layout. It exposes the gesture lock and
 * the tip text as final public fields, set only by its constructor. Static factories inflate the
 * layout or wrap an existing view. Overloads without a component forward to deprecated ones with
 * DataBindingUtil.getDefaultComponent(), and those pass R.layout.tt_fragment_gesture_second_step
 * to ViewDataBinding and cast the returned binding to this type.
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
import com.oppo.im.ui.widget.gesture.GestureLock;

public abstract class TtFragmentGestureSecondStepBinding extends ViewDataBinding {
  @NonNull
  public final GestureLock gestureLv;

  @NonNull
  public final TextView tipTv;

  /**
   * _localFieldCount is forwarded to ViewDataBinding; the subclass shown passes 0, since it tracks
   * no observable fields.
   */
  protected TtFragmentGestureSecondStepBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GestureLock gestureLv, TextView tipTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gestureLv = gestureLv;
    this.tipTv = tipTv;
  }

  @NonNull
  public static TtFragmentGestureSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component; root is used as the parent, and the tree is attached to it
    // only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtFragmentGestureSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id decides which concrete binding inflateInternal creates, and the cast expects
    // that binding to be a subclass of this type.
    return (TtFragmentGestureSecondStepBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tt_fragment_gesture_second_step, root, attachToRoot, component);
  }

  @NonNull
  public static TtFragmentGestureSecondStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtFragmentGestureSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the tree unattached, without layout params
    // from any parent.
    return (TtFragmentGestureSecondStepBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tt_fragment_gesture_second_step, null, false, component);
  }

  public static TtFragmentGestureSecondStepBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtFragmentGestureSecondStepBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must stem from tt_fragment_gesture_second_step, since the binding found for it is
    // cast to this type.
    return (TtFragmentGestureSecondStepBinding)bind(component, view, R.layout.tt_fragment_gesture_second_step);
  }
}
