/*
 * Entry point for audio-to-text. init stores the caller's listener and builds a presenter,
 * translate forwards to that presenter, and release stops and drops it. Callbacks come back
 * through this object's Result methods to the stored listener.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;

public class TranslateAudio implements AudioTranslateText.Result {
	private Context context = null;
	private AudioTranslateText.Result resultListener = null;
	private TranslateAudioPresenter presenter = null;

	@Override
	public void onTranslateFinished(boolean error) {
		if (resultListener != null) {
			resultListener.onTranslateFinished(error);
		}
	}

	@Override
	public void onTranslateResult(String resultText) {
		if (resultListener != null) {
			resultListener.onTranslateResult(resultText);
		}
	}

	public void release() {
		if (presenter != null) {
			presenter.stop();
			// Clearing the field lets a later init build a new presenter.
			presenter = null;
		}
	}

	/**
	 * If either argument is null, returns false and changes nothing. A later call replaces the
	 * listener but keeps the existing presenter.
	 */
	public boolean init(Context context, AudioTranslateText.Result listener) {
		if (context == null || listener == null) {
			return false;
		}
		resultListener = listener;
		this.context = context;

		if (presenter == null) {
			presenter = new TranslateAudioPresenter(this);
			presenter.init(this.context);
		}

		return true;
	}

	public void translate(String appID, String liscenseID) {
		if (presenter != null) {
			presenter.startTranslate(appID, liscenseID);
		}
	}
}
