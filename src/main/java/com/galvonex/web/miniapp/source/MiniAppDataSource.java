package com.galvonex.web.miniapp.source;

import androidx.annotation.NonNull;

import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;

/**
 * Where a mini app's package comes from: the bundled prepackage (MiniAppLocalSource) or the
 * server (MiniAppRemoteSource).
 */
public interface MiniAppDataSource {

    void load(@NonNull MiniAppData data, @NonNull LoadCallback callback);

    interface LoadCallback {
        /**
         * The local package is ready (copied from the prepackage, or unchanged).
         */
        void onSuccess();

        void onFailure(String msg);

        /**
         * The server's package info for the app.
         */
        void onRemoteData(MiniAppRemoteData remoteData);

        /**
         * A remote load has started.
         */
        default void onLoadStart() {
        }
    }
}
