package com.galvonex.mediapicker.business;

import com.galvonex.mediapicker.bean.MediaFolder;

/**
 * The folder pop-up of the media picker reports to its host: a folder was picked, or the pop-up
 * closed.
 */
public interface IFolderCoordination {
    void onFolderSelected(MediaFolder folder, int position);

    void onFolderPopDismiss();
}
