/*
 * Holds the content of one celebration popup: title, text, image, link, a timestamp, a
 * close-button flag and an ad id. It can travel as a Parcel or through Java serialization, and the
 * popup helper stores lists of it as Gson JSON. writeToParcel and the private Parcel constructor
 * use one fixed field order, so a field added on one side must be added on the other in the same
 * position.
 */
package com.galvonex.oppobiz.popup;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class CelebrationModel implements Serializable, Parcelable, IProguardKeeper {
    public static final int CAN_SHOW_CLOSE = 1;
    public static final int NOT_SHOW_CLOSE = 0;
    private String title;
    private String text;
    private String img;
    private String link;
    /**
     * Epoch milliseconds. The popup helper replaces a zero or negative value with the current time
     * before it queues the model.
     */
    private long updateTime;
    // 是否显示关闭按钮，0:否、1:是
    private int manualLock = 1;
    private String adId;

    /**
     * Reads the values in exactly the order writeToParcel writes them: four strings, then the
     * long, the int and the last string. Reordering either side shifts every later value into the
     * wrong field. Only CREATOR calls this constructor.
     */
    private CelebrationModel(@NonNull Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.img = in.readString();
        this.link = in.readString();
        this.updateTime = in.readLong();
        this.manualLock = in.readInt();
        this.adId = in.readString();
    }

    public CelebrationModel(String title, String text, String img, String link, long updateTime, int manualLock, String adId) {
        this.title = title;
        this.text = text;
        this.img = img;
        this.link = link;
        this.updateTime = updateTime;
        this.manualLock = manualLock;
        this.adId = adId;
    }

    /**
     * Leaves every string null, updateTime at 0 and manualLock at its default of 1.
     * parseModelFromUri builds models this way and then sets only the link and image.
     */
    public CelebrationModel() {
    }

    public String getAdId() {
        return adId;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public int getManualLock() {
        return manualLock;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setManualLock(int manualLock) {
        this.manualLock = manualLock;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Lists every field except adId, so the popup helper's log lines show the content but not
        // the ad id.
        return "CelebrationModel{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", img='" + img + '\'' +
                ", link='" + link + '\'' +
                ", updateTime=" + updateTime +
                ", manualLock=" + manualLock +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(img);
        dest.writeString(link);
        dest.writeLong(updateTime);
        dest.writeInt(manualLock);
        dest.writeString(adId);

    }

    /**
     * The Parcelable contract requires this field. Android calls createFromParcel to rebuild an
     * instance through the private Parcel constructor, and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<CelebrationModel> CREATOR = new Parcelable.Creator<CelebrationModel>() {

        @Override
        public CelebrationModel createFromParcel(Parcel in) {
            return new CelebrationModel(in);
        }

        @Override
        public CelebrationModel[] newArray(int size) {
            return new CelebrationModel[size];
        }
    };
}
