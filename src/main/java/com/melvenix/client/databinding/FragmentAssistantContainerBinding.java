/*
 * Wraps the views of the fragment_assistant_container layout so callers reach them through typed
 * fields instead of repeated id lookups. inflate builds the view tree without attaching it, adds
 * it to the parent when asked, and hands the root to bind. bind looks up each required child in a
 * fixed order. It either builds the binding with every view found or throws, naming the first id
 * that was absent. All fields are final, so one binding always refers to the views of a single
 * inflated tree.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class FragmentAssistantContainerBinding implements ViewBinding {
  /**
   * The top view of the tree. bind casts this same object into containerLayout, so the two fields
   * hold one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final FrameLayout sessionHost;

  @NonNull
  public final View unreadDot;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final FrameLayout addButtonContainer;

  @NonNull
  public final ImageView addTaskButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final AppCompatTextView titleButton;

  @NonNull
  public final LinearLayout leftButtonsContainer;

  @NonNull
  public final RelativeLayout titleBarRoot;

  @NonNull
  public final Toolbar titleBarToolbar;

  private FragmentAssistantContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull FrameLayout sessionHost, @NonNull View unreadDot,
      @NonNull ImageView addButton, @NonNull FrameLayout addButtonContainer,
      @NonNull ImageView addTaskButton, @NonNull ImageView moreButton,
      @NonNull AppCompatTextView titleButton, @NonNull LinearLayout leftButtonsContainer,
      @NonNull RelativeLayout titleBarRoot, @NonNull Toolbar titleBarToolbar) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.sessionHost = sessionHost;
    this.unreadDot = unreadDot;
    this.addButton = addButton;
    this.addButtonContainer = addButtonContainer;
    this.addTaskButton = addTaskButton;
    this.moreButton = moreButton;
    this.titleButton = titleButton;
    this.leftButtonsContainer = leftButtonsContainer;
    this.titleBarRoot = titleBarRoot;
    this.titleBarToolbar = titleBarToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, which bind needs. With true
    // it would return parent instead.
    View root = inflater.inflate(R.layout.fragment_assistant_container, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A missing view breaks out of this labeled block and skips the return, so control falls to
    // the error path with id holding the last lookup tried.
    missingId: {
      // The cast throws ClassCastException if the layout's root is not a LinearLayout, before any
      // child lookup runs.
      LinearLayout containerLayout = (LinearLayout) rootView;

      // The lookups run in this order. If both the session host and the toolbar are absent, the
      // error names the session host's id.
      id = R.ViewIds.assistant_session_host;
      FrameLayout sessionHost = ViewBindings.findChildViewById(rootView, id);
      if (sessionHost == null) {
        break missingId;
      }

      id = R.ViewIds.assistantUnreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      id = R.ViewIds.btnAssistantAdd;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.ViewIds.btnAssistantAddContainer;
      FrameLayout addButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addButtonContainer == null) {
        break missingId;
      }

      id = R.ViewIds.titleBarAddTask;
      ImageView addTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButton == null) {
        break missingId;
      }

      id = R.ViewIds.titleBarMore;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.ViewIds.titlebarBtnTitle;
      AppCompatTextView titleButton = ViewBindings.findChildViewById(rootView, id);
      if (titleButton == null) {
        break missingId;
      }

      id = R.ViewIds.titlebarLeftButtonsContainer;
      LinearLayout leftButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonsContainer == null) {
        break missingId;
      }

      id = R.ViewIds.titlebarRoot;
      RelativeLayout titleBarRoot = ViewBindings.findChildViewById(rootView, id);
      if (titleBarRoot == null) {
        break missingId;
      }

      id = R.ViewIds.titlebarToolbar;
      Toolbar titleBarToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleBarToolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups above found their view.
      return new FragmentAssistantContainerBinding((LinearLayout) rootView, containerLayout,
          sessionHost, unreadDot, addButton, addButtonContainer, addTaskButton, moreButton,
          titleButton, leftButtonsContainer, titleBarRoot, titleBarToolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so a layout lacking any of these views fails at the first
    // bind call rather than forcing callers to catch anything.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
