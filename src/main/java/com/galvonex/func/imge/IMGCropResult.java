/*
 * Parcelable pair of a result code and an Intent that carries crop output from the crop activity
 * to its caller. isSuccess accepts code 97 only when data is present; getOutputPath pulls the path
 * of the output URI from that intent.
 */
package com.galvonex.func.imge;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class IMGCropResult implements Parcelable {
	public int resultCode;
	public Intent data;

	/**
	 * Reads in the same order that writeToParcel writes: the int first, then the Intent.
	 */
	protected IMGCropResult(Parcel in) {
		resultCode = in.readInt();
		data = in.readParcelable(Intent.class.getClassLoader());
	}

	public IMGCropResult(int resultCode, Intent data) {
		this.resultCode=resultCode;
		this.data=data;
	}

	public static final Creator<IMGCropResult> CREATOR = new Creator<IMGCropResult>() {
		@Override
		public IMGCropResult createFromParcel(Parcel in) {
			return new IMGCropResult(in);
		}

		@Override
		public IMGCropResult[] newArray(int size) {
			return new IMGCropResult[size];
		}
	};

	/**
	 * Gives null when there is no data or no OutputUri extra, which is the case for error results.
	 */
	public String getOutputPath() {
		if (data != null) {
			Uri resultUri = data.getParcelableExtra("com.galvonex.func.imageedit.OutputUri");
			if (resultUri != null) {
				return resultUri.getPath();
			}
		}
		return null;
	}

	public boolean isSuccess() {
		return resultCode == 97 && data != null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeParcelable(data, flags);
	}
}
