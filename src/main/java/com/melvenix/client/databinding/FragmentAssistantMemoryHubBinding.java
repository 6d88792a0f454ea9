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
 * View binding for the memory hub: a header, scrollable markdown content with empty and updating
 * states, and an input card with a query field and send and expand icons. bind fails on any
 * missing child, so all fields are non-null.
 */
public final class FragmentAssistantMemoryHubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText queryEditText;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final ImageView sendInlineIcon;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout inputActionsLayout;

  @NonNull
  public final LinearLayout inputBarLayout;

  @NonNull
  public final LinearLayout inputCardLayout;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final LayoutAssistantDelegateHeaderBinding header;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView markdownText;

  @NonNull
  public final TextView updatingText;

  private FragmentAssistantMemoryHubBinding(@NonNull LinearLayout rootView,
      @NonNull EditText queryEditText, @NonNull ImageView expandIcon, @NonNull ImageView sendIcon,
      @NonNull ImageView sendInlineIcon, @NonNull LinearLayout emptyLayout,
      @NonNull LinearLayout container, @NonNull LinearLayout inputActionsLayout,
      @NonNull LinearLayout inputBarLayout, @NonNull LinearLayout inputCardLayout,
      @NonNull NestedScrollView contentScroll, @NonNull LayoutAssistantDelegateHeaderBinding header,
      @NonNull TextView emptyText, @NonNull TextView markdownText,
      @NonNull TextView updatingText) {
    this.rootView = rootView;
    this.queryEditText = queryEditText;
    this.expandIcon = expandIcon;
    this.sendIcon = sendIcon;
    this.sendInlineIcon = sendInlineIcon;
    this.emptyLayout = emptyLayout;
    this.container = container;
    this.inputActionsLayout = inputActionsLayout;
    this.inputBarLayout = inputBarLayout;
    this.inputCardLayout = inputCardLayout;
    this.contentScroll = contentScroll;
    this.header = header;
    this.emptyText = emptyText;
    this.markdownText = markdownText;
    this.updatingText = updatingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantMemoryHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_assistant_memory_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks every required child, so a layout lacking one fails here, not on first use.
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantMemoryHubBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // The lookups run in this order and stop at the first missing view. Only one missing id is
    // reported per failure, even when several are absent.
    missingId: {
      id = R.ViewIds.et_memory_query;
      EditText queryEditText = ViewBindings.findChildViewById(rootView, id);
      if (queryEditText == null) {
        break missingId;
      }

      id = R.ViewIds.iv_memory_expand;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.ViewIds.iv_memory_send;
      ImageView sendIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendIcon == null) {
        break missingId;
      }

      // The inline send icon has its own id and is required alongside sendIcon.
      id = R.ViewIds.iv_memory_send_inline;
      ImageView sendInlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (sendInlineIcon == null) {
        break missingId;
      }

      id = R.ViewIds.layout_empty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // The root is the container, with no lookup. A root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.ViewIds.layout_memory_input_actions;
      LinearLayout inputActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputActionsLayout == null) {
        break missingId;
      }

      id = R.ViewIds.layout_memory_input_bar;
      LinearLayout inputBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputBarLayout == null) {
        break missingId;
      }

      id = R.ViewIds.layout_memory_input_card;
      LinearLayout inputCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputCardLayout == null) {
        break missingId;
      }

      id = R.ViewIds.scroll_memory_content;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.ViewIds.titlebar;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The included title bar is bound through its own binding. A failure there surfaces as that
      // binding's exception rather than naming titlebar here.
      LayoutAssistantDelegateHeaderBinding binding_header = LayoutAssistantDelegateHeaderBinding.bind(header);

      id = R.ViewIds.tv_memory_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.ViewIds.tv_memory_markdown;
      TextView markdownText = ViewBindings.findChildViewById(rootView, id);
      if (markdownText == null) {
        break missingId;
      }

      id = R.ViewIds.tv_memory_updating;
      TextView updatingText = ViewBindings.findChildViewById(rootView, id);
      if (updatingText == null) {
        break missingId;
      }

      // All thirteen lookups succeeded. rootView and container both refer to the root.
      return new FragmentAssistantMemoryHubBinding((LinearLayout) rootView, queryEditText,
          expandIcon, sendIcon, sendInlineIcon, emptyLayout, container, inputActionsLayout,
          inputBarLayout, inputCardLayout, contentScroll, binding_header, emptyText, markdownText,
          updatingText);
    }
    // Turns the failing id into package:id/entry form, for example package:id/tv_memory_updating
    // if only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see NullPointerException as the type for a layout missing a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
