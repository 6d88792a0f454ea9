/*
 * Holds the editable robot fields as LiveData that AbsRobotActivity observes, plus a
 * loading-message LiveData that drives its loading dialog. Values enter through two paths:
 * pickPhoto opens a photo chooser whose selection lands in avatarFileData, and handleResult routes
 * activity results to the photo helper or to the name and description fields by request code.
 * Before a value is stored, a subclass hook can claim it. uploadImage is a helper for subclasses
 * that sends one local file and reports the server file id.
 */
package com.galvonex.robot.abs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.helper.SelectPhotoHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbsRobotViewModel extends AndroidViewModel {

    /**
     * Null until the first pickPhoto call, so handleResult skips photo handling before any picker
     * has been opened.
     */
    private SelectPhotoHelper photoHelper;
    private MutableLiveData<File> avatarFileData = new MutableLiveData<>();
    protected MutableLiveData<String> nameData = new MutableLiveData<>();
    protected MutableLiveData<String> descData = new MutableLiveData<>();
    /**
     * Null or empty hides the loading dialog, and any other text shows it.
     */
    protected MutableLiveData<String> loadingData = new MutableLiveData<>();


    public AbsRobotViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getDescData() {
        return descData;
    }

    public MutableLiveData<File> getAvatarFileData() {
        return avatarFileData;
    }

    public MutableLiveData<String> getNameData() {
        return nameData;
    }

    MutableLiveData<String> getLoadingData() {
        return loadingData;
    }

    // The following hooks return true when a subclass has handled the new value itself.
    protected boolean isDescAllowed(String desc) {
        // With this default of false, the base class stores the new value in its LiveData itself.
        return false;
    }

    protected boolean isNameAllowed(String newName) {
        return false;
    }

    protected boolean isAvatarAllowed(File selectedFile) {
        return false;
    }

    /**
     * The photo helper gets first chance at every result. Request codes 1001 and 1002 are claimed
     * even when data is null, leaving the field unchanged. For example, 1001 with extra NAME
     * "Helper" sets nameData to "Helper" unless isNameAllowed returns true. Any other code returns
     * false.
     */
    public boolean handleResult(int requestCode, Intent data) {
        if (photoHelper != null) {
            if (photoHelper.onActivityResult(requestCode, data)) {
                return true;
            }
        }
        if (requestCode == 1001) {
            if (data != null) {
                String newName = data.getStringExtra("NAME");
                if (!isNameAllowed(newName)) {
                    nameData.setValue(newName);
                }
            }
            return true;
        }
        if (requestCode == 1002) {
            if (data != null) {
                String newDesc = data.getStringExtra("DESC");
                if (!isDescAllowed(newDesc)) {
                    descData.setValue(newDesc);
                }
            }
            return true;
        }
        return false;
    }

    void pickPhoto(Activity activity) {
        // A fresh helper replaces any earlier one on each pick, so handleResult only ever forwards
        // results to the latest chooser.
        photoHelper = new SelectPhotoHelper(activity);
        photoHelper.showSelectDialog(new SelectPhotoHelper.OnSelectListener() {
            @Override
            public void onSelected(File selectedFile) {
                if (!isAvatarAllowed(selectedFile)) {
                    avatarFileData.setValue(selectedFile);
                }
            }
        });
    }

    public interface OnPhotoImgListener {
        void onSuccess(String id);
    }

    /**
     * Shows the upload message, then enqueues an upload of this single path with biz type
     * "avatar". On success, the first file's id goes to the listener and the loading message stays
     * up for the caller to clear. An empty result list or a failure clears the loading message and
     * never calls the listener.
     */
    protected void uploadImage(String filePath, final OnPhotoImgListener listener) {
        loadingData.setValue(FlutterMultiLangModel.getFormattedText("group_robot_create_tip_upload", null));
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> list) {
                if (CollectionUtils.isEmpty(list)) {
                    loadingData.setValue(null);
                    return;
                }
                listener.onSuccess(list.get(0).getFileId());
            }

            @Override
            protected void onFail(NetworkException e) {
                loadingData.setValue(null);
            }
        });
        request.setFilePaths(Collections.singletonList(filePath));
        // The request's own toString value serves as its tag.
        request.setTag(request.toString());
        request.setBizType("avatar");
        request.setOpenFile(true);
        NetManager.getInstance().enqueue(request);
    }
}
