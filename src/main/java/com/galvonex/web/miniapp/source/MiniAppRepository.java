/*
 * Holds one shared repository that loads mini-app packages through a local source and a remote
 * source. The remote source is given the shared HTTP executor. Callers start with loadFromLocal;
 * the local source then starts the remote load itself through this same instance.
 */
package com.galvonex.web.miniapp.source;

import androidx.annotation.NonNull;

import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.miniapp.source.local.MiniAppLocalSource;
import com.galvonex.web.miniapp.source.remote.MiniAppRemoteSource;

public class MiniAppRepository {

    private volatile static MiniAppRepository instance;

    private MiniAppLocalSource localSource;
    private MiniAppRemoteSource remoteSource;

    private MiniAppRepository() {
        localSource = new MiniAppLocalSource();
        remoteSource = new MiniAppRemoteSource(OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static MiniAppRepository getInstance() {
        if (instance == null) {
            synchronized (MiniAppRepository.class) {
                if (instance == null) {
                    instance = new MiniAppRepository();
                }
            }
        }
        return instance;
    }

    public void loadFromLocal(@NonNull MiniAppData data, @NonNull MiniAppDataSource.LoadCallback callback) {
        localSource.load(data,callback);
    }

    public void loadFromRemote(@NonNull MiniAppData data, @NonNull MiniAppDataSource.LoadCallback callback) {
        remoteSource.load(data,callback);
    }
}
