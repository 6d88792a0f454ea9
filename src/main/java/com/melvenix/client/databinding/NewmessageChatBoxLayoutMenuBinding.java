/*
 * Holds the root FrameLayout of newmessage_chat_box_layout_menu together with two views found
 * inside it, chatBoxMenuMain and moveAllChatBox. inflate builds the layout detached, adds it to
 * the parent when asked and hands the root to bind. bind looks up each id in a fixed order and
 * builds the binding only when both views are found; otherwise it throws a NullPointerException
 * carrying the resource name of the first id that was missing.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the newmessage_chat_box_layout_menu layout.
 */
public final class NewmessageChatBoxLayoutMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View chatBoxMenuMain;

  @NonNull
  public final FrameLayout moveAllChatBox;

  private NewmessageChatBoxLayoutMenuBinding(@NonNull FrameLayout rootView,
      @NonNull View chatBoxMenuMain,
      @NonNull FrameLayout moveAllChatBox) {
    this.rootView = rootView;
    this.chatBoxMenuMain = chatBoxMenuMain;
    this.moveAllChatBox = moveAllChatBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewmessageChatBoxLayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewmessageChatBoxLayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root its layout parameters before
    // the optional addView.
    View root = inflater.inflate(R.layout.newmessage_chat_box_layout_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewmessageChatBoxLayoutMenuBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the constructor call and falling
    // through to the throw below.
    missingId: {
      id = R.id.chat_box_menu_main;
      View chatBoxMenuMain = ViewBindings.findChildViewById(rootView, id);
      if (chatBoxMenuMain == null) {
        break missingId;
      }

      id = R.id.move_all_chat_box;
      // The FrameLayout type comes from the generic result of findChildViewById, so a view of
      // another class under this id throws ClassCastException here.
      FrameLayout moveAllChatBox = ViewBindings.findChildViewById(rootView, id);
      if (moveAllChatBox == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed.
      return new NewmessageChatBoxLayoutMenuBinding((FrameLayout) rootView, chatBoxMenuMain, moveAllChatBox);
    }
    // For example, when chat_box_menu_main is found but move_all_chat_box is not, id still holds
    // R.id.move_all_chat_box, and getResourceName turns it into the full package, type and entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
