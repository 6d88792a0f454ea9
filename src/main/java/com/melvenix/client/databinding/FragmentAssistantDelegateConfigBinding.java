package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.ui.widget.CapsuleSwitchCompat;
import com.melvenix.client.R;

/**
 * Base type for the delegate configuration layout binding. It only stores the view references a
 * subclass resolves and offers the inflate entry points.
 */
public abstract class FragmentAssistantDelegateConfigBinding extends ViewDataBinding {
  @NonNull
  public final TextView addReplyButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout dependentConfigLayout;

  @NonNull
  public final LinearLayout scopeExcludeHintLayout;

  @NonNull
  public final LinearLayout scopePartialHintLayout;

  @NonNull
  public final ScrollView permissionPanel;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatRadioButton firstRadioButton;

  @NonNull
  public final AppCompatRadioButton secondRadioButton;

  @NonNull
  public final AppCompatRadioButton thirdRadioButton;

  @NonNull
  public final AppCompatRadioButton fourthRadioButton;

  @NonNull
  public final RadioGroup chatTypeGroup;

  @NonNull
  public final RadioGroup scopeGroup;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CapsuleSwitchCompat enabledSwitch;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LayoutAssistantDelegateHeaderBinding headerBinding;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView linkGoSelectText;

  @NonNull
  public final TextView linkGoSelectExcludeText;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final TextView seventhLabel;

  /**
   * Parameters are matched by position in the subclass's super call. Many share a type (a dozen
   * TextViews, four radio buttons, two RadioGroups), so a swapped argument still compiles but
   * wires the wrong view.
   */
  protected FragmentAssistantDelegateConfigBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addReplyButton, ConstraintLayout rootLayout,
      LinearLayout dependentConfigLayout, LinearLayout scopeExcludeHintLayout,
      LinearLayout scopePartialHintLayout, ScrollView permissionPanel,
      ConstraintLayout contentLayout, AppCompatRadioButton firstRadioButton,
      AppCompatRadioButton secondRadioButton, AppCompatRadioButton thirdRadioButton,
      AppCompatRadioButton fourthRadioButton, RadioGroup chatTypeGroup, RadioGroup scopeGroup,
      RecyclerView recyclerView, CapsuleSwitchCompat enabledSwitch, TabLayout tabLayout,
      LayoutAssistantDelegateHeaderBinding headerBinding, TextView headerTitle, TextView hintText,
      TextView linkGoSelectText, TextView linkGoSelectExcludeText, TextView firstLabel,
      TextView secondLabel, TextView thirdLabel, TextView fourthLabel, TextView fifthLabel,
      TextView sixthLabel, TextView seventhLabel) {
    // _localFieldCount sizes the table of observed fields kept by ViewDataBinding. The subclass
    // passes 0 because this layout observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.addReplyButton = addReplyButton;
    this.rootLayout = rootLayout;
    this.dependentConfigLayout = dependentConfigLayout;
    this.scopeExcludeHintLayout = scopeExcludeHintLayout;
    this.scopePartialHintLayout = scopePartialHintLayout;
    this.permissionPanel = permissionPanel;
    this.contentLayout = contentLayout;
    this.firstRadioButton = firstRadioButton;
    this.secondRadioButton = secondRadioButton;
    this.thirdRadioButton = thirdRadioButton;
    this.fourthRadioButton = fourthRadioButton;
    this.chatTypeGroup = chatTypeGroup;
    this.scopeGroup = scopeGroup;
    this.recyclerView = recyclerView;
    this.enabledSwitch = enabledSwitch;
    this.tabLayout = tabLayout;
    this.headerBinding = headerBinding;
    this.headerTitle = headerTitle;
    this.hintText = hintText;
    this.linkGoSelectText = linkGoSelectText;
    this.linkGoSelectExcludeText = linkGoSelectExcludeText;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.sixthLabel = sixthLabel;
    this.seventhLabel = seventhLabel;
  }

  @NonNull
  public static FragmentAssistantDelegateConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default binding component, which stays null unless one was installed
    // through DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Attaching is left to LayoutInflater. The binding class that gets created follows from the
    // inflated layout, so the cast to this type relies on the layout id matching.
    return ViewDataBinding.<FragmentAssistantDelegateConfigBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_config, parent, attachToParent, component);
  }
}
