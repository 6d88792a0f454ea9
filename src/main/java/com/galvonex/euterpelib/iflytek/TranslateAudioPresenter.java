/*
 * Relays the model's callbacks to the Result listener from the constructor, and forwards stop and
 * startTranslate to the model. init must run first, because it creates the model.
 */
package com.galvonex.euterpelib.iflytek;

import android.content.Context;

public class TranslateAudioPresenter implements AudioTranslateText.Presenter {
    private TranslateAudioModel model = null;
    private AudioTranslateText.Result resultListener;

    public TranslateAudioPresenter(AudioTranslateText.Result listener) {
        resultListener = listener;
    }

    @Override
    public void onTranslateFinished(boolean error) {
        resultListener.onTranslateFinished(error);
    }

    @Override
    public void onTranslateResult(String resultText) {
        resultListener.onTranslateResult(resultText);
    }


    public void stop() {
        model.stop();
    }

    public void startTranslate(String appID, String liscenseID) {
        model.startTranslate(appID, liscenseID);
    }

    public boolean init(Context context) {
        // Each call builds a new model bound to this presenter and returns the model's own init
        // result.
        model = new TranslateAudioModel(context, this);
        return model.init();
    }
}
