package com.melvenix.android.ui.model;

import android.os.AsyncTask;

import java.util.List;

// Saves the file list to the recent-file cache off the main thread
class DirectoryDetailLoadModel$2 extends AsyncTask<Void,Void,Void> {
    /**
     * model, files and folderId must be set before execution. The files are written through the
     * model's daoHelper.
     */
    DirectoryDetailLoadModel model;
    List files;
    String folderId;

    @Override
    protected Void doInBackground(Void... params) {
        DirectoryDetailLoadModel.getDaoHelper(model).saveFiles(files, folderId);
        return null;
    }
}
