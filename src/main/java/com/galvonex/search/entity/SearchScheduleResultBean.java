/*
 * Holds one schedule search hit (title, content, creator, location, mobile link, start and end
 * times and two state flags) that can be passed between Android components as a Parcelable or
 * written as Serializable.
 */
package com.galvonex.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;

public class SearchScheduleResultBean implements IProguard, Parcelable, Serializable {
    private String _id;
    private String title; //日程标题
    private String content; //日程内容
    private String creatorName;//创建人姓名
    private String location;//地点
    private String urlMobile; //h5链接
    private long startDate;
    private long endDate;
    private boolean isValid; //日程是否有效
    private boolean isStart; //日程是否开始

    public SearchScheduleResultBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * only one of the two places shifts every later value.
     */
    protected SearchScheduleResultBean(Parcel in) {
        _id = in.readString();
        title = in.readString();
        content = in.readString();
        creatorName = in.readString();
        location = in.readString();
        urlMobile = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        isValid = in.readByte() != 0;
        isStart = in.readByte() != 0;
    }

    /**
     * Parcelable requires this: Android uses it to rebuild single instances and arrays of them
     * from a Parcel.
     */
    public static final Creator<SearchScheduleResultBean> CREATOR = new Creator<SearchScheduleResultBean>() {
        @Override
        public SearchScheduleResultBean createFromParcel(Parcel in) {
            return new SearchScheduleResultBean(in);
        }

        @Override
        public SearchScheduleResultBean[] newArray(int size) {
            return new SearchScheduleResultBean[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Returns an empty string instead of null, so callers can display or concatenate it without a
     * check; the other string getters can return null.
     */
    public String getLocation() {
        if (location == null) {
            return "";
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor: six strings, two longs, then two
        // bytes.
        dest.writeString(_id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(creatorName);
        dest.writeString(location);
        dest.writeString(urlMobile);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (isValid ? 1 : 0));
        dest.writeByte((byte) (isStart ? 1 : 0));
    }
}
