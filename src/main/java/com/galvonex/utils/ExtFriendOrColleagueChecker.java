/*
 * Resolves a person id, or a deep-link intent carrying one, to a locally stored PersonDetail on a
 * background task, and reports the detail and the resolved id through a callback. In run,
 * loadPersonDetail takes one of three paths. With no id, it parses the intent's id query
 * parameter. With an id ending in the configured ext suffix, it strips the suffix and looks for an
 * activated person. Otherwise, it tries several lookups in turn. Each path writes the shared id
 * and detail fields, which onSuccess hands to onLoaded.
 */
package com.galvonex.utils;

import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.util.AccountUtil;

public class ExtFriendOrColleagueChecker {
    private Context context;
    private String id;
    private Intent intent;
    private PersonDetail detail;
    private PersonCheckerCallBack callBack;

    public ExtFriendOrColleagueChecker(Context context, String id, Intent intent, PersonCheckerCallBack callBack) {
        this.context = context;
        this.id = id;
        this.intent = intent;
        this.callBack = callBack;
    }

    private void parseIntent(Intent intent) {
        // This method only acts when no id was given, so an id passed to the constructor is never
        // overwritten here.
        if (null == intent || !StringUtils.isEmpty(id)) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String uriId = SchemeUtil.getQueryParam(uri, "id");
        if (StringUtils.isEmpty(uriId)) {
            return;
        }

        // When the user is logged out, the login screen is opened and id and detail stay unset, so
        // the later callback receives the unset id with no detail.
        if (!AccountUtil.isLoggedIn()) {
            FlutterLoginActivity.Companion.start(context, false, "");
            return;
        }

        // The suffix is stripped only for the lookups: if uriId is "42" plus the suffix, personId
        // becomes "42", but id keeps the suffixed form when the ext-friend branch or the no-match
        // branch wins.
        String personId = uriId;
        if (personId.endsWith(MelvenixConfiguration.extSuffix)) {
            personId = personId.substring(0, personId.lastIndexOf(MelvenixConfiguration.extSuffix));
        }

        // The true-flag lookup is tried first and must return an ext friend to be used. Otherwise,
        // the false-flag lookup supplies the person and its own id. If both miss, the raw uri id
        // is kept with no detail.
        PersonDetail _detail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(personId, true);
        if (_detail != null && _detail.isExtFriend()) {
            id = uriId;
            detail = _detail;
        } else {
            PersonDetail pDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(personId, false);
            if (null != pDetail) {
                id = pDetail.id;
                detail = pDetail;
            } else {
                id = uriId;
                detail = null;
            }
        }

    }

    /**
     * 在后台加载人员信息，完成后回调结果
     */
    public void loadPersonDetail() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object o) throws AbsException {
                if (StringUtils.isEmpty(id)){
                    parseIntent(intent);
                }else if (id.endsWith(MelvenixConfiguration.extSuffix)) {
                    // Unlike parseIntent, a match here must be activated, and the false-flag
                    // lookup runs before the true one. If neither result is activated, id keeps
                    // its suffixed value.
                    String pId = id.substring(0, id.lastIndexOf(MelvenixConfiguration.extSuffix));
                    PersonDetail _detail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(pId, false);
                    if (_detail != null && _detail.isAcitived()) {
                        detail = _detail;
                        id = detail.id;
                    } else {
                        _detail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(pId, true);

                        if (_detail != null && _detail.isAcitived()) {
                            detail = _detail;
                            id = detail.id;
                        }
                    }
                    return;
                }else {
                    // The lookups run in this order: findByIdOrExt, then the false-flag fallback,
                    // then the true-flag fallback. The first non-null result replaces id with its
                    // own id, and activation is not checked on this path.
                    PersonDetail _detail = XTPersonDataHelper.getInstance().findByIdOrExt(id);
                    if (_detail != null) {
                        detail = _detail;
                        id = detail.id;
                        return;
                    }

                    _detail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(id, false);
                    if (_detail != null) {
                        detail = _detail;
                        id = detail.id;
                        return;
                    }

                    _detail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(id, true);
                    if (_detail != null) {
                        detail = _detail;
                        id = detail.id;
                    }
                }
            }

            @Override
            public void onFail(Object o, AbsException e) {
                callBack.onFailed(null);
            }

            @Override
            public void onSuccess(Object o) {
                // detail may be null here while id still holds the input or uri value.
                callBack.onLoaded(detail, id);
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
        void onLoaded(PersonDetail detail, String id);
    }
}
