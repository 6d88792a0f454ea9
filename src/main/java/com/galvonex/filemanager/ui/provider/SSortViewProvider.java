/*
 * Drives the downloaded-file list screen. It has a vertical RecyclerView fed through
 * FSAdapterCtrl, a top bar with back and select-all, and a bottom bar showing the count and total
 * size of the selection. Clicks go to SSortPresenter, and the select-all and delete actions
 * receive the adapter controller's data list. The selection map is held by the presenter and read
 * back in refreshBottomBar. When refreshFileList gets an empty list, it deletes the download
 * directory, clears FileStoreHelper's store, broadcasts LOAD_STORE_MODEL and closes the page.
 */
package com.galvonex.filemanager.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.presenter.SSortPresenter;
import com.galvonex.filemanager.ui.adapter.FSAdapter;
import com.galvonex.filemanager.ui.adapter.ctrl.FSAdapterCtrl;
import com.galvonex.utils.YZJFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SSortViewProvider implements View.OnClickListener {

    private Activity activity;
    private SSortPresenter presenter;

    private View topBar;

    private View bottomBar;

    private View backButton;
    private TextView selectAllText;

    private TextView bottomTitleText;
    private TextView clearText;

    private View emptyView;
    private RecyclerView fileListView;
    private FSAdapterCtrl adapterCtrl;

    public SSortViewProvider(Activity activity, SSortPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        topBar = activity.findViewById(R.id.rl_top_bar);

        bottomBar = activity.findViewById(R.id.rl_bottom_bar);

        selectAllText = activity.findViewById(R.id.tv_select_all);
        bottomTitleText = activity.findViewById(R.id.tv_bottom_title);

        backButton = activity.findViewById(R.id.iv_back);
        clearText = activity.findViewById(R.id.tv_clear);

        fileListView = activity.findViewById(R.id.rvDownloadFileList);
        emptyView = activity.findViewById(R.id.ll_empty);

        // Besides the list, this also wires the click listeners, so it must follow the view
        // lookups above.
        initFileList(activity);
    }

    private void closePage() {
        presenter.close();
    }

    private void deleteSelectedFiles() {
        presenter.deleteSelected(activity, getSelectedFiles());
    }

    private void processSelectedFiles() {
        presenter.selectAll(getSelectedFiles());
    }

    /**
     * Returns the adapter controller's data list, or null only if the controller has not been
     * created yet.
     */
    private List<YzjStorageData> getSelectedFiles() {
        if (adapterCtrl != null) {
            return adapterCtrl.getData();
        }
        return null;
    }

    private void initFileList(Activity activity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fileListView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list, and rows arrive through refreshFileList.
        FSAdapter adapter = new FSAdapter(activity, presenter, new ArrayList<>());
        fileListView.setAdapter(adapter);

        // All later data updates and check clearing on this screen go through this controller
        // rather than the adapter directly.
        adapterCtrl = new FSAdapterCtrl(adapter);

        backButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        clearText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            closePage();
        } else if (v == selectAllText) {
            processSelectedFiles();
        } else if (v == clearText) {
            deleteSelectedFiles();
        }
    }

    public void initViews() {
        // Applies the system window top inset as the top bar's margin. The cast requires the bar's
        // parent to be a LinearLayout.
        ViewCompat.setOnApplyWindowInsetsListener(topBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    /**
     * Clears only the adapter's check state. The presenter's selection map is not touched here.
     */
    public void clearAdapterSelections() {
        if (adapterCtrl != null) {
            adapterCtrl.clearChecks();
        }
    }

    /**
     * With no selection the bottom bar is hidden. Otherwise the count and the total size from
     * FileStoreHelper.totalFileSize fill the format string, and TextDecorator finds both
     * substrings in that text and gives them theme colour and size 18.
     */
    public void refreshBottomBar() {
        // 选中数量
        HashMap<String, YzjStorageData> selectedFiles = presenter.getSelectedFiles();
        int selectedNum = selectedFiles.size();
        if (selectedNum <= 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);

            String formatName = AndroidUtils.getStringRes(R.string.fm_select_file_format);
            String selectedNum_string = String.valueOf(selectedNum);
            String selectSize = StringUtils.formatFileSize(String.valueOf(FileStoreHelper.totalFileSize(selectedFiles)));

            String format = String.format(formatName, selectedNum_string, selectSize);
            bottomTitleText.setText(format);

            // 添加变色与大小字体
            TextDecorator.decorate(bottomTitleText, format)
                    .setTextColor(R.color.theme_fc18, selectedNum_string, selectSize)
                    .setAbsoluteSize(18, true, selectedNum_string, selectSize)
                    .build();
        }
    }

    public void refreshFileList(List<YzjStorageData> list) {
        // An empty list means nothing is left to manage. The download directory and the stored
        // data are cleared, and the broadcast asks receivers of LOAD_STORE_MODEL to reload before
        // the page closes.
        if (AndroidUtils.isCollectionEmpty(list)){
            FileUtils.deleteFile(YZJFileUtils.getFileDownloadPath());
            ToastUtils.showShortToastById(activity, R.string.fm_file_cache_delete);
            FileStoreHelper.clearStore();

            LocalBroadcastManager.getInstance(YZJUtils.getAppContext())
                    .sendBroadcast(new Intent("com.galvonex.actions.LOAD_STORE_MODEL"));

            presenter.close();
        } else {
            emptyView.setVisibility(View.GONE);
            fileListView.setVisibility(View.VISIBLE);

            selectAllText.setEnabled(!AndroidUtils.isCollectionEmpty(list));

            adapterCtrl.setData(list);
        }
    }
}
