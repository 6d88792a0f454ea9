/*
 * Finds the views of the act_announcement_edit layout by id and keeps them in final public fields.
 * inflate creates the layout without attaching it, optionally adds it to the parent and then calls
 * bind. bind looks up each required view in turn, wraps the toolbar view with ToolbarBinding, and
 * throws a NullPointerException naming the first id it could not find.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.core.foundation.databinding.ToolbarBinding;

public final class ActAnnouncementEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextView bottomTipView;

  @NonNull
  public final EditText contentEdit;

  @NonNull
  public final EditText titleEdit;

  @NonNull
  public final TextView countTipsView;

  @NonNull
  public final ToolbarBinding titleBar;

  private ActAnnouncementEditBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView bottomTipView, @NonNull EditText contentEdit, @NonNull EditText titleEdit,
      @NonNull TextView countTipsView, @NonNull ToolbarBinding titleBar) {
    this.rootLayout = rootLayout;
    this.bottomTipView = bottomTipView;
    this.contentEdit = contentEdit;
    this.titleEdit = titleEdit;
    this.countTipsView = countTipsView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActAnnouncementEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a parent and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAnnouncementEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand afterwards, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_announcement_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAnnouncementEditBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block allows any failed lookup to jump to the error path. id always holds the
    // last id tried, so the exception names the view that was missing.
    missingId: {
      id = R.ViewIds.announcement_bottom_tip;
      TextView bottomTipView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTipView == null) {
        break missingId;
      }

      id = R.ViewIds.announcement_content;
      EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.ViewIds.announcement_title;
      EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.ViewIds.count_tips;
      TextView countTipsView = ViewBindings.findChildViewById(rootView, id);
      if (countTipsView == null) {
        break missingId;
      }

      id = R.ViewIds.titlebar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      ToolbarBinding binding_titleBar = ToolbarBinding.bind(titleBar);

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActAnnouncementEditBinding((LinearLayout) rootView, bottomTipView, contentEdit,
          titleEdit, countTipsView, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
