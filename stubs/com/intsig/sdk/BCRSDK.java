package com.intsig.sdk;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the intsig business-card recognition SDK's BCRSDK: a plain stand-in with no
 * recognition engine. Starting the engine fails (its licence is never accepted), so it recognises
 * nothing: a recognition is refused and no callback is called.
 */
public final class BCRSDK {

    /** The engine is not there. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    public interface OnUpdateCallback {
        void onEngineUpdate(String oldVersion, String newVersion);
    }

    public interface ResultCallback {
        boolean onImageProcessed(int cardId, String imgPath);

        boolean onReceivePrecisedResult(int cardId, ContactInfo contactInfo);

        boolean onRecognize(int cardId, ContactInfo contactInfo);
    }

    private static final BCRSDK INSTANCE = new BCRSDK();

    private BCRSDK() {
    }

    public static BCRSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine with its licence: always fails here.
     */
    public int InitEngine(Context context, File authPath, String key, String mode, String sn, OnUpdateCallback callback) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    /**
     * Recognises the card in the picture: refused, the engine never started.
     */
    public int RecognizeCard(String picPath, int[] languages, boolean precise, boolean trim, ResultCallback callback) {
        return ERROR_ENGINE_UNAVAILABLE;
    }
}
