/*
 * Carries one group announcement between components as a Parcelable, for example into the edit
 * screen under ANNOUNCEMENT_DETAIL. The Parcel constructor and writeToParcel must handle the
 * fields in the same order. Times are stored as longs: getPublishTime and getUpdateTime return
 * relative date strings, while the *Long getters return the raw values.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.MarkBlock;

import java.util.List;

/**
 * 群公告实体
 **/
public class AnnouncementEntity implements Parcelable, IProguardKeeper {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods at the same position; isTop travels as a single byte.
     */
    protected AnnouncementEntity(Parcel in) {
        id = in.readString();
        isTop = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
        publisher = in.readString();
        publishTime = in.readLong();
        modifier = in.readString();
        updateTime = in.readLong();
        // Pairs with writeTypedList; a null list written there comes back as null here.
        contentMarkBlockList = in.createTypedArrayList(MarkBlock.CREATOR);
    }

    /**
     * Required by Parcelable so the entity can be rebuilt from an intent extra.
     */
    public static final Creator<AnnouncementEntity> CREATOR = new Creator<AnnouncementEntity>() {
        @Override
        public AnnouncementEntity createFromParcel(Parcel in) {
            return new AnnouncementEntity(in);
        }

        @Override
        public AnnouncementEntity[] newArray(int size) {
            return new AnnouncementEntity[size];
        }
    };

    private String id;
    private boolean isTop;
    private String title;
    private String content;
    private String publisher;
    private long publishTime;//发布时间
    private String modifier;
    private long updateTime;//更新时间
    private List<MarkBlock> contentMarkBlockList;

    public AnnouncementEntity() {

    }

    /**
     * Leaves id, modifier, updateTime and the mark blocks unset.
     */
    public AnnouncementEntity(String title, String content, String publisher, long publishTime) {
        this.title = title;
        this.content = content;
        this.publisher = publisher;
        this.publishTime = publishTime;
    }


    public String getContent() {
        return content;
    }

    public List<MarkBlock> getContentMarkBlockList() {
        return contentMarkBlockList;
    }

    public void setContentMarkBlockList(List<MarkBlock> contentMarkBlockList) {
        this.contentMarkBlockList = contentMarkBlockList;
    }

    public String getId() {
        return id;
    }

    public String getModifier() {
        return modifier;
    }

    /**
     * Returns a formatted relative date rather than the stored number; use getPublishTimeLong for
     * the raw value.
     */
    public String getPublishTime() {
        //获取发布时间
        return DateUtilsFollowLocale.formatRelativeDate(publishTime);
    }

    public long getPublishTimeLong() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return DateUtilsFollowLocale.formatRelativeDate(updateTime);
    }

    /**
     * Boxes the primitive into a Long.
     */
    public Long getUpdateTimeLong() {
        return updateTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints the full content but omits the mark-block list.
     */
    @Override
    public String toString() {
        return "AnnouncementEntity{" +
                "id='" + id + '\'' +
                ", isTop=" + isTop +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", publisher='" + publisher + '\'' +
                ", publishTime=" + publishTime +
                ", modifier='" + modifier + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(publisher);
        dest.writeLong(publishTime);
        dest.writeString(modifier);
        dest.writeLong(updateTime);
        dest.writeTypedList(contentMarkBlockList);
    }
}
