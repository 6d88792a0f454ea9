/*
 * Holds the summary-instruction screen's view references and inflates
 * fragment_assistant_delegate_summary_instruction through the library. The references are an
 * EditText, a header binding and two TextViews. The subclass fills the fields once in its
 * constructor, and the three-argument inflate supplies DataBindingUtil's default component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public abstract class FragmentAssistantDelegateSummaryInstructionBinding extends ViewDataBinding {
  @NonNull
  public final EditText instructionInput;

  /**
   * Nested header binding, built by the subclass from slot 5, or null when that slot is empty.
   */
  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView hintText;

  /**
   * _localFieldCount is 0 from the subclass, so the parent tracks no observed fields.
   */
  protected FragmentAssistantDelegateSummaryInstructionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText instructionInput,
      LayoutAssistantDelegateHeaderBinding titlebar, TextView titleText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.instructionInput = instructionInput;
    this.titlebar = titlebar;
    this.titleText = titleText;
    this.hintText = hintText;
  }

  @NonNull
  public static FragmentAssistantDelegateSummaryInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that forwards the component unchanged.
   */
  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateSummaryInstructionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAssistantDelegateSummaryInstructionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_summary_instruction, root, attachToRoot, component);
  }
}
