/*
 * Base fragment for the chat file screens. It inflates a layout chosen by the subclass through
 * data binding. Once the view exists, onViewCreated reads the arguments, caches the content and
 * empty containers, and hands the root view to the subclass. Because readArguments fills
 * groupTransfer, groupType and sensorsTrackEventType before initContent runs, subclass setup can
 * rely on isAdmin and getGroupId. showEmptyState switches visibility between the two cached
 * containers, so it needs onViewCreated to have run first.
 */
package com.galvonex.chatfile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.KDBaseFragment;
import com.ocrm.im.R;
import com.galvonex.chatfile.data.GroupTransfer;

/**
 * Description：聊天文件fragment基类
 */
public abstract class BaseGroupFileFragment extends KDBaseFragment {

    private View contentView;
    private View emptyView;

    /**
     * Group data read from the parcelable argument. It stays null when there is no bundle or no
     * such key, which makes isAdmin false and getGroupId null.
     */
    private GroupTransfer groupTransfer;
    protected String groupType;

    protected String sensorsTrackEventType;

    private void initViews(@NonNull View view) {
        contentView = view.findViewById(R.id.ll_content);
        emptyView = view.findViewById(R.id.ll_empty);
    }

    protected abstract void initContent(View rootView);


    protected boolean isAdmin() {
        return groupTransfer != null && groupTransfer.isAdmin;
    }

    @Nullable
    protected String getGroupId() {
        return groupTransfer != null ? groupTransfer.groupId : null;
    }

    protected abstract int getLayoutId();

    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupTransfer = bundle.getParcelable("BUNDLE_GROUP_INFO");
            groupType = bundle.getString("GROUP_TYPE_VALUE");
            sensorsTrackEventType = bundle.getString("SENSORS_TRACK_EVENT_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToParent false, so the container only supplies layout params and the
        // fragment machinery attaches the root.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
        initContent(view);
    }

    public abstract boolean isListEmpty();

    public void showEmptyState(boolean isEmpty) {
        contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

}
