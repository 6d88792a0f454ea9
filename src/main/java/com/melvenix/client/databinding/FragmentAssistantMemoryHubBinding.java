/*
 * View binding for the memory hub layout: a scrollable content area with markdown and status text,
 * an empty-state block, and an input card with a query field, an expand icon and two send icons,
 * under an included header. inflate builds the tree, and bind looks up the thirteen required
 * children by id in a fixed order. The first child that is absent stops the lookups, and bind
 * throws with that id's resource name. The root itself is also exposed as container, and the
 * header is wrapped in its own binding, so the finished object is a set of final references with
 * no further state.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * container and getRoot return the same root LinearLayout.
 */
public final class FragmentAssistantMemoryHubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMemoryQuery;

  @NonNull
  public final ImageView ivMemoryExpand;

  /**
   * Found under the id iv_memory_send, so this field name and the id differ.
   */
  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final ImageView ivMemorySendInline;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout layoutMemoryInputActions;

  @NonNull
  public final LinearLayout layoutMemoryInputBar;

  @NonNull
  public final LinearLayout inputCardLayout;

  @NonNull
  public final NestedScrollView scrollMemoryContent;

  /**
   * Holds the header's own binding; its inner views are reached through it.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView tvMemoryMarkdown;

  @NonNull
  public final TextView tvMemoryUpdating;

  /**
   * Arguments are positional and many share a type (five LinearLayout, three ImageView, three
   * TextView), so bind must pass them in this exact order or views end up in the wrong fields
   * without a compile error.
   */
  private FragmentAssistantMemoryHubBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etMemoryQuery, @NonNull ImageView ivMemoryExpand, @NonNull ImageView sendIcon,
      @NonNull ImageView ivMemorySendInline, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout container, @NonNull LinearLayout layoutMemoryInputActions,
      @NonNull LinearLayout layoutMemoryInputBar, @NonNull LinearLayout inputCardLayout,
      @NonNull NestedScrollView scrollMemoryContent, @NonNull LayoutAssistantDelegateHeaderBinding titlebar,
      @NonNull TextView emptyText, @NonNull TextView tvMemoryMarkdown,
      @NonNull TextView tvMemoryUpdating) {
    this.rootView = rootView;
    this.etMemoryQuery = etMemoryQuery;
    this.ivMemoryExpand = ivMemoryExpand;
    this.sendIcon = sendIcon;
    this.ivMemorySendInline = ivMemorySendInline;
    this.layoutEmpty = layoutEmpty;
    this.container = container;
    this.layoutMemoryInputActions = layoutMemoryInputActions;
    this.layoutMemoryInputBar = layoutMemoryInputBar;
    this.inputCardLayout = inputCardLayout;
    this.scrollMemoryContent = scrollMemoryContent;
    this.titlebar = titlebar;
    this.emptyText = emptyText;
    this.tvMemoryMarkdown = tvMemoryMarkdown;
    this.tvMemoryUpdating = tvMemoryUpdating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantMemoryHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent size the layout params while
    // leaving the attach to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_assistant_memory_hub, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null for this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantMemoryHubBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // Every failed lookup breaks out of this block with id still naming the view it was looking
    // for, so only the first absent view in this order is reported. For example, if both
    // iv_memory_expand and tv_memory_updating are missing, the message names iv_memory_expand.
    missingId: {
      id = R.ViewIds.et_memory_query;
      // findChildViewById searches the root's descendants only, so an id placed on the root itself
      // is never found here.
      EditText etMemoryQuery = ViewBindings.findChildViewById(rootView, id);
      if (etMemoryQuery == null) {
        break missingId;
      }

      id = R.ViewIds.iv_memory_expand;
      ImageView ivMemoryExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivMemoryExpand == null) {
        break missingId;
      }

      id = R.ViewIds.iv_memory_send;
      ImageView sendIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendIcon == null) {
        break missingId;
      }

      id = R.ViewIds.iv_memory_send_inline;
      ImageView ivMemorySendInline = ViewBindings.findChildViewById(rootView, id);
      if (ivMemorySendInline == null) {
        break missingId;
      }

      id = R.ViewIds.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // The root is taken as container without any lookup, and id is not changed. A root that is
      // not a LinearLayout makes this cast throw ClassCastException before the remaining lookups.
      LinearLayout container = (LinearLayout) rootView;

      id = R.ViewIds.layout_memory_input_actions;
      LinearLayout layoutMemoryInputActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemoryInputActions == null) {
        break missingId;
      }

      id = R.ViewIds.layout_memory_input_bar;
      LinearLayout layoutMemoryInputBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemoryInputBar == null) {
        break missingId;
      }

      id = R.ViewIds.layout_memory_input_card;
      LinearLayout inputCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputCardLayout == null) {
        break missingId;
      }

      id = R.ViewIds.scroll_memory_content;
      NestedScrollView scrollMemoryContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollMemoryContent == null) {
        break missingId;
      }

      id = R.ViewIds.titlebar;
      // The header is found as a plain View first so that its absence is reported through the same
      // missing-id path as the other views.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding validates its own inner views and may throw, naming one of them, before
      // tv_memory_empty is looked up.
      LayoutAssistantDelegateHeaderBinding binding_header = LayoutAssistantDelegateHeaderBinding.bind(header);

      id = R.ViewIds.tv_memory_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.ViewIds.tv_memory_markdown;
      TextView tvMemoryMarkdown = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryMarkdown == null) {
        break missingId;
      }

      id = R.ViewIds.tv_memory_updating;
      TextView tvMemoryUpdating = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryUpdating == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups and the header binding have succeeded.
      return new FragmentAssistantMemoryHubBinding((LinearLayout) rootView, etMemoryQuery,
          ivMemoryExpand, sendIcon, ivMemorySendInline, layoutEmpty, container, layoutMemoryInputActions,
          layoutMemoryInputBar, inputCardLayout, scrollMemoryContent, binding_header, emptyText, tvMemoryMarkdown,
          tvMemoryUpdating);
    }
    // getResourceName turns the numeric id into package:type/name form for the message; an id with
    // no resource makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
