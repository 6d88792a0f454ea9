/*
 * Holds one reply mark, an en string with a start offset and length; it is read from JSON, ordered
 * by start and passed through Android Parcels.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class Reply implements Comparable<Reply>, Parcelable, Cloneable {
    private String en;
    //被回复的信息在回复信息中的起始位置
    private int start;
    private int length;

    public Reply() {
    }

    /**
     * Returns null for null input; missing keys give an empty en and a start and length of zero.
     */
    public static Reply fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Reply reply = new Reply();
        reply.setEn(json.optString("en"));
        reply.setLength(json.optInt("length"));
        reply.setStart(json.optInt("start"));
        return reply;
    }

    @Override
    public int compareTo(Reply o) {
        // Orders by ascending start: a mark at 3 compared with one at 10 gives -7, so it sorts
        // first.
        return start - o.start;
    }

    @Override
    @NonNull
    @NotNull
    protected Object clone() throws CloneNotSupportedException {
        // Makes a shallow field copy; since Cloneable is implemented, no exception is thrown.
        return super.clone();
    }

    public String getEn() {
        return en;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "MarkBlock{" +
                "en=" + en +
                "start=" + start +
                ", length=" + length +
                '}';
    }

    /**
     * Writes en, start and length; the Parcel constructor reads them back in that same order, so
     * both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.en);
        dest.writeInt(this.start);
        dest.writeInt(this.length);
    }

    protected Reply(Parcel in) {
        this.en = in.readString();
        this.start = in.readInt();
        this.length = in.readInt();
    }

    /**
     * Creator that Android uses to rebuild Reply objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            return new Reply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
