/*
 * Binds the newmessage_layout_menu layout: a root FrameLayout plus ten required views, four plain
 * View entries, five FrameLayouts and one TextView, exposed as public final fields. inflate builds
 * the layout detached, adds it to the parent when asked and passes the root to bind. bind looks up
 * the ten ids one at a time in a fixed order and stops at the first one that is absent. It then
 * either constructs the binding with all ten views or throws a NullPointerException naming that
 * id.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the newmessage_layout_menu layout.
 */
public final class NewmessageLayoutMenuBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the ViewBinding accessor.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View createMeeting;

  @NonNull
  public final View createSchedule;

  @NonNull
  public final View createSession;

  @NonNull
  public final View createTask;

  @NonNull
  public final FrameLayout h5TestLayout;

  @NonNull
  public final FrameLayout joinMeetingLayout;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final FrameLayout scanLayout;

  @NonNull
  public final FrameLayout sendToComputerLayout;

  @NonNull
  public final TextView todoTitleText;

  /**
   * Private, so instances come only from bind, which passes a view it has found for every
   * argument.
   */
  private NewmessageLayoutMenuBinding(@NonNull FrameLayout rootView,
      @NonNull View createMeeting,
      @NonNull View createSchedule,
      @NonNull View createSession,
      @NonNull View createTask,
      @NonNull FrameLayout h5TestLayout,
      @NonNull FrameLayout joinMeetingLayout,
      @NonNull FrameLayout mainLayout,
      @NonNull FrameLayout scanLayout,
      @NonNull FrameLayout sendToComputerLayout,
      @NonNull TextView todoTitleText) {
    this.rootView = rootView;
    this.createMeeting = createMeeting;
    this.createSchedule = createSchedule;
    this.createSession = createSession;
    this.createTask = createTask;
    this.h5TestLayout = h5TestLayout;
    this.joinMeetingLayout = joinMeetingLayout;
    this.mainLayout = mainLayout;
    this.scanLayout = scanLayout;
    this.sendToComputerLayout = sendToComputerLayout;
    this.todoTitleText = todoTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewmessageLayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewmessageLayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters during inflation, and addView runs only when
    // attachToParent is true; a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.newmessage_layout_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewmessageLayoutMenuBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Any lookup that returns null breaks out of this block, so the constructor call at its end is
    // reached only when all ten views exist.
    missingId: {
      // Field and id names differ in several places: createMeeting is read from ll_create_meeting,
      // and the FrameLayouts below are read from ll_h5_test, ll_join_meeting, ll_saoyisao and
      // ll_send2computer.
      id = R.id.ll_create_meeting;
      View createMeeting = ViewBindings.findChildViewById(rootView, id);
      if (createMeeting == null) {
        break missingId;
      }

      id = R.id.create_schedule;
      View createSchedule = ViewBindings.findChildViewById(rootView, id);
      if (createSchedule == null) {
        break missingId;
      }

      id = R.id.create_session;
      View createSession = ViewBindings.findChildViewById(rootView, id);
      if (createSession == null) {
        break missingId;
      }

      id = R.id.create_task;
      View createTask = ViewBindings.findChildViewById(rootView, id);
      if (createTask == null) {
        break missingId;
      }

      // From this lookup on, the assignment casts findChildViewById's generic result, so a view of
      // the wrong class under one of these ids throws ClassCastException rather than reaching the
      // missing-id branch.
      id = R.id.ll_h5_test;
      FrameLayout h5TestLayout = ViewBindings.findChildViewById(rootView, id);
      if (h5TestLayout == null) {
        break missingId;
      }

      id = R.id.ll_join_meeting;
      FrameLayout joinMeetingLayout = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingLayout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // scanLayout is read from ll_saoyisao.
      id = R.id.ll_saoyisao;
      FrameLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.ll_send2computer;
      FrameLayout sendToComputerLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendToComputerLayout == null) {
        break missingId;
      }

      id = R.id.todo_title_text;
      // The last lookup; its view is cast to TextView in the same way as the FrameLayouts above.
      TextView todoTitleText = ViewBindings.findChildViewById(rootView, id);
      if (todoTitleText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every view is found, so a root of another class
      // that also lacks a view reports the missing id first.
      return new NewmessageLayoutMenuBinding((FrameLayout) rootView, createMeeting, createSchedule, createSession, createTask, h5TestLayout, joinMeetingLayout, mainLayout, scanLayout, sendToComputerLayout, todoTitleText);
    }
    // id is overwritten before each lookup, so it names the first view that was not found. If
    // create_schedule exists but create_session does not, the message carries create_session's
    // resource name and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
