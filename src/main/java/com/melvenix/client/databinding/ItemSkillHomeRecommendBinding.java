/*
 * View binding for item_skill_home_recommend that keeps the root FrameLayout with an icon
 * ImageView and two TextViews. Both inflate overloads inflate detached and then call bind, adding
 * the root to parent first when attachToParent is true. bind resolves icon, subtitle and title in
 * that order and builds the binding only if all three exist; the first missing one is named in a
 * NullPointerException.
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
 * View binding for the item_skill_home_recommend layout.
 */
public final class ItemSkillHomeRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemSkillHomeRecommendBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icon,
      @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root on every call; it is the view bind received.
    return rootView;
  }

  @NonNull
  public static ItemSkillHomeRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkillHomeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_skill_home_recommend, parent, false);
    if (attachToParent) {
      // Added here rather than by the inflater so the inflate result stays the layout root; parent
      // must not be null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkillHomeRecommendBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Example: with icon and subtitle present but title missing, id is R.id.title when the break
      // fires, so the message names title.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemSkillHomeRecommendBinding((FrameLayout) rootView, icon, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
