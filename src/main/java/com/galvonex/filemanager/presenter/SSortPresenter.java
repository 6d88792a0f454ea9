/*
 * Runs the stored-file picker: it tracks which stored files are checked, refreshes the view, and
 * deletes the checked ones through FSModel. Selection is a map keyed by fileKey. The model edits
 * that same map during deletion, so deleted files leave the selection without another step. After
 * a deletion it broadcasts "com.galvonex.actions.LOAD_STORE_MODEL" so the storage-management
 * screen reloads its figures.
 */
package com.galvonex.filemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.bussiness.IFileStoragePicker;
import com.galvonex.filemanager.helper.FileStoreHelper;
import com.galvonex.filemanager.model.FSModel;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SSortPresenter implements IFileStoragePicker.Presenter {
    private final static String logTag = SSortPresenter.class.getSimpleName();
    private IFileStoragePicker.View view;
    private FSModel model;
    private HashMap<String, YzjStorageData> selectedFiles = new HashMap<>();

    public SSortPresenter(IFileStoragePicker.View view) {
        this.view = view;
        model = new FSModel(this);
    }

    private void updateSelection(boolean isChecked, YzjStorageData fd) {
        // Rows with an empty fileKey are never recorded.
        if (fd != null && !TextUtils.isEmpty(fd.fileKey)) {
            String key = fd.fileKey;
            if (isChecked) {
                getSelectedFiles().put(key, fd);
            } else {
                getSelectedFiles().remove(key);
            }
        }
    }

    public void deleteSelected(Activity activity, final List<YzjStorageData> fileList) {
        // Returns without showing a dialog if the activity is gone or finishing. Otherwise the
        // loading dialog stays up until the delete callback dismisses it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingDialog.getInstance().showLoading(activity,
                R.string.fm_file_clearing, false, false);

        int fileCnt = AndroidUtils.isCollectionEmpty(fileList) ? 0 : fileList.size();
        HashMap<String, YzjStorageData> sMap = getSelectedFiles();
        ArrayList<YzjStorageData> selectedList = FileStoreHelper.toSortedList(sMap);
        // Select-all is decided by counts alone, not by which files are selected; for example,
        // five listed and five selected gives true.
        final boolean isSelectAll = fileCnt == sMap.size();
        // The live map is passed, not a copy, so the deletion removes keys from the selection
        // directly.
        model.deleteFilesAsync(isSelectAll, fileList, sMap, selectedList, new FSModel.IDeleteCallBack() {
            @Override
            public void onDeleteFinished(List<YzjStorageData> remainList) {
                // The success message shows whatever the deletion outcome, and the view then
                // receives the list returned by the model.
                LoadingDialog.getInstance().dismissWithMessage(AndroidUtils.getStringRes(R.string.fm_clear_cache_success));
                refreshFileList(remainList);
                view.refreshBottomBar();
                LocalBroadcastManager.getInstance(YZJUtils.getAppContext())
                        .sendBroadcast(new Intent("com.galvonex.actions.LOAD_STORE_MODEL"));
            }
        });
    }

    public HashMap<String, YzjStorageData> getSelectedFiles() {
        if (selectedFiles == null) {
            selectedFiles = new HashMap<>();
        }
        return selectedFiles;
    }

    public void selectAll(List<YzjStorageData> fileList) {
        if (!AndroidUtils.isCollectionEmpty(fileList)) {
            // The refreshed list is a new list holding the same row objects, so the isCheck flags
            // set below appear in it.
            ArrayList<YzjStorageData> filterList = new ArrayList<>(fileList);
            // Returns early with no refresh only when every listed item is already selected.
            if (isAllSelected(fileList)) {
                YZJLog.debug(logTag, "you has already select all.");
                return;
            }
            for (YzjStorageData sd : filterList) {
                sd.isCheck = true;
                updateSelection(true, sd);
            }
            refreshFileList(filterList);
            view.refreshBottomBar();
        }

    }

    /**
     * A row counts as selected only when its isCheck flag is set and its key is in the map; an
     * empty list yields true.
     */
    private boolean isAllSelected(List<YzjStorageData> fileList) {
        for (YzjStorageData sd : fileList) {
            if (!sd.isCheck || !getSelectedFiles().containsKey(sd.fileKey)) {
                return false;
            }
        }
        return true;
    }

    public void close() {
        view.closeByMyself();
    }

    public void start() {
        model.refreshFromModel();
    }

    /**
     * Drops the selection kept for this page.
     */
    public void release() {
        // Only the map is cleared; the isCheck flags on rows stay as they were.
        getSelectedFiles().clear();
    }

    public void clearSelection() {
        getSelectedFiles().clear();
        // Also clears the adapter's state so the checked marks match the emptied map.
        view.clearAdapterSelections();
    }

    public void updateStorageCheckState(boolean isCheck, YzjStorageData data) {
        // The row flag is set even when the key is empty and the row is therefore not recorded.
        data.isCheck = isCheck;
        updateSelection(isCheck, data);
        view.refreshBottomBar();
    }

    @Override
    public void refreshFileList(List<YzjStorageData> fileList) {
        if (view != null) {
            view.refreshFileList(fileList);
        }
    }
}
