/*
 * View binding for a group classification item with a checkbox image: a FrameLayout root plus
 * centerText, ivCheckbox and secondText. inflate builds the view detached, adds it to the parent
 * when asked, and passes it to bind. bind finds the three children in that order and throws on the
 * first one missing, naming it.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the group_classify_set_item layout.
 */
public final class GroupClassifySetItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final ImageView ivCheckbox;

  /**
   * Held as a plain View, unlike the TextView with the same id in group_classify_item, so text
   * calls need a cast.
   */
  @NonNull
  public final View secondText;

  private GroupClassifySetItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView centerText,
      @NonNull ImageView ivCheckbox,
      @NonNull View secondText) {
    this.rootView = rootView;
    this.centerText = centerText;
    this.ivCheckbox = ivCheckbox;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupClassifySetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupClassifySetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false plus addView means bind receives the item root, never the parent.
    View root = inflater.inflate(R.layout.group_classify_set_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupClassifySetItemBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A break from any lookup skips the constructor call and falls to the error code below.
    missingId: {
      id = R.id.center_text;
      // The lookup covers the root's whole subtree, not only its direct children.
      TextView centerText = ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = R.id.iv_checkbox;
      ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.second_text;
      View secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Built only once all three lookups return views.
      return new GroupClassifySetItemBinding((FrameLayout) rootView, centerText, ivCheckbox, secondText);
    }
    // If iv_checkbox is absent, id still holds R.id.iv_checkbox and the message ends with its
    // resource name; second_text is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
