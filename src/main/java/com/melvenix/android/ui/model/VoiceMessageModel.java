package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Holds the outgoing voice message. Events go straight to ICallback through VoiceMessageModel$1
 * rather than through dispatchToCallback, which does nothing.
 */
public class VoiceMessageModel extends BaseModel<VoiceMessageModel.ICallback, VoiceMessageModel.UpdateType> {
    public interface ICallback{
        void onRecordFinished(String path, int msgLen, int duration);
        void onProgress(int msgLen, int duration);
        void onError(String msg);
    }
    public enum UpdateType{

    }
    private SendMessageItem sendItem;

    /**
     * Gives the recording callback in this package access to the private item.
     */
    static SendMessageItem getMessageItem(VoiceMessageModel model) {
        return model.sendItem;
    }

    @Override
    protected void onMessage(Message msg) {

    }

    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType type, Object... params) {

    }
}
