/*
 * Carries the options of a file picker screen and passes them between Android components as a
 * Parcelable. The options are the preferred open mode, single or multi selection with a count cap,
 * accepted suffixes, a per-file size limit and several flags. getDefault gives the usual
 * multi-select setup, which the setters then adjust. Suffixes are stored normalized, so
 * isFileSuffixSupported can compare them directly. Both the size getter and the size setter fall
 * back to the default when given zero or a negative value.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FEConfig implements IProguardKeeper,Parcelable {

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the int product stays below Integer.MAX_VALUE before
     * it widens to long.
     */
    private final static long DEFAULT_FILE_SIZE_LIMIT=100*1024*1024;
    private int openPriorMode;
    private boolean selectOne;
    private int maxSelectCount;
    private boolean fromJS;
    private ArrayList<String> supportedFileSuffixes;
    private long maxSingleFileSizeLimit=DEFAULT_FILE_SIZE_LIMIT;
    private boolean blockOverSizeFileSelection=false;
    private boolean enableOpenModeSwitch=true;
    private boolean useTtStyleConfirmAction;

    /**
     * Trims, lowercases with Locale.ROOT and drops one leading dot: " .PDF " becomes "pdf", "..gz"
     * becomes ".gz", and null becomes the empty string.
     */
    private static String normalizeSuffix(String suffix) {
        String s = suffix == null ? "" : suffix.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith(".")) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Multi-select with up to 9 items, YZJ_OWN as the preferred mode and switching allowed; the
     * no-argument constructor instead leaves the count and the mode at 0.
     */
    public static FEConfig getDefault(){
        FEConfig config=new FEConfig();
        config.selectOne=false;
        config.maxSelectCount=9;
        config.openPriorMode=OpenMode.YZJ_OWN.getValue();
        config.enableOpenModeSwitch=true;
        return config;
    }
    public FEConfig(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * needs the same change in both places.
     */
    private FEConfig(Parcel in) {
        this.openPriorMode=in.readInt();
        this.selectOne=in.readByte()!=0;
        this.maxSelectCount=in.readInt();
        this.fromJS= in.readByte() !=0;
        this.supportedFileSuffixes = in.createStringArrayList();
        this.maxSingleFileSizeLimit = in.readLong();
        this.blockOverSizeFileSelection = in.readByte() != 0;
        this.enableOpenModeSwitch = in.readByte() != 0;
        this.useTtStyleConfirmAction = in.readByte() != 0;
    }

    public static final Creator<FEConfig> CREATOR = new Creator<FEConfig>() {
        @Override
        public FEConfig createFromParcel(Parcel in) {
            return new FEConfig(in);
        }

        @Override
        public FEConfig[] newArray(int size) {
            return new FEConfig[size];
        }
    };

    public int getOpenPriorMode() {
        return openPriorMode;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }


    public boolean isFromJS() {
        return fromJS;
    }

    public void setFromJS(boolean fromJS) {
        this.fromJS = fromJS;
    }


    public void setOpenPriorMode(int openPriorMode) {
        this.openPriorMode = openPriorMode;
    }

    public boolean isEnableOpenModeSwitch() {
        return enableOpenModeSwitch;
    }

    public void setEnableOpenModeSwitch(boolean enableOpenModeSwitch) {
        this.enableOpenModeSwitch = enableOpenModeSwitch;
    }

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Returns the stored list itself, already normalized, or null when no suffix filter is set.
     */
    public ArrayList<String> getSupportedFileSuffixes() {
        return supportedFileSuffixes;
    }

    public long getMaxSingleFileSizeLimit() {
        // The field can hold zero or less only after it is read from a Parcel, because the
        // initializer and the setter never store such values.
        return maxSingleFileSizeLimit > 0 ? maxSingleFileSizeLimit : DEFAULT_FILE_SIZE_LIMIT;
    }

    public boolean isBlockOverSizeFileSelection() {
        return blockOverSizeFileSelection;
    }

    public boolean isUseTtStyleConfirmAction() {
        return useTtStyleConfirmAction;
    }

    public void setUseTtStyleConfirmAction(boolean useTtStyleConfirmAction) {
        this.useTtStyleConfirmAction = useTtStyleConfirmAction;
    }

    public void setBlockOverSizeFileSelection(boolean blockOverSizeFileSelection) {
        this.blockOverSizeFileSelection = blockOverSizeFileSelection;
    }

    /**
     * Example: ["PDF", ".pdf", " ", null, "Doc"] gives ["pdf", "doc"], since null, blank and
     * duplicate entries after normalizing are skipped. A list that ends up empty is stored as
     * null, so hasSupportedFileSuffixes reports no filter.
     */
    public void setSupportedFileSuffixes(List<String> suffixes) {
        if (suffixes == null || suffixes.isEmpty()) {
            this.supportedFileSuffixes = null;
            return;
        }
        ArrayList<String> normalized = new ArrayList<>(suffixes.size());
        for (String suffix : suffixes) {
            if (suffix == null) {
                continue;
            }
            String trimmed = normalizeSuffix(suffix);
            if (trimmed.isEmpty() || normalized.contains(trimmed)) {
                continue;
            }
            normalized.add(trimmed);
        }
        this.supportedFileSuffixes = normalized.isEmpty() ? null : normalized;
    }

    public boolean hasSupportedFileSuffixes() {
        return supportedFileSuffixes != null && !supportedFileSuffixes.isEmpty();
    }

    /**
     * With no filter every suffix passes, even null; with a filter, null or blank is rejected, and
     * both "PDF" and ".pdf" match a stored "pdf".
     */
    public boolean isFileSuffixSupported(String suffix) {
        if (!hasSupportedFileSuffixes()) {
            return true;
        }
        String normalized = normalizeSuffix(suffix);
        return !normalized.isEmpty() && supportedFileSuffixes.contains(normalized);
    }

    public void setMaxSingleFileSizeLimit(long maxSingleFileSizeLimit) {
        this.maxSingleFileSizeLimit = maxSingleFileSizeLimit > 0 ? maxSingleFileSizeLimit : DEFAULT_FILE_SIZE_LIMIT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openPriorMode);
        dest.writeByte((byte)(this.selectOne?1:0));
        dest.writeInt(this.maxSelectCount);
        dest.writeByte((byte)(this.fromJS?1:0));
        // writeStringList accepts a null list, and createStringArrayList returns null on the
        // reading side.
        dest.writeStringList(this.supportedFileSuffixes);
        dest.writeLong(this.maxSingleFileSizeLimit);
        dest.writeByte((byte)(this.blockOverSizeFileSelection?1:0));
        dest.writeByte((byte)(this.enableOpenModeSwitch?1:0));
        dest.writeByte((byte)(this.useTtStyleConfirmAction?1:0));
    }
}
