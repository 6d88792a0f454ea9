/*
 * Base for a settings-screen data binding that holds a single FrameLayout content container; the
 * constructor passes the component, root and local field count to ViewDataBinding.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAssistantSettingBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout contentFrame;

  protected ActivityAssistantSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
  }
}
