package com.galvonex.ui.activity.focuspush.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a focus-push setting list (a weekday or a meeting duration): its label, the index
 * sent to the server and whether it is selected. Handed back to the settings page as an intent
 * extra.
 */
public class BaseConfigInfo implements Parcelable {
    private String title;
    private int index;
    private boolean selected;

    public BaseConfigInfo(String title, int index, boolean selected) {
        this.title = title;
        this.index = index;
        this.selected = selected;
    }

    protected BaseConfigInfo(Parcel in) {
        title = in.readString();
        index = in.readInt();
        selected = in.readByte() != 0;
    }

    public static final Creator<BaseConfigInfo> CREATOR = new Creator<BaseConfigInfo>() {
        @Override
        public BaseConfigInfo createFromParcel(Parcel in) {
            return new BaseConfigInfo(in);
        }

        @Override
        public BaseConfigInfo[] newArray(int size) {
            return new BaseConfigInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(index);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
