/*
 * Holds a limit and an index, both starting at 0, together with a FileLoadCallBack supplied
 * through setCallBack.
 */
package com.melvenix.android.ui.model;

public class DirectoryDetailLoadModel {

    private int limit = 0;

    private int index = 0;

    private FileLoadCallBack callBack;

    public void setCallBack(FileLoadCallBack callBack) {
        this.callBack = callBack;
    }

    public interface FileLoadCallBack {

    }

}
