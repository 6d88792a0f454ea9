/*
 * Gives typed access to a fragment layout that holds a list, an included header and a text label.
 * It is an abstract data binding: a concrete subclass finds the three views and passes them to the
 * constructor, which stores them in final fields once. Callers get a ready binding through
 * inflate, which resolves the layout resource and the binding component.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

public abstract class FragmentAssistantDelegateWhitelistBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView textView;

  /**
   * The views arrive already found; the local field count is handed to ViewDataBinding, which
   * sizes its tracking of observable fields from it.
   */
  protected FragmentAssistantDelegateWhitelistBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, LayoutAssistantDelegateHeaderBinding titlebar,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titlebar = titlebar;
    this.textView = textView;
  }

  @NonNull
  public static FragmentAssistantDelegateWhitelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so any component set through
    // DataBindingUtil.setDefaultComponent is applied to this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAssistantDelegateWhitelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAssistantDelegateWhitelistBinding>inflateInternal(inflater, R.layout.fragment_assistant_delegate_whitelist, root, attachToRoot, component);
  }

}
