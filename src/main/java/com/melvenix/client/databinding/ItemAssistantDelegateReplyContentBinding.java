/*
 * Abstract data-binding base for the assistant delegate reply content item, holding four views
 * that a subclass supplies. inflate uses the default binding component and defers to
 * inflateWithComponent. That method lets ViewDataBinding.inflateInternal inflate the layout and
 * build the matching binding instance.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

public abstract class ItemAssistantDelegateReplyContentBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView secondaryView;

  protected ItemAssistantDelegateReplyContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerView, ImageView iconView, TextView contentView,
      TextView secondaryView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.iconView = iconView;
    this.contentView = contentView;
    this.secondaryView = secondaryView;
  }

  @NonNull
  public static ItemAssistantDelegateReplyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAssistantDelegateReplyContentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view bindings, attachToRoot is passed straight through to inflation here. The
    // cast relies on the data binding mapper returning an instance of this type for
    // item_assistant_delegate_reply_content.
    return (ItemAssistantDelegateReplyContentBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_assistant_delegate_reply_content, root, attachToRoot, component);
  }
}
