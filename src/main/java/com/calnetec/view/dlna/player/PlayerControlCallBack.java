package com.calnetec.view.dlna.player;

import com.heytap.heymediadlna.api.IResultCallback;

/**
 * Result of a command sent to the DLNA device: OnSuccess when it was carried out, onError with the
 * reason otherwise. Both do nothing unless overridden.
 */
public abstract class PlayerControlCallBack implements IResultCallback<Boolean> {

    public void OnSuccess() {
    }

    public void onError(String error) {
    }

    @Override
    public void onSuccess(Boolean result) {
        OnSuccess();
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        onError(errorMessage);
    }

    @Override
    public void onResult(boolean success, Boolean result) {
        if (success) {
            OnSuccess();
        } else {
            onError(null);
        }
    }
}
