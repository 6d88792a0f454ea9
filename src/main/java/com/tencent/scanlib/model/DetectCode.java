/*
 * Holds one detected code's type, its point list and a scale factor, and packs them into an
 * Android Parcel so an instance can be passed between components. CREATOR rebuilds an instance by
 * reading the int, the typed Point list and the float in the same order writeToParcel writes them.
 */
package com.tencent.scanlib.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DetectCode implements Parcelable {

    public int type;

    public List<Point> points;

    public float scale;

    public DetectCode(int type, List<Point> points, float scale) {
        this.type = type;
        this.points = points;
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeTypedList(this.points);
        dest.writeFloat(this.scale);
    }

    public static final Creator<DetectCode> CREATOR = new Creator<DetectCode>() {
        @Override
        public DetectCode createFromParcel(Parcel source) {
            // read in the same order as writeToParcel
            int type = source.readInt();
            List<Point> tempList = new ArrayList<>();
            source.readTypedList(tempList, Point.CREATOR);
            // The scale float is read only after the list has been consumed; reading it earlier
            // would take its bytes from the middle of the list data.
            return new DetectCode(type, tempList, source.readFloat());
        }

        @Override
        public DetectCode[] newArray(int size) {
            return new DetectCode[size];
        }
    };
}
