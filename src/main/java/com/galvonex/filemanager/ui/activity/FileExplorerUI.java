/*
 * Hosts the local file browser: once storage permission is granted it builds a presenter and a
 * view provider. The presenter then drives the screen through the IFileExplorer.View callbacks,
 * which this activity forwards to the provider. Setup runs only after permission succeeds, either
 * in onCreate or on return from the settings page, so presenter and viewProvider stay null until
 * then and several methods guard for that. Back presses walk up through opened folders before
 * closing the activity.
 */
package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.FEConst;
import com.galvonex.filemanager.bean.YzjFileData;
import com.galvonex.filemanager.bussiness.IFileExplorer;
import com.galvonex.filemanager.presenter.FExplorePresenter;
import com.galvonex.filemanager.ui.provider.FExploreViewProvider;
import com.galvonex.utils.TTPermissionUtils;

import java.util.List;

public class FileExplorerUI extends SwipeBackActivity implements IFileExplorer.View {

    private FExploreViewProvider viewProvider;
    private FExplorePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_file_explorer);

        UIutils.applyStatusBarStyle(this);

        // On success, initData runs before initActionBar; on denial the activity finishes with
        // nothing initialised.
        requestStoragePermission(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                initData();
                initActionBar(FileExplorerUI.this);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                finish();
            }
        }, TTPermissionUtils.FileType.FILE);
    }

    private void initData() {
        // The presenter is created first because the provider takes it, and start() runs last, so
        // anything the presenter reports through the view callbacks finds viewProvider already
        // set.
        presenter = new FExplorePresenter(this);
        viewProvider = new FExploreViewProvider(this, presenter);
        presenter.start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Dereferences both viewProvider and presenter, so this must only run after initData.
        viewProvider.initTitleBar(presenter.getConfig());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void filePermissionsOnActivityResult(ActivityResult result) {
        super.filePermissionsOnActivityResult(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999: returning from the storage permission settings page
        if (requestCode == 9999) {
            TTPermissionUtils.instance.checkPermissionForType(this, TTPermissionUtils.FileType.FILE, new TTPermissionUtils.PermissionsCallback() {
                @Override
                public void onPermissionResult(int permission) {
                    // A value of 0 continues into the explorer: first-time setup if permission was
                    // never granted before, otherwise a reload of the default folder; any other
                    // value closes the screen.
                    if (permission == 0) {
                        if (presenter == null) {
                            initData();
                            initActionBar(FileExplorerUI.this);
                        } else {
                            presenter.loadFolder(FEConst.DEFAULT_PATH, false);
                        }
                    } else {
                        finish();
                    }
                }
            },null);
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is null while permission is pending, in which case back simply leaves the
        // activity; otherwise it first steps back through opened folders.
        if (presenter != null && presenter.canGoBack()) {
            presenter.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeByMyself() {
        finish(R.anim.hold, R.anim.out_anim);
    }

    @Override
    public void refreshFileList(String title, List<YzjFileData> fileList) {
        viewProvider.refreshFileList(title, fileList);
    }

    @Override
    public void refreshTopAndBottomBar() {
        viewProvider.refreshTopAndBottomBar();
    }

    @Override
    public void refreshUIWithOpenModeChange(int openMode) {
        viewProvider.refreshUIWithOpenModeChange(openMode);
    }

    @Override
    protected void onDestroy() {
        // Null when permission was denied, since initData never ran.
        if (viewProvider != null) {
            viewProvider.release();
        }
        super.onDestroy();
    }
}
