/*
 * Keeps the FrameLayout root of item_assistant_search_header and ten child views found once by id:
 * two images, seven text views and the more view. The inflate overloads create the view and hand
 * it to bind. bind looks up each id below the root in a fixed order and builds the binding only
 * when every lookup succeeds. At the first missing id it throws with that id's resource name, so
 * no half-filled binding is ever returned.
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
 * View binding for the item_assistant_search_header layout.
 */
public final class ItemAssistantSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView meta;

  /**
   * Typed as View, so any widget type placed under the more id satisfies the lookup.
   */
  @NonNull
  public final View more;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private ItemAssistantSearchHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView avatar,
      @NonNull TextView content,
      @NonNull TextView count,
      @NonNull ImageView icon,
      @NonNull TextView meta,
      @NonNull View more,
      @NonNull TextView name,
      @NonNull TextView subtitle,
      @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.content = content;
    this.count = count;
    this.icon = icon;
    this.meta = meta;
    this.more = more;
    this.name = name;
    this.subtitle = subtitle;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssistantSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssistantSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With the parent given and attach false, the root gets layout params from the parent but is
    // not yet added to it. The step below adds it only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_assistant_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssistantSearchHeaderBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code with id naming that
    // view. For example, if subtitle is absent, time and title are skipped and the message names
    // subtitle.
    missingId: {
      id = R.id.avatar;
      // The returned view takes the type of the variable it is assigned to, so a view of another
      // type under an id throws ClassCastException here.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.meta;
      TextView meta = ViewBindings.findChildViewById(rootView, id);
      if (meta == null) {
        break missingId;
      }

      id = R.id.more;
      View more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten views exist; a rootView that is not a FrameLayout throws
      // ClassCastException at this cast.
      return new ItemAssistantSearchHeaderBinding((FrameLayout) rootView, avatar, content, count, icon, meta, more, name, subtitle, time, title);
    }
    // Turns the integer id into its package:type/entry name so the exception says which layout
    // entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
