package com.galvonex.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The paging marks that the search server gives back with a page of results: the tokens of the
 * previous and the next page, and the id of the result snapshot they belong to.
 */
public class ResultBackParams implements Parcelable {

    private String snapshotId;
    private String previousParam;
    private String nextParam;

    public ResultBackParams() {
    }

    public ResultBackParams(String snapshotId, String previousParam, String nextParam) {
        this.snapshotId = snapshotId;
        this.previousParam = previousParam;
        this.nextParam = nextParam;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public String getPreviousParam() {
        return previousParam;
    }

    public String getNextParam() {
        return nextParam;
    }

    public void setNextParam(String nextParam) {
        this.nextParam = nextParam;
    }

    protected ResultBackParams(Parcel in) {
        snapshotId = in.readString();
        previousParam = in.readString();
        nextParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(snapshotId);
        dest.writeString(previousParam);
        dest.writeString(nextParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultBackParams> CREATOR = new Creator<ResultBackParams>() {
        @Override
        public ResultBackParams createFromParcel(Parcel in) {
            return new ResultBackParams(in);
        }

        @Override
        public ResultBackParams[] newArray(int size) {
            return new ResultBackParams[size];
        }
    };
}
