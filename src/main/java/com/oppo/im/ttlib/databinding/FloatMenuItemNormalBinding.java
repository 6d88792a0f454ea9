/*
 * Binds one normal entry of the floating menu: a LinearLayout holding a title text view and three
 * spacer views. bind checks the children in a fixed order (bottom span, bottom padding, top
 * padding, title) and reports only the first one that is missing.
 */
package com.oppo.im.ttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oppo.im.ttlib.R;

public final class FloatMenuItemNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View menuBottomSpan;

  /**
   * Refers to the same object as the root, since bind takes the root itself instead of searching
   * for it.
   */
  @NonNull
  public final LinearLayout menuItem;

  @NonNull
  public final View menuPaddingBottom;

  @NonNull
  public final View menuPaddingTop;

  @NonNull
  public final TextView menuTitle;

  private FloatMenuItemNormalBinding(@NonNull LinearLayout rootView,
      @NonNull View menuBottomSpan, @NonNull LinearLayout menuItem,
      @NonNull View menuPaddingBottom, @NonNull View menuPaddingTop,
      @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.menuBottomSpan = menuBottomSpan;
    this.menuItem = menuItem;
    this.menuPaddingBottom = menuPaddingBottom;
    this.menuPaddingTop = menuPaddingTop;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatMenuItemNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatMenuItemNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it can be returned and bound; attaching is done
    // explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.float_menu_item_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatMenuItemNormalBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      id = R.id.menu_bottom_span;
      View menuBottomSpan = ViewBindings.findChildViewById(rootView, id);
      if (menuBottomSpan == null) {
        break missingId;
      }

      // The root is reused as menuItem with no lookup, so this step cannot fail and no id is
      // checked for it.
      LinearLayout menuItem = (LinearLayout) rootView;

      // id is reassigned before each lookup so that the error path names the view that failed; for
      // example, if both padding views are missing, only menu_padding_bottom is reported.
      id = R.id.menu_padding_bottom;
      View menuPaddingBottom = ViewBindings.findChildViewById(rootView, id);
      if (menuPaddingBottom == null) {
        break missingId;
      }

      id = R.id.menu_padding_top;
      View menuPaddingTop = ViewBindings.findChildViewById(rootView, id);
      if (menuPaddingTop == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as menuItem.
      return new FloatMenuItemNormalBinding((LinearLayout) rootView, menuBottomSpan, menuItem,
          menuPaddingBottom, menuPaddingTop, menuTitle);
    }
    // The thrown message carries the resource name of the first missing view in check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
