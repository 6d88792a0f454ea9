/*
 * Loads one page of a folder's file list in the background through NetInterface and reports it to
 * the request callback. Deleting files is handed to a FileLoadPresenter, which reports through the
 * tips callback. setRequestCallback must be called before a response arrives, or the result is
 * dropped.
 */
package com.melvenix.android.ui.viewmodel;

import android.os.AsyncTask;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.DirectoryDetailLoadModel;
import com.dornemex.eas.eclite.message.DirectoryDetailRequest;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDetailPresenter {
	
	public interface IRequestFileListCallback<FileList>{

		/** One page of the folder; folderName and folderId may be empty. */
		void onFileListLoaded(FileList files, String folderName, String folderId);

		void onLoadEmpty();
	}

	public interface IRequestTips{

	}
	
	public static class FileRequestTag {

	}

	public interface ILoadFileListCallback {

	}
	
	private DirectoryDetailLoadModel loadModel;

	private IRequestFileListCallback<List<KdFileInfo>> requestCallback;

	private final FileLoadPresenter fileOperations = new FileLoadPresenter();

	/**
	 * Only the most recently started load is kept, so a second loadFolder replaces it and
	 * cancelLoad stops only that newest task.
	 */
	private AsyncTask<?, ?, ?> loading;
	
	DirectoryDetailLoadModel.FileLoadCallBack fileLoadCallback = new DirectoryDetailLoadModel.FileLoadCallBack() {

	};
	
	{
		loadModel = new DirectoryDetailLoadModel();
		loadModel.setCallBack(fileLoadCallback);
	}

	public void setRequestCallback(IRequestFileListCallback<List<KdFileInfo>> requestCallback) {
		this.requestCallback = requestCallback;
	}

	public void setTipsCallback(FileLoadPresenter.IRequestTips tipsCallback) {
		fileOperations.setTipsCallback(tipsCallback);
	}

	/** Asks the server for one page of the folder; a refused answer shows as an empty folder. */
	public void loadFolder(final DirectoryDetailRequest request, int type) {
		loading = NetInterface.executeAsync(request, new ListMessageFileResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response result) {
				// A null file list is passed on as an empty list. The folder name is always null
				// and the folder id comes from the request.
				List<KdFileInfo> files = ((ListMessageFileResponse) result).files;
				if (requestCallback == null) return;
				if (result.isOk()) {
					requestCallback.onFileListLoaded(files == null ? new ArrayList<KdFileInfo>() : files, null, request.folderId);
				} else {
					requestCallback.onLoadEmpty();
				}
			}
		});
	}

	/** Deletes the files from the group's files; the tips callback tells the result. */
	public void deleteFiles(String groupId, List<KdFileInfo> files) {
		fileOperations.deleteFiles(groupId, files);
	}

	public void cancelLoad() {
		if (loading != null) loading.cancel(true);
	}
}
