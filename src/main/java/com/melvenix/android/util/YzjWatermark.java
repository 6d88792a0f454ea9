/*
 * Holds the three text lines of a watermark and passes them between Android components as a
 * Parcelable. writeToParcel writes the lines as first, second, third, and CREATOR's private
 * constructor reads them back in that same order, so the two must change together.
 */
package com.melvenix.android.util;

import android.os.Parcel;
import android.os.Parcelable;

public class YzjWatermark implements Parcelable {

    private String firstLine;
    private String secondLine;
    private String thirdLine;

    /**
     * Reads in the order writeToParcel writes; if either order changes, the lines get swapped.
     */
    private YzjWatermark(Parcel parcel) {
        firstLine = parcel.readString();
        secondLine = parcel.readString();
        thirdLine = parcel.readString();
    }

    public String getThirdLine() {
        return thirdLine;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public String getFirstLine() {
        return firstLine;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstLine);
        dest.writeString(this.secondLine);
        dest.writeString(this.thirdLine);
    }

    public void setThirdLine(String thirdLine) {
        this.thirdLine = thirdLine;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }


    public static final Creator<YzjWatermark> CREATOR = new Creator<YzjWatermark>() {

        @Override
        public YzjWatermark createFromParcel(Parcel source) {
            return new YzjWatermark(source);
        }

        @Override
        public YzjWatermark[] newArray(int size) {
            return new YzjWatermark[size];
        }
    };

    /**
     * Leaves all three lines null; Parcel.writeString and readString carry null values through
     * unchanged.
     */
    public YzjWatermark() {
    }
}
