/*
 * Base for a data binding whose only view reference is a FrameLayout content container; the
 * constructor forwards the component, root and local field count to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAssistantDelegateBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout contentFrame;

  protected ActivityAssistantDelegateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
  }
}
