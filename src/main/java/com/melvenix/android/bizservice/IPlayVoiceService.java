package com.melvenix.android.bizservice;

/**
 * Plays voice messages.
 */
public interface IPlayVoiceService extends IService {

    enum UpdateType {
        /**
         * The voice has played to its end.
         */
        PLAY_END
    }

    interface ICallback {
        void onCompletion();
    }
}
