/*
 * Describes a styled span of text by start offset, length, a type such as bold, a data string and
 * a uuid. It converts to and from JSON and a Parcel, sorts by start, copies its content from
 * another style, and compares by value across all five fields.
 */
package com.galvonex.utils;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkTextStyle implements Comparable<MarkTextStyle>, Parcelable, Cloneable, Serializable {
    public static final String TYPE_BOLD = "bold";
    private int start;
    private int length;
    /**
     * String fields start as "" so toJSONObject and toString never see null unless a setter or
     * parcel supplies it.
     */
    private String type = "";
    private String data = "";
    private String uuid = "";


    public MarkTextStyle() {
    }

    @Override
    public int compareTo(MarkTextStyle o) {
        // Orders by start alone, so two styles with the same start compare as 0 even when equals
        // finds them different.
        return this.start - o.start;
    }

    protected MarkTextStyle(Parcel in) {
        // Reads in the order writeToParcel writes: start, length, type, data, uuid; changing
        // either order alone scrambles the fields.
        start = in.readInt();
        length = in.readInt();
        type = in.readString();
        data = in.readString();
        uuid = in.readString();
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly; they are ints and immutable Strings, so the
        // copy is independent.
        MarkTextStyle newStyle = (MarkTextStyle) super.clone();
        return newStyle;
    }

    /**
     * A null source leaves this style unchanged; position fields are copied only when
     * isCopyPosition is true, so content can move onto a span that keeps its own place.
     */
    public void copyCache(MarkTextStyle markTextStyle, boolean isCopyPosition) {
        if (markTextStyle != null) {
            setUuid(markTextStyle.getUuid());
            setData(markTextStyle.getData());
            setType(markTextStyle.getType());
            if (isCopyPosition) {
                setStart(markTextStyle.getStart());
                setLength(markTextStyle.getLength());
            }
        }
    }

    public static final Creator<MarkTextStyle> CREATOR = new Creator<MarkTextStyle>() {
        @Override
        public MarkTextStyle createFromParcel(Parcel in) {
            return new MarkTextStyle(in);
        }

        @Override
        public MarkTextStyle[] newArray(int size) {
            return new MarkTextStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarkTextStyle style = (MarkTextStyle) o;
        return start == style.start && length == style.length && Objects.equals(type, style.type) && Objects.equals(data, style.data) && Objects.equals(uuid, style.uuid);
    }

    public String getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, length, type, data, uuid);
    }

    public void parseJson(JSONObject optJSONObject) {
        // Absent keys become 0 or "" through optInt and optString; a null argument throws
        // NullPointerException.
        setStart(optJSONObject.optInt("start"));
        setLength(optJSONObject.optInt("length"));
        setData(optJSONObject.optString("data"));
        setUuid(optJSONObject.optString("uuid"));
        setType(optJSONObject.optString("type"));
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", start);
            json.put("length", length);
            // put with a null value removes the key, so a null type, data or uuid is left out of
            // the JSON rather than written as null.
            json.put("type", type);
            json.put("data", data);
            json.put("uuid", uuid);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public String toString() {
        return "MarkTextStyle{" +
                "start=" + start +
                ", length=" + length +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(start);
        parcel.writeInt(length);
        parcel.writeString(type);
        parcel.writeString(data);
        parcel.writeString(uuid);
    }
}
