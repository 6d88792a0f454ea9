/*
 * Exposes the TextView of an all-apps section header as the root view of a ViewBinding.
 */
package com.melvenix.client.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 全部应用: 每个 Section 之间的标题
 */
public final class ItemAllListSectionHeaderBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
