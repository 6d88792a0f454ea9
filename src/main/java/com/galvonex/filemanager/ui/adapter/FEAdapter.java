/*
 * Backs the file explorer list, whose rows are drawn by a folder delegate and a file delegate that
 * call back into this adapter on user actions. Folder taps ask the presenter to open that folder.
 * File taps toggle selection after checking the type, size and count limits from FEConfig.
 * replaceItems swaps in a new folder listing and restores check marks from the presenter's
 * selection map, keyed by path.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFEDelegate;
import com.galvonex.filemanager.helper.ExplorerHelper;
import com.galvonex.filemanager.helper.LocalFileHelper;
import com.galvonex.filemanager.presenter.FExplorePresenter;
import com.galvonex.filemanager.ui.adapter.view.SimpleFileItemDelegate;
import com.galvonex.filemanager.ui.adapter.view.SimpleFolderItemDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FEAdapter extends MultiItemTypeAdapter<YzjFileData> implements IFEDelegate {

    /**
     * Static, so replaceItems calls are serialised across every FEAdapter instance, not just this
     * one.
     */
    private final static Object lock = new Object();
    private FExplorePresenter presenter;

    public FEAdapter(Activity activity, FExplorePresenter presenter, List<YzjFileData> fileList, FEConfig config) {
        super(activity, fileList);
        this.presenter = presenter;
        addItemViewDelegate(new SimpleFolderItemDelegate(activity, this, config));
        addItemViewDelegate(new SimpleFileItemDelegate(activity, this, config));
    }

    @Override
    public int getDataCount() {
        // Returns 0 for a null or empty list instead of calling size().
        return AndroidUtils.isCollectionEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public void onFileItemAction(YzjFileData yzjFileData, String path, FEConfig config) {
        if (presenter != null) {
            // Only folder rows open anything; tapping a file row here does nothing.
            if (LocalFileHelper.isFolderData(yzjFileData)) {
                String folderPath = yzjFileData.getFile().getPath();
                presenter.loadFolder(folderPath, false);
            }
        }
    }

    @Override
    public void bindFileItem(ViewHolder viewHolder, YzjFileData yzjFileData, FEConfig config) {
        // Handles a tap on a file row: each failed check below returns early, leaving the
        // selection unchanged.
        if (yzjFileData == null || yzjFileData.getFile() == null) {
            return;
        }

        FEConfig suitConfig = config == null ? FEConfig.getDefault() : config;
        String fileSuffix = yzjFileData.getFile().getFileExt();
        if (!suitConfig.isFileSuffixSupported(fileSuffix)) {
            return;
        }

        long maxSingleFileSizeLimit = suitConfig.getMaxSingleFileSizeLimit();
        if (yzjFileData.getFile().getSize() > maxSingleFileSizeLimit) {
            if (suitConfig.isBlockOverSizeFileSelection()) {
                return;
            }

            // Integer division truncates: a 10,485,760-byte limit shows 10, a 5,000,000-byte limit
            // shows 4.
            long curSizeMB = maxSingleFileSizeLimit / (1024 * 1024);
            String overSizeTipStringTemplate = FlutterMultiLangModel.getTextByKey("ai_assistant_select_single_file_size_limit");
            String tipString = String.format(Locale.getDefault(), overSizeTipStringTemplate, String.valueOf(curSizeMB));
            ToastUtils.showShortToastText(mContext, tipString);
            return;
        }

        if (presenter.isSelectCountOverLimit(yzjFileData)) {
            // Fallback shown when config is null or its max count is not positive; the limit check
            // itself is done by the presenter.
            int maxCount = 9;
            if (config != null && config.getMaxSelectCount() > 0) {
                maxCount = config.getMaxSelectCount();
            }
            String template = FlutterMultiLangModel.getTextByKey("fe_file_amount_over_limit");
            String tipString = String.format(Locale.getDefault(), template, String.valueOf(maxCount));
            ToastUtils.showShortToastText(mContext, tipString);
            return;
        }

        boolean newCheckState = !yzjFileData.isSelected();
        // Single-select clears every row before updating and redraws the whole list, since another
        // row may have lost its check; multi-select only redraws this row's check icon.
        if (suitConfig.isSelectOne()) {
            ExplorerHelper.clearSelection(mDatas);
            presenter.updateFileCheckState(newCheckState, yzjFileData, config);
            notifyDataSetChanged();
        } else {
            presenter.updateFileCheckState(newCheckState, yzjFileData, config);
            viewHolder.setImageResource(R.id.ivCheck, newCheckState ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        }
    }

    public void replaceItems(String currentPath, List<YzjFileData> newFiles, FEConfig config) {
        synchronized (lock) {
            // Rows are rebuilt from scratch; a null or empty newFiles leaves the list empty, and
            // non-file rows are added unchanged.
            mDatas.clear();

            HashMap<String, YzjFileData> checkedItems = presenter.getSelectedFiles();

            if (!AndroidUtils.isCollectionEmpty(newFiles)) {
                for (YzjFileData term : newFiles) {
                    int dataType = term.getType();
                    // 101: file item, restore its check state
                    if (dataType == 101) {
                        term.setSelected(checkedItems.containsKey(term.getFile().getPath()));
                    }
                    mDatas.add(term);
                }
            }

            notifyDataSetChanged();
        }
    }

}
