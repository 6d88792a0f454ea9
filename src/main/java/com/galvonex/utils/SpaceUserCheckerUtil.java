/*
 * Decides whether a contact belongs to another enterprise and, if so, opens that person's card as
 * an H5 page. checkSpaceUser takes the synchronous route when the ids already carry an eid;
 * otherwise checkUserAsync loads the person from the local store through loadPersonDetail, copies
 * eid and openId into the ids, and then runs the same check. A positive check opens the web page,
 * caches the ids and refreshes the person from the server in the background. The callback gets the
 * result on both routes, and false when the lookup fails.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.PersonDetailUpdateEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpaceUserCheckerUtil {

    private static final String logTag = SpaceUserCheckerUtil.class.getSimpleName();

    static String getTag() {
        return logTag;
    }

    public interface SpaceH5PersonInfoCallBack {
        void onResult(boolean isSpaceUser, ComUserIds userIds);
    }

    /**
     * userIds must be non-null; the callback may be null, and then the only outcome is the
     * possible page jump.
     */
    public static void checkSpaceUser(final Context context, final ComUserIds userIds, final SpaceH5PersonInfoCallBack callBack) {
        if (!TextUtils.isEmpty(userIds.getEid())) {
            boolean isSpaceUser = checkAndJumpToH5(context, userIds);
            if (callBack != null) {
                callBack.onResult(isSpaceUser, userIds);
            }
        } else {
            checkUserAsync(context, userIds, callBack);
        }
    }

    /**
     * 检查是否是跨企业用户，如果是则跳转h5页面
     *
     * @param context    Context
     * @param comUserIds 用户信息
     * @return true：跨企业用户
     */
    public static boolean checkAndJumpToH5(Context context, ComUserIds comUserIds) {
        boolean isSpaceUser = SpaceUserCheckerUtil.isCrossEnterprise(comUserIds);
        if (isSpaceUser) {
            //跨企业用户打开h5页面
            SpaceUserCheckerUtil.jumpToSpaceH5PersonInfo(context, comUserIds);
        }
        return isSpaceUser;
    }

    private static void jumpToSpaceH5PersonInfo(final Context context, final ComUserIds userIds) {
        String userId = "";
        String personId = "";
        // Choosing the id: an openId wins as userId; without one, a personId with the external
        // suffix is stripped and sent as userId, and any other personId is sent as personId.
        if (TextUtils.isEmpty(userIds.getOpenId())) {
            if (!TextUtils.isEmpty(userIds.getPersonId()) && EcoUtils.endsWithExtSuffix(userIds.getPersonId())) {
                userId = EcoUtils.stripExtSuffix(userIds.getPersonId());
            } else {
                personId = userIds.getPersonId();
            }
        } else {
            userId = userIds.getOpenId();
        }

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(personId)) {
            builder.append("personId=").append(personId);
        } else {
            builder.append("userId=").append(userId != null ? userId : "");
        }

        // For an empty openId and personId "p1" plus the external suffix, the query becomes
        // userId=p1&userOid=...&eid=...&spaceId=...&resource=app&target=StaffDetail, with null
        // fields written as empty strings.
        builder.append("&").append("userOid=").append(StringUtils.nullToEmpty(userIds.getOid()))
                .append("&").append("eid=").append(StringUtils.nullToEmpty(userIds.getEid()))
                .append("&").append("spaceId=").append(StringUtils.nullToEmpty(userIds.getSpaceId()))
                .append("&").append("resource=app").append("&").append("target=StaffDetail");

        LightAppUIHelper.startWebWithUrl(context, "10959", builder.toString());

        //上报用户到缓存
        XTPersonDataHelper.getInstance().cacheUserIds(userIds);
        YZJLog.infoWithTag(getTag(), "jumpToSpaceH5PersonInfo, 会话列表查看人员信息，进入h5页面");


        //手动从服务器更新下跨企业用户
        List<PersonDetail> persons = new ArrayList<>();
        // The server refresh is queried with personId, openId and eid; only the first returned
        // record is parsed, posted as a PersonDetailUpdateEvent and stored locally with the ids'
        // external flag.
        PersonDetail person = new PersonDetail();
        person.id = userIds.getPersonId();
        person.setOpenId(userIds.getOpenId());
        person.eid = userIds.getEid();
        persons.add(person);

        BatchGetPersonInfoByEidAndOpenIdRequest.sendRequest(null, persons, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // The cast assumes a successful response to this request is a
                // PersonsByIdsResponse; a failed cast or parse is logged by the catch below rather
                // than propagated.
                if (response != null && response.isOk()) {
                    try {
                        PersonsByIdsResponse personsByIdsResponse = (PersonsByIdsResponse) response;
                        List<PersonInfo> personInfos = personsByIdsResponse.personInfos;
                        if (personInfos == null || personInfos.isEmpty()) {
                            return;
                        }
                        PersonInfo personInfoRsp = personsByIdsResponse.personInfos.get(0);
                        if (personInfoRsp != null) {
                            PersonDetail personDetail = personInfoRsp.parserToPerson(null);
                            BusProvider.post(new PersonDetailUpdateEvent(personDetail));

                            XTPersonDataHelper.getInstance().insertOrUpdateList(Arrays.asList(personDetail), userIds.isExtPerson());
                        }
                    } catch (Exception e) {
                        YZJLog.error(getTag(), "jumpToSpaceH5PersonInfo，h5名片同步人员信息： " + Log.getStackTraceString(e));
                    }

                }
            }
        });
    }

    /**
     * Resolves the person from the local store only and turns the result into stream events: a
     * found person is emitted with onNext, while a blank personId or no match becomes a
     * RuntimeException passed to onError. The finally block signals completion on every path.
     */
    private static void loadPersonDetail(ComUserIds comUserIds, ObservableEmitter<PersonDetail> emitter) throws Exception {
        try {
            PersonDetail personDetail = null;
            String personId = comUserIds.getPersonId();
            if (!StringUtils.isBlank(comUserIds.getPersonId())) {
                // With the external suffix, the part before its last occurrence is looked up first
                // with false and then with true as the second argument, and a record counts only
                // if isAcitived() is true; a found but inactive first record leads to the second
                // lookup, and an inactive second one gives null.
                if (personId.endsWith(MelvenixConfiguration.extSuffix)) {
                    String tmpPersonId = personId.substring(0,
                            personId.lastIndexOf(MelvenixConfiguration.extSuffix));
                    PersonDetail innerDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(tmpPersonId, false);
                    if (innerDetail == null || !innerDetail.isAcitived()) {
                        personDetail = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(tmpPersonId, true);
                        if (personDetail == null || !personDetail.isAcitived()) {
                            personDetail = null;
                        }
                    } else {
                        personDetail = innerDetail;
                    }
                } else {
                    // Without the suffix, findByIdOrExt is tried first, then the same two fallback
                    // lookups in the same order, here without any activity check.
                    personDetail = XTPersonDataHelper.getInstance().findByIdOrExt(
                            personId);
                    if (personDetail == null) {
                        PersonDetail temp = XTPersonDataHelper
                                .getInstance().findByPersonIdWithFallback(personId, false);
                        if (temp == null) {
                            temp = XTPersonDataHelper.getInstance().findByPersonIdWithFallback(personId, true);
                            if (temp != null) {
                                personDetail = temp;
                            }
                        } else {
                            personDetail = temp;
                        }
                    }
                }
            }

            if (personDetail != null) {
                emitter.onNext(personDetail);
            } else {
                throw new RuntimeException("person detail is null");
            }
        } catch (Exception e) {
            emitter.onError(e);
        } finally {
            emitter.onComplete();
        }
    }

    static void syncDetailToIds(ComUserIds comUserIds, PersonDetail personDetail) {
        copyEidAndOpenId(comUserIds, personDetail);
    }

    /**
     * An eid that differs from the current user's open_eid means cross-enterprise; with no eid, an
     * external person or any non-empty openId counts as cross-enterprise. A matching eid, or no
     * eid with no external flag and no openId, gives false.
     */
    private static boolean isCrossEnterprise(ComUserIds userCardIds) {
        String eid;
        if (!TextUtils.isEmpty(userCardIds.getEid())) {
            eid = userCardIds.getEid();
            if (!TextUtils.equals(Me.get().open_eid, eid)) {
                return true;
            }
        } else {
            if (userCardIds.isExtPerson()) {//外部联系人
                return true;
            }
            String openId = userCardIds.getOpenId();
            if (!TextUtils.isEmpty(openId)) {
                return true;
            }
        }
        return false;
    }

    private static void checkUserAsync(Context context, ComUserIds userIds, SpaceH5PersonInfoCallBack callBack) {
        RxUtils.subscribeWithTransformer(emitter -> loadPersonDetail(userIds, emitter), new Observer<PersonDetail>() {
            @Override
            public void onSubscribe(Disposable d) {
                // When the context is a BaseFragmentActivity, the subscription is added to that
                // activity's CompositeDisposable; for other contexts it is not held anywhere here.
                CompositeDisposable compositeDisposable = null;
                if (context instanceof BaseFragmentActivity) {
                    compositeDisposable = ((BaseFragmentActivity) context).getCompositeDisposable();
                }
                if (compositeDisposable != null) {
                    compositeDisposable.add(d);
                }
            }

            @Override
            public void onNext(PersonDetail personDetail) {
                // The loaded record's eid and openId overwrite those in userIds, so the check and
                // the H5 page use the stored values, and the caller's object is changed too.
                syncDetailToIds(userIds, personDetail);
                boolean isSpaceUser = checkAndJumpToH5(context, userIds);

                if (callBack != null) {
                    callBack.onResult(isSpaceUser, userIds);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callBack != null) {
                    callBack.onResult(false, userIds);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Null arguments leave everything unchanged; otherwise the record's values are passed to the
     * setters as they are, nulls included.
     */
    private static void copyEidAndOpenId(ComUserIds userCardIds, PersonDetail personDetail) {
        if (userCardIds == null || personDetail == null) {
            return;
        }
        userCardIds.setEid(personDetail.eid);
        userCardIds.setOpenId(personDetail.getOpenId());
    }

}
