/*
 * Implements the folder-choosing presenter by running each server call as a background task
 * through TaskManager and sending the outcome to the single view given at construction. Each
 * operation builds a request. Its run() has HttpRemoter fill a response object, and onSuccess()
 * then reads that same object, while onFail() reports the exception. Loading keeps only folder
 * entries, creating a folder checks the reply's ok flag, and moving sends file and message id
 * pairs as a JSON array to the target folder.
 */
package com.galvonex.ui.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.AllFilesListResponse;
import com.dornemex.eas.eclite.message.CreateDirectoryRequest;
import com.dornemex.eas.eclite.message.CreateDirectoryResponse;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.message.MoveFile2DirectoryRequest;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseDirectoryPresenter implements ChooseDirectory.Presenter {

    private final ChooseDirectory.View view;

    public ChooseDirectoryPresenter(ChooseDirectory.View view) {
        this.view = view;
    }

    @Override
    public void loadFolders(final ListMessageFileNewRequest request) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Integer>() {

            // Held as a task field so run() fills it and onSuccess() reads the parsed file list
            // from it; a new one is created for each loadFolders call.
            private Response response = new ListMessageFileResponse();

            @Override
            public void onSuccess(Integer n) {
                List<KdFileInfo> folders = new ArrayList<>();
                // Entries that are not folders are dropped, so the view gets an empty list when
                // the reply holds only files.
                for (KdFileInfo file : ((ListMessageFileResponse) response).files) {
                    if (file.isFolder()) folders.add(file);
                }
                view.showDirectories(folders);
            }

            // Load failures are reported to the view as an error.
            @Override
            public void onFail(Integer n, AbsException e) {
                view.showError(e.getMessage());
            }

            @Override
            public void run(Integer n) throws AbsException {
                HttpRemoter.request(request, response);
            }
        });
    }

    @Override
    public void createDirectory(String name, String parentId) {
        final CreateDirectoryRequest request = new CreateDirectoryRequest();
        request.groupId = parentId;
        request.name = name;
        final Response response = new CreateDirectoryResponse(name);
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Integer>() {

            // Same object as response, so onSuccess() sees what run() filled in.
            private Response result = response;

            @Override
            public void onSuccess(Integer integer) {
                // A reply that is not ok shows the server's error message.
                if (response.isOk()) {
                    view.onDirectoryCreated();
                } else {
                    view.showError(response.getError());
                }
            }

            @Override
            public void onFail(Integer integer, AbsException e) {
                // Task failures show a fixed string resource rather than the exception message,
                // unlike loadFolders.
                view.showError(AndroidUtils.getStringRes(R.string.ext_225));
            }

            @Override
            public void run(Integer integer) throws AbsException {
                HttpRemoter.request(request, result);
            }
        });
    }

    @Override
    public void moveFiles(String networkId, final String[] fileIds, final KdFileInfo targetFolder, final String[] messageIds) {
        // The networkId argument becomes the request's groupId.
        moveFilesToDirectory(networkId, fileIds, targetFolder, messageIds);

    }

    private void moveFilesToDirectory(String networkId, final String[] fileIds, final KdFileInfo targetParentFolderInfo, final String[] messageIds) {

    	JsonArray messageFiles = new JsonArray();
    	
    	// Pairs fileIds[i] with messageIds[i] by index, so messageIds must be at least as long as
    	// fileIds; e.g. fileIds {a,b} and messageIds {m1,m2} give
    	// [{"fileId":"a","messageId":"m1"},{"fileId":"b","messageId":"m2"}].
    	for (int i = 0; i < fileIds.length; i++) {
    		JsonObject messageFile = new JsonObject();
    		messageFile.addProperty("fileId", fileIds[i]);
    		messageFile.addProperty("messageId", messageIds[i]);
    		messageFiles.add(messageFile);
    	}
    	
        final MoveFile2DirectoryRequest request = new MoveFile2DirectoryRequest();
        request.groupId = networkId;
        // All pairs go to the server as one JSON string in ids.
        request.ids = messageFiles.toString();
        // toFileId is the chosen folder's id and is also what the view receives as currentFileId.
        request.toFileId = targetParentFolderInfo.getFileId();
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Integer>() {
            private Response response = new AllFilesListResponse();

            @Override
            public void onFail(Integer integer, AbsException e) {
                // A failed task reports an unsuccessful move with no error message.
                view.onMoveFinished(false, request.toFileId, targetParentFolderInfo.getFileName());
            }

            @Override
            public void run(Integer integer) throws AbsException {
                HttpRemoter.request(request, response);
            }

            @Override
            public void onSuccess(Integer integer) {
                if (response.isOk()) {
                    view.onMoveFinished(true, request.toFileId, targetParentFolderInfo.getFileName());
                } else if (response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_FILE_MOVE) {
                    view.showError(response.getError());
                } else {
                    view.onMoveFinished(false, request.toFileId, targetParentFolderInfo.getFileName());
                }
            }
        });
    }

}
