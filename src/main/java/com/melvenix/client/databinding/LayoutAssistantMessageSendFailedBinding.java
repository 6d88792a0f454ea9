/*
 * Exposes a LinearLayout root through the ViewBinding contract; getRoot returns the root field
 * with no lookup or inflation.
 */
package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutAssistantMessageSendFailedBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
