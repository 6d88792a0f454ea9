package com.melvenix.android.util;

import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.UploadCollectionDataRequest;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Reports what the user opened (a chat, an app, a contact) to the server's recent-search
 * collection, so that search can offer it again.
 */
public class CollectionPresentUtils {
    private static final String TAG = "CollectionPresentUtils";

    public static void uploadCollectionData(CompositeDisposable disposable, String targetId,
                                            String behavior, String classify) {
        uploadCollectionDataWithExtra(disposable, targetId, behavior, classify, null);
    }

    /** rootOrgId: the root organisation of a contact; null for the other kinds. */
    public static void uploadCollectionDataWithExtra(CompositeDisposable disposable, String targetId,
                                                     String behavior, String classify, String rootOrgId) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        UploadCollectionDataRequest request =
                new UploadCollectionDataRequest(targetId, behavior, classify, rootOrgId, null);
        NetManager.getInstance().executeAsync(request)
                .setCompositeDisposable(disposable)
                .setOnError(e -> YZJLog.warn(TAG, "upload collection failed: " + e))
                .subscribe();
    }
}
