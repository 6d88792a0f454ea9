/*
 * Carries a search keyword and three user-id lists between Android components as a Parcelable. The
 * parcel constructor reads the fields in the same order that writeToParcel writes them: keyWord,
 * spaceUserIds, memberUserIds, memberExtUserIds. Any new field must be written and read at the
 * same position in both.
 */
package com.galvonex.search.groupchat.been;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchGroupsKeyParam implements Parcelable {
    private String keyWord;

    private List<String> spaceUserIds;
    private List<String> memberUserIds;
    private List<String> memberExtUserIds;

    public SearchGroupsKeyParam() {
    }

    /**
     * Reached through CREATOR. A list written as null by writeStringList comes back as null from
     * createStringArrayList, so each list getter can return null.
     */
    protected SearchGroupsKeyParam(Parcel in) {
        keyWord = in.readString();
        spaceUserIds = in.createStringArrayList();
        memberUserIds = in.createStringArrayList();
        memberExtUserIds = in.createStringArrayList();
    }

    public List<String> getMemberExtUserIds() {
        return memberExtUserIds;
    }

    public List<String> getMemberUserIds() {
        return memberUserIds;
    }

    public List<String> getSpaceUserIds() {
        return spaceUserIds;
    }


    /**
     * The Parcelable contract needs this static CREATOR so the platform can rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<SearchGroupsKeyParam> CREATOR = new Creator<SearchGroupsKeyParam>() {
        @Override
        public SearchGroupsKeyParam createFromParcel(Parcel in) {
            return new SearchGroupsKeyParam(in);
        }

        @Override
        public SearchGroupsKeyParam[] newArray(int size) {
            return new SearchGroupsKeyParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SearchGroupsKeyParam{" +
                ", spaceUserIds=" + spaceUserIds +

                ", memberUserIds=" + memberUserIds +
                ", memberExtUserIds=" + memberExtUserIds +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(keyWord);
        dest.writeStringList(spaceUserIds);
        dest.writeStringList(memberUserIds);
        dest.writeStringList(memberExtUserIds);
    }
}
