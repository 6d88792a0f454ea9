package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.widget.CapsuleSwitchCompat;
import com.melvenix.client.R;

/**
 * Base type for the daily subscription layout binding. It stores the view references a subclass
 * resolves and exposes the inflate entry points.
 */
public abstract class FragmentAssistantDelegateDailySubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox subscribeCheckBox;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout firstOptionLayout;

  @NonNull
  public final LinearLayout secondOptionLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CapsuleSwitchCompat switchOne;

  @NonNull
  public final CapsuleSwitchCompat switchTwo;

  @NonNull
  public final CapsuleSwitchCompat switchThree;

  @NonNull
  public final CapsuleSwitchCompat switchFour;

  @NonNull
  public final CapsuleSwitchCompat switchFive;

  @NonNull
  public final LayoutAssistantDelegateHeaderBinding headerBinding;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  @NonNull
  public final TextView labelTen;

  @NonNull
  public final TextView labelEleven;

  /**
   * Parameters are matched by position in the subclass's super call. With eleven TextView labels
   * and five switches of one type in a row, a swapped argument still compiles but binds the wrong
   * view.
   */
  protected FragmentAssistantDelegateDailySubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox subscribeCheckBox, LinearLayout rootLayout,
      LinearLayout firstOptionLayout, LinearLayout secondOptionLayout, ScrollView scrollView,
      CapsuleSwitchCompat switchOne, CapsuleSwitchCompat switchTwo, CapsuleSwitchCompat switchThree,
      CapsuleSwitchCompat switchFour, CapsuleSwitchCompat switchFive,
      LayoutAssistantDelegateHeaderBinding headerBinding, TextView labelOne, TextView labelTwo,
      TextView labelThree, TextView labelFour, TextView labelFive, TextView labelSix,
      TextView labelSeven, TextView labelEight, TextView labelNine, TextView labelTen,
      TextView labelEleven) {
    // _localFieldCount sizes the observed-field table kept by ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.subscribeCheckBox = subscribeCheckBox;
    this.rootLayout = rootLayout;
    this.firstOptionLayout = firstOptionLayout;
    this.secondOptionLayout = secondOptionLayout;
    this.scrollView = scrollView;
    this.switchOne = switchOne;
    this.switchTwo = switchTwo;
    this.switchThree = switchThree;
    this.switchFour = switchFour;
    this.switchFive = switchFive;
    this.headerBinding = headerBinding;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
  }

  @NonNull
  public static FragmentAssistantDelegateDailySubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Falls back to the process-wide default binding component set through DataBindingUtil, if
    // any.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateDailySubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // The created binding class follows from the inflated layout, so the cast assumes the layout
    // id belongs to this binding. Attaching is left to LayoutInflater.
    return ViewDataBinding.<FragmentAssistantDelegateDailySubscriptionBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_daily_subscription, parent, attachToParent, component);
  }
}
