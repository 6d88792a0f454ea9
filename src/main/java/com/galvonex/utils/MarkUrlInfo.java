/*
 * Mutable public-field holder for a marked link: mobile and PC URLs, app id, title, content text,
 * source, image URL and a start/length span, passable through a Parcel.
 */
package com.galvonex.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkUrlInfo implements Parcelable {
    public String urlMb;//标注的链接H5
    public String urlPc;//标注的链接PC
    public String appId;//标注url的类型
    public String title;//标注的标题
    public String contentText;//标注的详细内容
    public String source;//评论、标注来源
    public String contentImgUrl;//标注的图片信息
    public int start;//开始的位置
    public int length;//长度

    public MarkUrlInfo() {
    }

    protected MarkUrlInfo(Parcel in) {
        // Reads back exactly what writeToParcel writes, in the same order: four strings, then
        // start and length.
        urlMb = in.readString();
        urlPc = in.readString();
        appId = in.readString();
        title = in.readString();
        start = in.readInt();
        length = in.readInt();
    }

    public static final Creator<MarkUrlInfo> CREATOR = new Creator<MarkUrlInfo>() {
        @Override
        public MarkUrlInfo createFromParcel(Parcel in) {
            return new MarkUrlInfo(in);
        }

        @Override
        public MarkUrlInfo[] newArray(int size) {
            return new MarkUrlInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Labels use lowercase names such as urlmb and len, differing from the field names.
        return "MarkUrlInfo{" +
                "urlmb='" + urlMb + '\'' +
                ", urlpc='" + urlPc + '\'' +
                ", appid='" + appId + '\'' +
                ", title='" + title + '\'' +
                ", contentText='" + contentText + '\'' +
                ", source='" + source + '\'' +
                ", contentImgUrl='" + contentImgUrl + '\'' +
                ", start=" + start +
                ", len=" + length +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only urlMb, urlPc, appId, title, start and length are written; contentText, source and
        // contentImgUrl are not parcelled, so a copy created from the Parcel has them null.
        parcel.writeString(urlMb);
        parcel.writeString(urlPc);
        parcel.writeString(appId);
        parcel.writeString(title);
        parcel.writeInt(start);
        parcel.writeInt(length);
    }
}
