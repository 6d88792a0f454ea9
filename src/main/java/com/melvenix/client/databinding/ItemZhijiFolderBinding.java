/*
 * Wraps an item_zhiji_folder view tree: the root FrameLayout plus container, folder_icon,
 * folder_title and more_icon. container is held as a plain View, while the others are typed as
 * ImageView or TextView. The inflate overloads and direct binding of an existing root all end in
 * bind, which finds the four children in order and either builds the binding or throws naming the
 * first absent id.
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
 * View binding for the item_zhiji_folder layout.
 */
public final class ItemZhijiFolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View container;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final TextView folderTitle;

  @NonNull
  public final ImageView moreIcon;

  private ItemZhijiFolderBinding(@NonNull FrameLayout rootView,
      @NonNull View container,
      @NonNull ImageView folderIcon,
      @NonNull TextView folderTitle,
      @NonNull ImageView moreIcon) {
    this.rootView = rootView;
    this.container = container;
    this.folderIcon = folderIcon;
    this.folderTitle = folderTitle;
    this.moreIcon = moreIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZhijiFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZhijiFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and the parent only lends layout parameters. attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_zhiji_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZhijiFolderBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Order is container, folder_icon, folder_title, more_icon. For example, with container and
    // folder_icon present but folder_title missing, the error names folder_title and more_icon is
    // never looked up.
    missingId: {
      id = R.id.container;
      // Typed as View, so any view class under this id satisfies the lookup.
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.folder_icon;
      ImageView folderIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      id = R.id.folder_title;
      TextView folderTitle = ViewBindings.findChildViewById(rootView, id);
      if (folderTitle == null) {
        break missingId;
      }

      id = R.id.more_icon;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException.
      return new ItemZhijiFolderBinding((FrameLayout) rootView, container, folderIcon, folderTitle, moreIcon);
    }
    // The failing id is turned into its package:type/name resource string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
