package com.melvenix.client.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding object that holds references to the views in its corresponding layout
 * file.
 *
 * @see ViewBinding
 */
public final class ViewMarkdownFeatureBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootLayout;

  /**
   * Returns the root RelativeLayout held in rootLayout, as the ViewBinding contract requires.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}
