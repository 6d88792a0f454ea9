/*
 * Keeps the FrameLayout root of item_assistant_memory_source plus its divider, two labels and a
 * SwitchCompat, each found once by id. Both inflate overloads go through bind. bind searches below
 * the root for the views in a fixed order, stops at the first one missing and throws with that
 * id's resource name; otherwise it builds the binding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the item_assistant_memory_source layout.
 */
public final class ItemAssistantMemorySourceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView sourceDesc;

  @NonNull
  public final TextView sourceName;

  @NonNull
  public final SwitchCompat switchSource;

  private ItemAssistantMemorySourceBinding(@NonNull FrameLayout rootView,
      @NonNull View divider,
      @NonNull TextView sourceDesc,
      @NonNull TextView sourceName,
      @NonNull SwitchCompat switchSource) {
    this.rootView = rootView;
    this.divider = divider;
    this.sourceDesc = sourceDesc;
    this.sourceName = sourceName;
    this.switchSource = switchSource;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssistantMemorySourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssistantMemorySourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root the parent's layout params. The
    // explicit addView below runs only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_assistant_memory_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistantMemorySourceBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // id always names the view being looked for, so a break from any step leaves the right id for
    // the error. For example, a missing source_name stops the search before switch_source is
    // tried.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.source_desc;
      TextView sourceDesc = ViewBindings.findChildViewById(rootView, id);
      if (sourceDesc == null) {
        break missingId;
      }

      id = R.id.source_name;
      TextView sourceName = ViewBindings.findChildViewById(rootView, id);
      if (sourceName == null) {
        break missingId;
      }

      id = R.id.switch_source;
      // findChildViewById returns the found view under the type it is assigned to. A view of
      // another type under switch_source throws ClassCastException at this assignment instead of
      // yielding null.
      SwitchCompat switchSource = ViewBindings.findChildViewById(rootView, id);
      if (switchSource == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if rootView is not a FrameLayout.
      return new ItemAssistantMemorySourceBinding((FrameLayout) rootView, divider, sourceDesc, sourceName, switchSource);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown for a missing view even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
