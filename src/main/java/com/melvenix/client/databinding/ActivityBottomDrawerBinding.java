/*
 * Holds final references to a FrameLayout, a plain View and the binding of an included toolbar.
 * All three are set once by this constructor, which a subclass calls with the views it found.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;

public abstract class ActivityBottomDrawerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bottomDrawerLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View topTransparentView;

  protected ActivityBottomDrawerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout bottomDrawerLayout, ToolbarBinding toolbar,
      View topTransparentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDrawerLayout = bottomDrawerLayout;
    this.toolbar = toolbar;
    this.topTransparentView = topTransparentView;
  }
}
