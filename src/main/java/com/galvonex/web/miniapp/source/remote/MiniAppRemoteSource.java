package com.galvonex.web.miniapp.source.remote;

import androidx.annotation.NonNull;

import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.source.MiniAppDataSource;

import java.util.concurrent.Executor;

/**
 * Loads a mini app's package info from the server on the given executor (RemoteSourceTask); the
 * callback hears on the main thread.
 */
public class MiniAppRemoteSource implements MiniAppDataSource {

    private final Executor executor;

    public MiniAppRemoteSource(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void load(@NonNull MiniAppData data, @NonNull LoadCallback callback) {
        executor.execute(new RemoteSourceTask(data, callback));
    }
}
