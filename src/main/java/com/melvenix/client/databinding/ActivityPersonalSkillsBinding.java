/*
 * Binds the activity_personal_skills layout by plain id lookup, with no data-binding state and no
 * rebinds. inflate creates the layout detached and hands its root to bind. bind finds nine
 * descendant views and passes them, with the root, to the private constructor, which stores them
 * as final fields. If any id is absent, bind throws rather than return a partly filled object.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the activity_personal_skills layout.
 */
public final class ActivityPersonalSkillsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns the FrameLayout the other views were
   * found under.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final FrameLayout searchBarLayout;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final RecyclerView skillsRecyclerView;

  @NonNull
  public final TextView titleText;

  private ActivityPersonalSkillsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backIcon,
      @NonNull ImageView emptyIcon,
      @NonNull FrameLayout emptyLayout,
      @NonNull TextView emptyText,
      @NonNull FrameLayout headerLayout,
      @NonNull FrameLayout searchBarLayout,
      @NonNull EditText searchEditText,
      @NonNull RecyclerView skillsRecyclerView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.emptyIcon = emptyIcon;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.headerLayout = headerLayout;
    this.searchBarLayout = searchBarLayout;
    this.searchEditText = searchEditText;
    this.skillsRecyclerView = skillsRecyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalSkillsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalSkillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach true, LayoutInflater.inflate would return parent instead of the layout root, so
    // the view is inflated detached, added by hand, and the root itself is passed to bind. parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_personal_skills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalSkillsBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A failed lookup breaks straight to the throw below and skips the remaining lookups, so only
    // the first absent view in this order is reported. If back_icon is found but empty_icon is
    // not, the message names empty_icon and the seven later ids are never checked.
    missingId: {
      id = R.id.back_icon;
      // findChildViewById searches the views beneath rootView and does not match rootView itself.
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.search_bar_layout;
      FrameLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.skills_recycler_view;
      RecyclerView skillsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (skillsRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityPersonalSkillsBinding((FrameLayout) rootView, backIcon, emptyIcon, emptyLayout, emptyText, headerLayout, searchBarLayout, searchEditText, skillsRecyclerView, titleText);
    }
    // getResourceName gives the id's full package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
