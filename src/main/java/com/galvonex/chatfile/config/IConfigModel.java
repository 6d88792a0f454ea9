/*
 * Read access to a file list's selection cache, selection and display flags, paging flag and group
 * id.
 */
package com.galvonex.chatfile.config;

import java.util.HashMap;

public interface IConfigModel<T>{
    HashMap<String, T> getCache();

    boolean getMultiSelect();

    boolean getFolderOnly();

    boolean isReadOnly();

    boolean hasMoreFolders();

    String getGroupId();

    boolean getShowHidden();
}
