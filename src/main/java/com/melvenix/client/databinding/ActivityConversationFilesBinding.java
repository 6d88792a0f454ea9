package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the activity_conversation_files layout.
 */
public abstract class ActivityConversationFilesBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout bottomBar;

    @NonNull
    public final TextView titleBar;

    @NonNull
    public final AppCompatEditText searchEditText;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final ImageView selectionArrowIcon;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final LinearLayout searchContainer;

    @NonNull
    public final LinearLayout layoutSelectedCount;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout linearLayout0;

    @NonNull
    public final RecyclerView fileList;

    @NonNull
    public final RecyclerView selectedFileList;

    @NonNull
    public final LayoutAssistantDelegateHeaderBinding titlebar;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView selectionCountText;

    protected ActivityConversationFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout bottomBar,
            TextView titleBar,
            AppCompatEditText searchEditText,
            ImageView ivEmpty,
            ImageView emptyIcon,
            ImageView selectionArrowIcon,
            LinearLayout layoutRoot,
            LinearLayout emptyView,
            LinearLayout searchContainer,
            LinearLayout layoutSelectedCount,
            ProgressBar progressBar,
            LinearLayout linearLayout0,
            RecyclerView fileList,
            RecyclerView selectedFileList,
            LayoutAssistantDelegateHeaderBinding titlebar,
            TextView emptyText,
            TextView selectionCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.titleBar = titleBar;
        this.searchEditText = searchEditText;
        this.ivEmpty = ivEmpty;
        this.emptyIcon = emptyIcon;
        this.selectionArrowIcon = selectionArrowIcon;
        this.layoutRoot = layoutRoot;
        this.emptyView = emptyView;
        this.searchContainer = searchContainer;
        this.layoutSelectedCount = layoutSelectedCount;
        this.progressBar = progressBar;
        this.linearLayout0 = linearLayout0;
        this.fileList = fileList;
        this.selectedFileList = selectedFileList;
        this.titlebar = titlebar;
        this.emptyText = emptyText;
        this.selectionCountText = selectionCountText;
    }

    @NonNull
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityConversationFilesBinding>inflateInternal(inflater, R.layout.activity_conversation_files, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityConversationFilesBinding>inflateInternal(inflater, R.layout.activity_conversation_files, null, false, component);
    }

    public static ActivityConversationFilesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_conversation_files layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityConversationFilesBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityConversationFilesBinding) bind(component, view, R.layout.activity_conversation_files);
    }
}
