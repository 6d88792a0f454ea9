/*
 * Clears the advanced cache. It clears Glide's disk cache in the background and its memory cache
 * on the main thread, resets the last contact upload time to zero and clears the ECUtils cache. It
 * then runs UpdatePersonInfoUtil.startUpdate in an RxTask and shows a success toast once that
 * result is emitted.
 */
package com.galvonex.filestore;

import android.app.Application;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.integration.GlideConfiguration;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.ocrm.im.R;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.filemanager.api.core.cache.IAdvCacheOperator;

import io.reactivex.ObservableOnSubscribe;

public class AdvancedBusinessInvoker implements IAdvCacheOperator {
    @Override
    public void clearAdvCache() {
        Application application = YZJUtils.getApplication();
        //清理Glide缓存
        GlideConfiguration.clearDiskCacheInBackground(application);
        GlideConfiguration.clearMemoryOnMainThread(application);
        // Zero replaces the stored last contact upload time.
        UserPrefs.setLastUploadContactTime(0L);

        ECUtils.clearCache();
        RxTask.ofIo()
                .fromObservable((ObservableOnSubscribe<Object>) emitter -> {
                    // startUpdate runs inside the task built by RxTask.ofIo; its result is emitted
                    // once, and only that emission triggers the toast in setOnNext.
                    emitter.onNext(UpdatePersonInfoUtil.startUpdate());
                    emitter.onComplete();
                })
                .setOnNext(o -> ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.group_robot_create_tip_update_success))
                .subscribe();
    }
}
