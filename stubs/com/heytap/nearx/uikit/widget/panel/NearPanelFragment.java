/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/** A panel page: a drag handle, a toolbar and a content frame that initView fills. */
public class NearPanelFragment extends Fragment {
    private View dragView;
    private Toolbar toolbar;
    private FrameLayout contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        dragView = new View(inflater.getContext());
        root.addView(dragView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        toolbar = new Toolbar(inflater.getContext());
        root.addView(toolbar);
        contentView = new FrameLayout(inflater.getContext());
        root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        initView(root);
        return root;
    }

    public void initView(View containerView) {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getDragView() {
        return dragView;
    }

    public View getContentView() {
        return contentView;
    }
}
