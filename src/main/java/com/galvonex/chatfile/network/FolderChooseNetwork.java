/*
 * Network used by folder selection to move chosen items into a target folder. moveItems splits the
 * selection into folders and files and sends up to two requests. Folders go as one comma-joined id
 * string, and files go as a JSON array of file and message ids. Each request's success result goes
 * to its own LiveData, one for folder moves and one for file moves. A failure shows a toast with
 * the server's message, or a generic move-failed text.
 */
package com.galvonex.chatfile.network;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.ocrm.im.R;
import com.galvonex.chatfile.config.FileLiveDataModel;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.request.GFMoveDir2DirRequest;
import com.galvonex.chatfile.request.GFMoveFile2DirRequest;
import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FolderChooseNetwork extends GFMainNetwork {


    public FolderChooseNetwork(FileLiveDataModel model, GFConfigModel configModel) {
        super(model, configModel);
    }

    /**
     * Prefers a non-empty server error message and otherwise shows the given default.
     */
    private void showErrorToast(Response<JSONObject> response, String defaultMsg) {
        final String msg;
        if (response.getError() != null && !TextUtils.isEmpty(response.getError().getErrorMessage())) {
            msg = response.getError().getErrorMessage();
        } else {
            msg = defaultMsg;
        }
        OppoToastUtils.INSTANCE.showText(msg, MelvenixApplication.getContext());
    }

    private void moveFilesToDir(String groupId, List<KdFileInfo> selectedFiles, String parentId) {
        // Each file becomes an object with fileId and messageId. If the list is empty, the array
        // stays empty and "[]" is sent.
        JsonArray arrays = new JsonArray();
        if (!AndroidUtils.isCollectionEmpty(selectedFiles)) {
            for (KdFileInfo kdFileInfo : selectedFiles) {
                JsonObject object = new JsonObject();
                object.addProperty("fileId", kdFileInfo.getFileId());
                object.addProperty("messageId", kdFileInfo.getMsgId());
                arrays.add(object);
            }
        }
        GFMoveFile2DirRequest request = new GFMoveFile2DirRequest();
        request.setParams(groupId, arrays.toString(), parentId);
        execute(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    // Posts to the file-move LiveData, while folder moves use a separate one.
                    liveDataModel.getMoveFileResult().setValue(response.getResult());
                } else {
                    showErrorToast(response, AndroidUtils.getStringRes(R.string.gf_move_file_failed));
                }
            }
        });
    }

    private void moveFoldersToDir(String groupId, List<String> ids, String parentId) {
        // Joins ids with commas and no trailing separator, so [A, B, D] becomes "A,B,D".
        StringBuilder builder = new StringBuilder();
        if(!AndroidUtils.isCollectionEmpty(ids)) {
            int size = ids.size();
            for(int i = 0 ;i < size; i++) {
                builder.append(ids.get(i));
                if(i !=size -1)
                    builder.append(",");
            }
        }
        GFMoveDir2DirRequest request = new GFMoveDir2DirRequest();
        request.setParams(groupId, builder.toString(), parentId);
        execute(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    liveDataModel.getMoveFolderResult().setValue(response.getResult());
                } else {
                    // Folder move failures fall back to the same file-move failure text.
                    showErrorToast(response, AndroidUtils.getStringRes(R.string.gf_move_file_failed));
                }
            }
        });
    }

    public void moveItems(String groupId,
                          List<KdFileInfo> selectedFiles,
                          String parentId) {
        // Selected folders are moved as folders and selected files as files; with no folders,
        // the file move is always sent.
        // Example: [folder A, folder B, file C, folder D] gives folder ids [A, B, D] and files [C].
        List<String> folderIds = new ArrayList<>();
        List<KdFileInfo> files = new ArrayList<>();
        if (!AndroidUtils.isCollectionEmpty(selectedFiles)) {
            for (KdFileInfo info : selectedFiles) {
                if (info.isFolder())
                    folderIds.add(info.getFileId());
                else
                    files.add(info);
            }
        }
        if (!AndroidUtils.isCollectionEmpty(folderIds)) {
            moveFoldersToDir(groupId, folderIds, parentId);
        }
        // Example: a selection of only folders sends just the folder move, and an empty selection
        // sends just a file move with "[]".
        if (!AndroidUtils.isCollectionEmpty(files) || AndroidUtils.isCollectionEmpty(folderIds)) {
            moveFilesToDir(groupId, files, parentId);
        }
    }
}
