/*
 * Drives the file-explorer screen: it keeps the open mode, the current folder and the set of
 * chosen files, and turns user actions into loads through FEModel. The model reports each loaded
 * folder back through refreshFileList, which records currentPath before forwarding to the view;
 * goBack and canGoBack depend on that value. Selection lives in a path-keyed map whose size is
 * checked against the configured limit. The constructor has already read any FEConfig from the
 * hosting activity's intent by the time start runs the first load.
 */
package com.galvonex.filemanager.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.filemanager.FEConst;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFileExplorer;
import com.galvonex.filemanager.helper.ExplorerHelper;
import com.galvonex.filemanager.model.FEModel;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FExplorePresenter implements IFileExplorer.Presenter {
    private IFileExplorer.View view;
    private FEModel model;
    /**
     * Keyed by file path, so each path is selected at most once.
     */
    private HashMap<String, YzjFileData> selectedFiles = new HashMap<>();
    private int openMode = OpenMode.YZJ_OWN.getValue();
    private FEConfig config;
    private String currentPath;

    public FExplorePresenter(IFileExplorer.View view) {
        this.view = view;
        model = new FEModel(this);
        loadConfigFromIntent();
    }

    /**
     * Leaves config null when there is no activity or no "extra_fe_config" extra; getConfig then
     * supplies the default.
     */
    private void loadConfigFromIntent() {
        if (this.view.getActivity() != null) {
            Intent intent = this.view.getActivity().getIntent();
            if (intent.hasExtra("extra_fe_config")) {
                config = intent.getParcelableExtra("extra_fe_config");
            }
        }
    }

    /**
     * 更新选中状态
     */
    private void updateSelection(boolean isChecked, YzjFileData data) {
        // Rows with no file or an empty path are ignored, so they can show as checked without
        // being counted.
        if (data != null && data.getFile() != null && !TextUtils.isEmpty(data.getFile().getPath())) {
            String key = data.getFile().getPath();
            if (isChecked) {
                getSelectedFiles().put(key, data);
            } else {
                getSelectedFiles().remove(key);
            }
        }
    }

    /**
     * The mode is stored even for a value that matches neither known mode, and in that case
     * nothing loads.
     */
    private void switchOpenMode(int value) {
        this.openMode = value;
        if (value == OpenMode.YZJ_OWN.getValue()) {
            model.loadFiles(YZJFileUtils.getFileDownloadPath(), false, false);
        } else if (value == OpenMode.LOCAL.getValue()) {
            model.loadFiles(FEConst.ROOT_PATH, false, true);
        }
    }

    public boolean canGoBack() {
        return ExplorerHelper.isOpenablePath(currentPath, openMode);
    }

    /**
     * False means another selection is allowed. The limit is the configured maximum when it is
     * above zero, else 9. A path that is already selected always passes, so it can be toggled off.
     * Example: with a limit of 9 and 9 selected, a new path gives true and a path already in the
     * map gives false. A row without a file or path counts as over the limit.
     */
    public boolean isSelectCountOverLimit(YzjFileData data) {
        boolean result = true;
        if (data.getFile() != null && !TextUtils.isEmpty(data.getFile().getPath())) {
            int checkNum = 9;
            if (config != null && config.getMaxSelectCount() > 0) {
                checkNum = config.getMaxSelectCount();
            }
            if (getSelectedFiles().size() < checkNum
                    || getSelectedFiles().containsKey(data.getFile().getPath())) {
                result = false;
            }
        }
        return result;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void close() {
        view.closeByMyself();
    }

    public FEConfig getConfig() {
        return config == null ? FEConfig.getDefault() : config;
    }

    public HashMap<String, YzjFileData> getSelectedFiles() {
        if (selectedFiles == null) {
            selectedFiles = new HashMap<>();
        }
        return selectedFiles;
    }

    /**
     * Loads the parent of the last reported folder, with hidden folders hidden and recursion
     * following the current mode.
     */
    public void goBack() {
        if (!TextUtils.isEmpty(currentPath)) {
            File file = new File(currentPath);
            String pPath = file.getParentFile().getPath();
            loadFolder(pPath, false);
        }
    }

    public void updateFileCheckState(boolean isCheck, YzjFileData fileData, FEConfig config) {
        fileData.setSelected(isCheck);
        // In single-select mode the map is emptied first, so a check leaves only this entry and an
        // uncheck leaves the map empty.
        if (config.isSelectOne()) {
            getSelectedFiles().clear();
        }
        updateSelection(isCheck, fileData);
        view.refreshTopAndBottomBar();
    }

    public void start() {
        final FEConfig config = getConfig();
        final int priorMode = config.getOpenPriorMode();
        // A prior mode of 0 means none was configured, so the app's own download folder opens.
        switchOpenMode(priorMode == 0 ? OpenMode.YZJ_OWN.getValue() : priorMode);
    }

    public void loadFolder(String path, boolean showHiddenDir) {
        // Only local mode lists recursively.
        model.loadFiles(path, showHiddenDir, openMode == OpenMode.LOCAL.getValue());
    }

    public void changeOpenMode(int mode) {
        // Choosing the current mode does nothing, which avoids a reload and a view refresh.
        if (openMode != mode) {
            switchOpenMode(mode);
            view.refreshUIWithOpenModeChange(mode);
        }
    }

    @Override
    public void refreshFileList(String path, List<YzjFileData> files) {
        if (view != null) {
            // currentPath is updated only while a view is attached.
            currentPath = path;
            view.refreshFileList(path, files);
        }
    }
}
