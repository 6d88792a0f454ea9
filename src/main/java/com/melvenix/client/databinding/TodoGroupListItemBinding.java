/*
 * View binding for a FrameLayout-rooted list item that holds a shortcuts LinearLayout, a
 * HorizontalTabLayoutView and a body view. The inflate overloads inflate the layout, attach it
 * only on request and hand the root to bind. bind resolves the three children in order and throws
 * on the first one that is absent.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.android.ui.view.HorizontalTabLayoutView;
import com.melvenix.client.R;

/**
 * View binding for the todo_group_list_item layout.
 */
public final class TodoGroupListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llTodoShortcuts;

  @NonNull
  public final HorizontalTabLayoutView tabLayout;

  @NonNull
  public final View todoBody;

  private TodoGroupListItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llTodoShortcuts,
      @NonNull HorizontalTabLayoutView tabLayout,
      @NonNull View todoBody) {
    this.rootView = rootView;
    this.llTodoShortcuts = llTodoShortcuts;
    this.tabLayout = tabLayout;
    this.todoBody = todoBody;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodoGroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form inflates a detached view with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodoGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.todo_group_list_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodoGroupListItemBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.ll_todo_shortcuts;
      // findChildViewById searches the root's descendants but not the root itself, so an id placed
      // on the root view would not be found.
      LinearLayout llTodoShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (llTodoShortcuts == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      HorizontalTabLayoutView tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.todo_body;
      View todoBody = ViewBindings.findChildViewById(rootView, id);
      if (todoBody == null) {
        break missingId;
      }

      return new TodoGroupListItemBinding((FrameLayout) rootView, llTodoShortcuts, tabLayout, todoBody);
    }
    // getResourceName gives the full resource name, of the form package:id/tab_layout, for the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
