/*
 * Drives the storage-management screen: it looks up its views in the activity, sends their clicks
 * to confirm dialogs, the file-store picker or the presenter, and draws storage figures from a
 * YzjStoreModel. The presenter calls it in pairs. onLoadStoreStart and onLoadStoreFinish toggle
 * the loading panel, store the model in YzjStorageManager and redraw the labels and progress bar.
 * onClearOtherCacheStart and onClearOtherCacheFinished show and dismiss the LoadingDialog
 * singleton. All views are found once in the constructor, so the activity's content view must be
 * set before this object is built.
 */
package com.galvonex.filemanager.ui.provider;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.alnedex.im.func_skin.SkinManager;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.FileStorePicker;
import com.galvonex.filemanager.YzjStorageManager;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.filemanager.presenter.SManagePresenter;
import com.galvonex.filemanager.ui.widget.StorageSortView;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class SManageViewProvider implements View.OnClickListener {
    private Activity activity;
    private SManagePresenter presenter;

    private View contentView;
    private View loadingView;

    private View topBar;
    private View backButton;

    private TextView usedStorageText;
    private TextView usedPercentText;
    private ProgressBar storageProgress;
    private StorageSortView storageSortView;

    private TextView fileCacheSizeText;
    private TextView otherCacheSizeText;

    private View fileCacheManageView;
    private View otherCacheClearView;

    private TextView repairDataText;

    public SManageViewProvider(Activity activity, SManagePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        contentView = activity.findViewById(R.id.svContent);
        loadingView = activity.findViewById(R.id.llLoading);

        topBar = activity.findViewById(R.id.rl_top_bar);
        backButton = activity.findViewById(R.id.iv_back);

        usedStorageText = activity.findViewById(R.id.tvYzjUsedStorage);
        usedPercentText = activity.findViewById(R.id.tvYzjUsedPercent);

        fileCacheSizeText = activity.findViewById(R.id.tvFileCacheSize);
        otherCacheSizeText = activity.findViewById(R.id.tvOtherCacheSize);

        otherCacheClearView = activity.findViewById(R.id.tvOtherCacheClear);
        fileCacheManageView = activity.findViewById(R.id.tvFileCacheManage);

        repairDataText = activity.findViewById(R.id.tvRepairData);

        storageSortView = activity.findViewById(R.id.storageSortBar);

        storageProgress = activity.findViewById(R.id.pbYzjStorage);

        // Must run after the lookups above, because it attaches listeners to those views and they
        // would still be null before them.
        setupListeners();
    }

    private void setupListeners() {
        fileCacheManageView.setOnClickListener(this);
        otherCacheClearView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The clickable phrase is passed as the target of each decoration, so the colour, absolute
        // size 12 and click handler apply only to that substring of the full tip text.
        String text = AndroidUtils.getStringRes(R.string.fm_click_to_repair);
        TextDecorator.decorate(repairDataText, AndroidUtils.getStringRes(R.string.fm_repair_local_data_tip))
                .setTextColor(SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_2), text)
                .setAbsoluteSize(12, true, text)
                .makeTextClickable(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        showRepairDialog();
                    }
                }, text)
                .build();
    }

    @Override
    public void onClick(View v) {
        // One listener serves three views, so the tapped view is matched by identity against the
        // stored references.
        if (v == otherCacheClearView) {
            showClearCacheDialog();
        } else if (v == fileCacheManageView) {
            openFileStorePicker();
        } else if (v == backButton) {
            presenter.close();
        }
    }

    private void showClearCacheDialog() {
        // Only the OK button has a listener (cancel passes null). Confirming hands the activity to
        // presenter.showStoreManage.
        DialogFactory.createNormalDialogWithTitle(activity,
                AndroidUtils.getStringRes(R.string.fm_tip),
                AndroidUtils.getStringRes(R.string.fm_clear_cache_notice),
                AndroidUtils.getStringRes(android.R.string.cancel),
                null,
                AndroidUtils.getStringRes(android.R.string.ok),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View root) {
                        presenter.showStoreManage(activity);
                    }
                }
        );
    }

    private void openFileStorePicker() {
        FileStorePicker.start(activity);
    }

    /**
     * Opened from the clickable phrase in the repair tip. Confirming calls
     * presenter.clearAdvertisementCache.
     */
    private void showRepairDialog() {
        DialogFactory.createNormalDialogWithTitle(activity,
                AndroidUtils.getStringRes(R.string.fm_tip),
                AndroidUtils.getStringRes(R.string.fm_repair_local_data_notice),
                AndroidUtils.getStringRes(android.R.string.cancel),
                null,
                AndroidUtils.getStringRes(android.R.string.ok),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View root) {
                        presenter.clearAdvertisementCache();
                    }
                }
        );
    }

    /**
     * Each cache button is enabled only when its size is above zero, so an empty cache cannot be
     * opened or cleared from this screen.
     */
    private void updateStorageInfo(YzjStoreModel info) {
        double fileCacheSize = info.getDocSize();
        double otherCacheSize = info.getCacheSize();

        fileCacheManageView.setEnabled(fileCacheSize > 0);
        otherCacheClearView.setEnabled(otherCacheSize > 0);

        fileCacheSizeText.setText(DocumentUtils.formatFileSize(fileCacheSize));
        otherCacheSizeText.setText(DocumentUtils.formatFileSize(otherCacheSize));

        usedStorageText.setText(DocumentUtils.formatFileSize(info.getYzjUsedStorage()));

        String percent = DocumentUtils.formatPercent(info.getPercent());
        usedPercentText.setText(AndroidUtils.getFormattedString(R.string.fm_yzj_used_storage_percent_format, percent));

        // 进度条
        storageProgress.setMax(1000);
        // The bar's maximum is 1000, so one unit is 0.1% of the total size.
        int yzjProgress;
        // With no app usage the sort view switches to its simple layout and the app segment stays
        // at 0.
        if (info.getYzjUsedStorage() == 0) {
            // 应用缓存为空
            yzjProgress = 0;
            storageSortView.showSimple();
        } else {
            // The app segment is at least 50 (5%) so a tiny share stays visible. For example, 200
            // MB of 65536 MB gives (int)(0.00305*1000)=3, which is raised to 50.
            storageSortView.showDetail(info);
            // 应用占用进度，至少显示 50
            yzjProgress = Math.max((int) (info.getYzjUsedStorage() / info.getTotalSize() * 1000), 50);
        }
        storageProgress.setProgress(yzjProgress);
        
        // 手机已用空间
        int phoneStoreSpace = (int) (info.getPhoneUsedStorage() / info.getTotalSize() * 1000);
        // The phone-used secondary segment is kept more than 50 units past the app segment so both
        // stay distinguishable, then capped at 999 so the bar never shows full. Example: app 50
        // and phone 80 gives 80-50=30≤50, so phone becomes 100. A computed 1000 becomes 999.
        if (phoneStoreSpace - yzjProgress <= 50) {
            phoneStoreSpace = yzjProgress + 50;
        }
        phoneStoreSpace = Math.min(phoneStoreSpace, 999);
        storageProgress.setSecondaryProgress(phoneStoreSpace);
    }

    public void initViews() {
        // Sets the top bar's top margin to the system window top inset so the bar sits below the
        // status bar. The cast assumes the bar's parent is a LinearLayout, and the insets are
        // returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(topBar, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    /**
     * Success dismisses the dialog with a message, failure dismisses it silently. The clear button
     * disabled at start is re-enabled only when updateStorageInfo later sees a nonzero other-cache
     * size.
     */
    public void onClearOtherCacheFinished(boolean suc) {
        if (suc) {
            LoadingDialog.getInstance().dismissWithMessage(AndroidUtils.getStringRes(R.string.fm_clear_cache_success));
        } else {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    /**
     * Disabling the button first blocks repeated taps while the clear runs.
     */
    public void onClearOtherCacheStart() {
        otherCacheClearView.setEnabled(false);
        LoadingDialog.getInstance().showLoading(activity, R.string.fm_file_clearing, false, false);
    }

    /**
     * Exactly one of the content and loading panels is visible at a time.
     */
    private void setLoadingVisible(boolean visible) {
        contentView.setVisibility(visible ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The model goes into the shared YzjStorageManager before the labels are redrawn from it. The
     * loading panel is hidden only when clearLoading is true.
     */
    public void onLoadStoreFinish(boolean clearLoading, YzjStoreModel storageModel) {
        if (clearLoading) {
            setLoadingVisible(false);
        }

        YzjStorageManager.getInstance().setStoreModel(storageModel);
        updateStorageInfo(storageModel);
    }

    /**
     * Only the first load replaces the content with the loading panel. Later reloads leave the
     * current figures on screen.
     */
    public void onLoadStoreStart(boolean isFirstLoad) {
        if (isFirstLoad) {
            setLoadingVisible(true);
        }
    }
}
