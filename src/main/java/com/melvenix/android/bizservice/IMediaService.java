/*
 * Declares the media service and the callbacks through which it reports recording time, volume,
 * save, failure and errors.
 */
package com.melvenix.android.bizservice;

public interface IMediaService extends IService {

	public interface ICallback {
		void onTimeUpdate(String time, int seconds, int milliseconds);

		void onVolumeChanged(int vol, int maxVol);

		void onRecordFailed();

		void onRecordSaved(String localUri);

		void onError(String errMsg);
	}
}
