/*
 * Base type for the media item binding: it declares seven view fields, and its constructor hands
 * the binding component, root and observed-field count to ViewDataBinding before storing the
 * views. A subclass supplies the views in parameter order; ItemMediaItemBindingImpl passes its
 * mapBindings results here, and layoutRoot receives the root itself.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemMediaItemBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout layoutBgDuration;
    @NonNull
    public final ImageView ivMediaCheck;
    @NonNull
    public final ImageView ivMediaIcon;
    @NonNull
    public final TextView tvMediaDuration;
    @NonNull
    public final ImageView ivExpireIcon;
    @NonNull
    public final RelativeLayout layoutRoot;
    @NonNull
    public final RelativeLayout layoutExpireContainer;

    /**
     * _bindingComponent is typed Object and passed straight to ViewDataBinding; _localFieldCount
     * is the number of observed fields, zero in ItemMediaItemBindingImpl.
     */
    protected ItemMediaItemBinding(Object _bindingComponent,
                                   View _root,
                                   int _localFieldCount,
                                   RelativeLayout layoutBgDuration,
                                   ImageView ivMediaCheck,
                                   ImageView ivMediaIcon,
                                   TextView tvMediaDuration,
                                   ImageView ivExpireIcon,
                                   RelativeLayout layoutRoot,
                                   RelativeLayout layoutExpireContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBgDuration = layoutBgDuration;
        this.ivMediaCheck = ivMediaCheck;
        this.ivMediaIcon = ivMediaIcon;
        this.tvMediaDuration = tvMediaDuration;
        this.ivExpireIcon = ivExpireIcon;
        this.layoutRoot = layoutRoot;
        this.layoutExpireContainer = layoutExpireContainer;
    }
}
