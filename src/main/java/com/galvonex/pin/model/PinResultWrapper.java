/*
 * Holds one result page of pinned message items, together with a total count and a more-pages
 * flag. Gson fills it from a JSON object whose "list" key maps to infoList, and the object can be
 * passed between Android components as a Parcelable.
 */
package com.galvonex.pin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

public class PinResultWrapper implements Parcelable {

    @SerializedName("list")
    public List<RecMessageItem> infoList = new ArrayList<>();
    private int total;
    private boolean hasMore = false;

    public PinResultWrapper() {

    }

    protected PinResultWrapper(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: the list, then the int,
        // then a byte. If one side is changed without the other, the object rebuilt from the
        // parcel is corrupted.
        in.readList(infoList = new ArrayList<>(), RecMessageItem.class.getClassLoader());
        total = in.readInt();
        // Any nonzero byte counts as true; writeToParcel stores 1 or 0.
        hasMore = in.readByte() != 0;
    }

    public static final Creator<PinResultWrapper> CREATOR = new Creator<PinResultWrapper>() {
        @Override
        public PinResultWrapper createFromParcel(Parcel in) {
            return new PinResultWrapper(in);
        }

        @Override
        public PinResultWrapper[] newArray(int size) {
            return new PinResultWrapper[size];
        }
    };

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(infoList);
        dest.writeInt(total);
        // Stores the boolean as a byte because that is how the constructor reads it back.
        dest.writeByte(hasMore ? (byte) 1 : 0);
    }
}
