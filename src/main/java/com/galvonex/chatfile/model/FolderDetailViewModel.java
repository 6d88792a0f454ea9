/*
 * Activity-scoped view model for a folder's detail screen that reuses the group-file base and adds
 * one document refresh through the base network.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class FolderDetailViewModel extends GroupFileViewModel {

    public FolderDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public static FolderDetailViewModel obtainDetailModel(FragmentActivity activity){
        return ViewModelProviders.of(activity).get(FolderDetailViewModel.class);
    }

    /**
     * userId goes into the from parameter of listDocs, and runnable runs only after a successful
     * list has been posted to the file-list LiveData.
     */
    public void refreshDocs(String groupId,String folderId,String userId, Runnable runnable) {
        getNetwork().listDocs(groupId,folderId,userId,runnable);
    }
}
