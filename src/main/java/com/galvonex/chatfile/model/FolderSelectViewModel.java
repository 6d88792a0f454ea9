/*
 * Activity-scoped view model for choosing a destination folder that swaps in a
 * FolderChooseNetwork. Folder listing and moving then both go through the move-capable network,
 * which shares this view model's live data and config. Move results reach observers through the
 * folder-move and file-move LiveData of that shared holder.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.network.FolderChooseNetwork;
import com.galvonex.chatfile.network.GFMainNetwork;

import java.util.List;

public class FolderSelectViewModel extends GroupFileViewModel {
    public FolderSelectViewModel(@NonNull Application application) {
        super(application);
    }

    public static  FolderSelectViewModel obtainSelectModel(FragmentActivity activity){
        return ViewModelProviders.of(activity).get(FolderSelectViewModel.class);
    }

    @Override
    public GFMainNetwork getNetwork() {
        if(network == null)
            network = new FolderChooseNetwork(getLiveDataModel(),getConfigModel());
        return network;
    }

    public void requestFolders(String groupId,String parentId,String searchWord,int fileSort,int fileSortType,int offset,String from,boolean resetAll) {
        loadFolders(groupId,parentId,searchWord,fileSort,fileSortType,offset,from,resetAll);
    }

    public void moveSelected(String groupId, List<KdFileInfo> selectedFiles, String parentId) {
        // Checks the field, not the getter, so nothing is sent until an earlier call such as
        // requestFolders has created the network.
        if(network instanceof FolderChooseNetwork) {
            ((FolderChooseNetwork) getNetwork()).moveItems(groupId,selectedFiles,parentId);
        }
    }
}
