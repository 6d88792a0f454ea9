/*
 * Shows the local media picker as a fragment that acts as the View of a presenter. It inflates the
 * layout, builds a MediaChoosePresenter from the fragment arguments and an MChooseViewProvider
 * over the binding, and then starts the gallery load. Each view callback from the presenter is
 * passed to the view provider, which does the actual UI updates. Setup depends on the lifecycle
 * order onCreateView then onViewCreated, because later calls read the binding, presenter and
 * provider created there. onDestroy stops the presenter, resets the provider's adapter, drops both
 * references and clears the thumbnail cache.
 */
package com.galvonex.mediapicker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.image.MediaThumbnailManager;
import com.melvenix.android.ui.view.TitleBar;
import com.alnedex.im.router.RouterManager;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.business.IMediaChoose;
import com.galvonex.mediapicker.databinding.ActMediaPickerBinding;
import com.galvonex.mediapicker.presenter.MediaChoosePresenter;
import com.galvonex.mediapicker.ui.provider.MChooseViewProvider;

import java.util.ArrayList;
import java.util.List;

public class MediaChooseFragment extends BaseFragment implements IMediaChoose.View {

    private MediaChoosePresenter presenter;
    private MChooseViewProvider viewProvider;
    private ActMediaPickerBinding binding;

    TitleBar titleBar;
    /**
     * Set in initTitleBar from the intent extra "BUNDLE_TITLEBAR_TITLE", falling back to the
     * back-label string when the extra is missing or empty.
     */
    protected String titleText = null;

    private void initTitleBar() {
        // Without a host activity and its intent, the title bar keeps its layout defaults and gets
        // no back listener.
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        titleBar.setBtnStyleDark(true);
        titleText = getActivity().getString(R.string.nav_back);
        if (intent != null) {
            titleText = intent.getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (TextUtils.isEmpty(titleText)) {
                titleText = getActivity().getString(R.string.nav_back);
            }
        }
        // The bar shows only the dark back icon with empty text, and the top title is also empty.
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle("");
        titleBar.setTopLeftClickListener(v -> {
            onBackClicked(v);
        });
        titleBar.setTitleBackgroundTransparent(getActivity());
    }

    private void initView() {
        // The presenter has to exist before the provider, which takes it as a constructor
        // argument, and loading starts only once both exist.
        presenter = new MediaChoosePresenter(this, getArguments());
        viewProvider = new MChooseViewProvider(presenter, binding);
        presenter.onStart();
        presenter.loadLocalGallery(false);
    }

    private void onBackClicked(View view) {
        // A BaseFragmentActivity host routes back handling through the shared media-choose service
        // with an empty bundle; any other host is simply finished.
        if (getActivity() instanceof BaseFragmentActivity) {
            RouterManager.AppMChooseView.getAppMediaChooseService().handleBack((BaseFragmentActivity) getActivity(), new Bundle());
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private static WindowInsetsCompat applyBottomInset(View bottom, WindowInsetsCompat insets) {
        // Example: a 48 px navigation bar sets the bottom bar's bottom margin to 48, which lifts
        // it above the system bar; the insets are returned unchanged.
        int navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        params.bottomMargin = navHeight;
        return insets;
    }

    @Override
    public void showMediaFolders(List<MediaFolder> folders, boolean eventFirst) {
        viewProvider.onMediaLoaded(folders, eventFirst);
    }

    @Override
    public void hideLoading() {
        viewProvider.applyConfig();
    }

    @Override
    public void showMediaFiles(boolean isSelected, ArrayList<BMediaFile> list, boolean isRefresh) {
        viewProvider.returnResult(isSelected, list, isRefresh);
    }

    @Override
    public void setOriginSelected(boolean origin) {
        viewProvider.openPreviewPage(origin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActMediaPickerBinding.inflate(inflater, container, false);
        // Re-applies the margin each time insets are dispatched, so the bottom bar follows
        // navigation bar changes.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomBar, (v, insets) -> applyBottomInset(v, insets));
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every forwarding callback in this class assumes it runs between initView and this point,
        // while presenter and viewProvider are set.
        if (presenter != null) {
            presenter.onStop();
            presenter = null;
        }
        if (viewProvider != null) {
            viewProvider.resetAdapter();
            viewProvider = null;
        }
        MediaThumbnailManager.clearCache();
    }

    @Override
    public void onOpenOriginEvent(boolean open) {
        viewProvider.onOpenOriginEvent(open);
    }

    @Override
    public void onSelectItemEvent() {
        viewProvider.onSelectItemEvent();
    }

    @Override
    public void onUpdateEditImageEvent() {
        viewProvider.onUpdateEditImageEvent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // titleBar comes from the binding created in onCreateView, so it is set before
        // initTitleBar reads it.
        if (getView() != null) {
            titleBar = binding.titlebar.titleBar;
            initTitleBar();
        }

        initView();
        // Has to come after initView, because the provider exists only once initView has created
        // it.
        viewProvider.initTitleBar();
    }

    @Override
    public View getContentView() {
        return getView();
    }
}
