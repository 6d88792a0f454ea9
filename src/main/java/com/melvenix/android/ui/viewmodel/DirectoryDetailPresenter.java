package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.model.DirectoryDetailLoadModel;

public class DirectoryDetailPresenter {
	
	public interface IRequestFileListCallback<FileList>{

	}

	public interface IRequestTips{

	}
	
	public static class FileRequestTag {

	}

	public interface ILoadFileListCallback {

	}
	
	private DirectoryDetailLoadModel loadModel;
	
	DirectoryDetailLoadModel.FileLoadCallBack fileLoadCallback = new DirectoryDetailLoadModel.FileLoadCallBack() {

	};
	
	{
		// The instance initializer runs before any constructor body, so every instance gets a load
		// model wired to fileLoadCallback.
		loadModel = new DirectoryDetailLoadModel();
		loadModel.setCallBack(fileLoadCallback);
	}
}
