/*
 * Full-screen preview activity that draws edge to edge and acts as the View of a
 * MediaPreviewPresenter. It hands config loading, title bar work, activity results, back handling
 * and edit refreshes to an MPreviewViewProvider. onCreate inflates the binding and builds the
 * presenter and provider, then installs an insets listener that grows the bottom bar by the
 * navigation bar height. When the activity is recreated from saved state, it finishes itself if
 * the provider holds no items.
 */
package com.galvonex.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.galvonex.mediapicker.business.IMediaPreview;
import com.galvonex.mediapicker.databinding.ActMediaPreviewBinding;
import com.galvonex.mediapicker.presenter.MediaPreviewPresenter;
import com.galvonex.mediapicker.ui.provider.MPreviewViewProvider;

public class MediaPreviewActivity extends MelveNixFragmentActivity implements IMediaPreview.View {

    private ActMediaPreviewBinding binding;

    private MPreviewViewProvider viewProvider;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * MIN_VALUE marks that the bottom bar's original height and padding have not been captured
     * yet.
     */
    private int originalHeight = Integer.MIN_VALUE;

    private void setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), this::applyWindowInsets);
        ViewCompat.requestApplyInsets(binding.getRoot());
    }

    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        int navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        // The originals are captured only on the first dispatch, so repeated inset passes add the
        // navigation height to the original values instead of stacking. Example: height 56 and
        // bottom padding 8 with a 24 px navigation bar always give height 80 and bottom padding
        // 32.
        if (originalHeight == Integer.MIN_VALUE) {
            originalHeight = binding.bottomBar.getLayoutParams().height;
            paddingLeft = binding.bottomBar.getPaddingLeft();
            paddingTop = binding.bottomBar.getPaddingTop();
            paddingRight = binding.bottomBar.getPaddingRight();
            paddingBottom = binding.bottomBar.getPaddingBottom();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.bottomBar.getLayoutParams();
        params.height = originalHeight + navHeight;
        binding.bottomBar.setLayoutParams(params);
        binding.bottomBar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + navHeight);

        return insets;
    }

    private void finishIfEmpty() {
        // An empty provider leaves nothing to preview, so the activity closes.
        if (viewProvider.getCount() == 0) {
            finishActivity(37);
            finish();
        }
    }

    private void initView() {
        MediaPreviewPresenter presenter = new MediaPreviewPresenter(this);
        viewProvider = new MPreviewViewProvider(presenter, binding);
        viewProvider.loadConfig();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Reads viewProvider, so it depends on initView having run first.
        viewProvider.initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewProvider.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Runs before super so the provider's cancel handling happens before the default back
        // handling finishes the activity.
        viewProvider.cancelWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIutils.setEdgeToEdge(this);
        binding = ActMediaPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState != null) {
            // Posted rather than called directly, so the check runs after the rest of onCreate,
            // once initView has created viewProvider.
            binding.getRoot().post(()->finishIfEmpty());
        }
        // Has to come before setupWindowInsets and before initTitleBar, which reads viewProvider.
        initView();
        initActionBar(this);
        setupWindowInsets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewProvider.releaseAdapter();
    }

    @Override
    public void onRefreshEditedMapEvent(String path, String editPath) {
        viewProvider.onRefreshEditedMapEvent(path, editPath);
    }
}
