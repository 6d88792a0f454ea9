/*
 * Looks up the locally stored person for a ComUserIds on a background task and reports the outcome
 * through a callback. loadPersonDetail does the lookup in the task's run, keeps only an activated
 * match in the detail field, and onSuccess then passes that field with the original ComUserIds to
 * onLoaded. An AbsException from the task goes to onFailed with null instead.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;

/**
 * 根据ComUserIds查找已激活的人员信息
 */
public class ExtCurFriendOrColleagueChecker {
    private Context context;
    private ComUserIds comUserIds;
    private PersonDetail detail;
    private PersonCheckerCallBack callBack;

    public ExtCurFriendOrColleagueChecker(Context context, ComUserIds comUserIds, PersonCheckerCallBack callBack) {
        this.context = context;
        this.comUserIds = comUserIds;
        this.callBack = callBack;
    }

    /**
     * 在后台加载人员信息，完成后回调结果
     */
    public void loadPersonDetail() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object o) throws AbsException {
                // A null or empty ComUserIds returns before any lookup, so detail is left unset.
                if (null == comUserIds || comUserIds.isNull()) {
                    return;
                }
                PersonDetail _detail = XTPersonDataHelper.getInstance().findByComUserIds(comUserIds);
                // A person that is found but not activated is ignored, and detail keeps its
                // earlier value, which is null on a fresh checker.
                if (_detail != null && _detail.isAcitived()) {
                    detail = _detail;
                }
            }

            @Override
            public void onFail(Object o, AbsException e) {
                callBack.onFailed(null);
            }

            @Override
            public void onSuccess(Object o) {
                callBack.onLoaded(detail, comUserIds);
            }
        });

    }

    public interface PersonCheckerCallBack {

        /**
         * 加载信息失败
         */
        void onFailed(PersonDetail detail);

        /**
         * 加载信息完成，返回PersonDetail
         */
        void onLoaded(PersonDetail detail, ComUserIds comUserIds);
    }
}
