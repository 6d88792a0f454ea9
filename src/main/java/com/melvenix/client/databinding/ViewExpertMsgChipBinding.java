package com.melvenix.client.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding object that holds references to the views in its corresponding layout
 * file.
 *
 * @see ViewBinding
 */
public final class ViewExpertMsgChipBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootLayout;

  /**
   * Returns the root LinearLayout held in rootLayout, as the ViewBinding contract requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }
}
