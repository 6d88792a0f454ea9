/*
 * Pairs a YzjFile with a selection flag and an integer type for list display; it is parcelable,
 * with the file nested inside. Sorting groups entries by type in ascending order. Within type 100,
 * entries go by case-insensitive name; within any other type, the newest modification time comes
 * first.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YzjFileData implements Parcelable, Comparable<YzjFileData> {
    private YzjFile file;
    private boolean selected;
    private int type;

    public YzjFileData() {
    }

    private YzjFileData(Parcel in) {
        // The file is read with YzjFile's class loader so its CREATOR can be found;
        // writeParcelable stores the class name ahead of the data.
        file = in.readParcelable(YzjFile.class.getClassLoader());
        selected = in.readByte() != 0;
        type = in.readInt();
    }

    public static final Creator<YzjFileData> CREATOR = new Creator<YzjFileData>() {
        @Override
        public YzjFileData createFromParcel(Parcel in) {
            return new YzjFileData(in);
        }

        @Override
        public YzjFileData[] newArray(int size) {
            return new YzjFileData[size];
        }
    };

    public YzjFile getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public void setFile(YzjFile file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(file, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(type);
    }

    @Override
    public int compareTo(YzjFileData o) {
        int result=0;
        if(o!=null){
            result= Integer.compare(this.getType(),o.getType());
            if(result==0){
                // type 100: sort by name, otherwise newest first
                if(this.getType()==100){
                    // If either file or either name is missing, result stays 0 and the two entries
                    // count as equal.
                    if(o.getFile()!=null && this.getFile()!=null
                            && !TextUtils.isEmpty(o.getFile().getName())
                            && !TextUtils.isEmpty(this.getFile().getName())){
                        result=this.getFile().getName().toLowerCase().compareTo(o.getFile().getName().toLowerCase());
                    }
                }else{
                    if(o.getFile()!=null && this.getFile()!=null){
                        // The arguments are swapped to put the newest first: with times 200 and
                        // 100, the entry at 200 gets compare(100, 200) = -1 and sorts first.
                        result=Long.compare(o.getFile().getModifiedTime(),this.getFile().getModifiedTime());
                    }
                }
            }
        }
        return result;
    }
}
