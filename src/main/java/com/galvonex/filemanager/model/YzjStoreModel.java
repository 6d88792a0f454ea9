/*
 * Holds one storage summary: a name, several size figures, a percentage and an optional list of
 * stored-file rows. Values are only set and read back; nothing is derived or checked here, so
 * callers must keep the figures consistent with one another.
 */
package com.galvonex.filemanager.model;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

public class YzjStoreModel {
    private String name;
    private double totalSize;
    private double freeSpace;
    private double otherSize;
    private double cacheSize;
    private double dataSize;
    private double docSize;
    private float percent;
    private double usedSize;
    private double appSize;
    private List<YzjStorageData> fileList;

    /**
     * Returns the value set by setUsedSize, although the names differ.
     */
    public double getPhoneUsedStorage() {
        return usedSize;
    }

    public void setUsedSize(double usedSize) {
        this.usedSize = usedSize;
    }

    /**
     * Returns the value set by setAppSize.
     */
    public double getYzjUsedStorage() {
        return appSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

    public double getDataSize() {
        return dataSize;
    }

    public double getCacheSize() {
        return cacheSize;
    }

    public double getFreeSpace() {
        return freeSpace;
    }

    /**
     * Package-private, so only code in the model package, such as FSModel, reads the list. It may
     * be null before setFileList or after clearFileList.
     */
    List<YzjStorageData> getFileList() {
        return fileList;
    }

    public String getName() {
        return name;
    }

    public double getDocSize() {
        return docSize;
    }

    public double getOtherSize() {
        return otherSize;
    }

    public double getTotalSize() {
        return totalSize;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Empties the list object itself before dropping the reference, so any other holder of the
     * same list also sees it empty.
     */
    public void clearFileList() {
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
    }

    public void setDataSize(double dataSize) {
        this.dataSize = dataSize;
    }

    public void setCacheSize(double cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setFreeSpace(double freeSpace) {
        this.freeSpace = freeSpace;
    }

    /**
     * Keeps the given reference, so a caller that later clears or edits its list affects what
     * getFileList returns.
     */
    public void setFileList(List<YzjStorageData> fileList) {
        this.fileList = fileList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDocSize(double docSize) {
        this.docSize = docSize;
    }

    public void setOtherSize(double otherSize) {
        this.otherSize = otherSize;
    }

    public void setTotalSize(double totalSize) {
        this.totalSize = totalSize;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
