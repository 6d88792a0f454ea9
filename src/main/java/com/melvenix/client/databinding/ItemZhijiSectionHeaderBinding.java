/*
 * Binds a layout whose root is itself a single TextView. inflate builds it from the section header
 * layout, and bind wraps that root, exposing it both through getRoot and as textView.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.client.R;

public final class ItemZhijiSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView textView;

  private ItemZhijiSectionHeaderBinding(@NonNull TextView root, @NonNull TextView textView) {
    this.root = root;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemZhijiSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_zhiji_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZhijiSectionHeaderBinding bind(@NonNull View rootView) {
    // The explicit check yields a NullPointerException named rootView, since the non-null
    // annotation does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens: the root is the text view, so a root of another type throws
    // ClassCastException here.
    TextView textView = (TextView) rootView;

    return new ItemZhijiSectionHeaderBinding((TextView) rootView, textView);
  }
}
