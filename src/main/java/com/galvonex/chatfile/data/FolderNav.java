/*
 * Holds one breadcrumb entry, a folder id plus display name, built from raw values, from a folder
 * result, or as the root entry; the crumb bar reads its title through getTitle.
 */
package com.galvonex.chatfile.data;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.ui.crumb.ICrumbData;

import java.io.Serializable;

/**
 * 导航条“导航地址”数据
 */
public class FolderNav implements Serializable, IProguardKeeper, ICrumbData {
    /**
     * Root folder id that getFirstDefault puts at the start of the navigation path.
     */
    public static final String FOLDER_GROUP_ROOT_ID = "0";
    /**
     * Resolved once, when the class is initialized, so a language change made afterwards is not
     * reflected in this name.
     */
    public static final String FOLDER_GROUP_ROOT_NAME =
        FlutterMultiLangModel.getFormattedText("gf_all", null);

    public String folderId;
    public String folderName;

    public static FolderNav get(final String folderId, final String folderName) {
        FolderNav title = new FolderNav();
        title.folderId = folderId;
        title.folderName = folderName;
        return title;
    }

    public static FolderNav getFirstDefault() {
        FolderNav title = new FolderNav();
        title.folderId = FOLDER_GROUP_ROOT_ID;
        title.folderName = FOLDER_GROUP_ROOT_NAME;
        return title;
    }

    /**
     * rs must be non-null; only its id and name are copied.
     */
    public static FolderNav getFolderTitle(FolderResult rs) {
        FolderNav title = new FolderNav();
        title.folderId = rs.folderId;
        title.folderName = rs.folderName;
        return title;
    }

    /**
     * The crumb view shows the folder name, which is null if none was set.
     */
    @Override
    public String getTitle() {
        return folderName;
    }
}
