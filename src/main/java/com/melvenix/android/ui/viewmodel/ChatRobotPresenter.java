/*
 * Answers robot lookups for chat screens and keeps robot data in step across memory, the local
 * robot table and the server. Group loads run as a background task that fills both maps from the
 * database. For robot public groups with a bot-prefixed id, the task then refreshes from the
 * server. Server results update the caches and post SyncPersonEvent when people should be
 * reloaded, then are saved to the database on the DB executor. setPersonDetails supplies the map
 * that receives person details; until then none are stored.
 */
package com.melvenix.android.ui.viewmodel;

import android.text.TextUtils;

import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.im.utils.DateUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps robots in memory by robotId and falls back to the local database, then the server. The
 * robot cache is a synchronized map; the person detail map has no locking. Both are touched from
 * background tasks and network callbacks.
 */
public class ChatRobotPresenter implements IChatRobotPresenter {

    /**
     * Supplied by setDisposables and passed to each group-load task.
     */
    CompositeDisposable disposables;
    Map<String, RobotCtoModel> robotCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Map from robotId to PersonDetail supplied via setPersonDetails; while it is null,
     * cachePersonDetail does nothing.
     */
    public Map<String, PersonDetail> personDetails;

    private long syncTime = -1L;
    /**
     * True until consumeFirstQuery is first called.
     */
    private boolean firstQuery = true;

    /**
     * Stores every robot under its robotId and reports whether an already cached robot differs in
     * update time, reply flag or open type. The incoming time is normalized by a round trip
     * through DateUtil before comparing. Once one change is found, the rest are stored without
     * checks. New robots and a parsed time of 0 never count as changes.
     */
    private synchronized boolean cacheRobots(List<RobotCtoModel> robots) {
        boolean hasChanged = false;
        if (robots != null) {
            for (RobotCtoModel robot : robots) {
                if (!hasChanged) {
                    if (robotCache.containsKey(robot.robotId)) {
                        RobotCtoModel robotModelNoNet = robotCache.get(robot.robotId);
                        long lastTime = DateUtil.getDate2TimeT(robot.lastUpdateTime);
                        String lastUpdateTime = DateUtil.getTimeT2Date(lastTime);
                        if (robotModelNoNet != null && lastTime != 0) {
                            if (!TextUtils.equals(lastUpdateTime, robotModelNoNet.lastUpdateTime)
                                    || !TextUtils.equals(robot.replyEnable, robotModelNoNet.replyEnable)
                                    || !TextUtils.equals(robot.robotOpenType, robotModelNoNet.robotOpenType)) {
                                hasChanged = true;
                            }
                        }
                    }
                }
                robotCache.put(robot.robotId, robot);
            }
        }
        return hasChanged;
    }

    /**
     * Stores one robot under its robotId; a null item is ignored.
     */
    private synchronized void cacheRobot(String openId, RobotCtoModel item) {
        if (item != null) {
            robotCache.put(item.robotId, item);
        }
    }

    /**
     * Converts a robot into a PersonDetail keyed by robotId; does nothing for a null robot or
     * before setPersonDetails.
     */
    private void cachePersonDetail(RobotCtoModel robot) {
        if (robot == null) {
            return;
        }
        if (personDetails != null) {
            PersonDetail personDetail = toPersonDetail(robot);
            personDetails.put(robot.robotId, personDetail);
        }
    }

    /**
     * Overwrites the given PersonDetail with robot fields: id and oid both get the robotId and the
     * photo URL is normalized. It is marked not subscribed, not unsubscribable and status 1.
     * Returns the same object.
     */
    public static PersonDetail fillPersonDetail(PersonDetail personDetail, RobotCtoModel robot) {
        personDetail.id = robot.robotId;
        personDetail.name = robot.getRobotNameWithEnv();
        personDetail.photoUrl = RobotCtoModel.formatRealImgUrl(robot.getRobotImg());
        personDetail.note = robot.getRobotDesc();
        personDetail.subscribe = 0;
        personDetail.canUnsubscribe = 0;
        personDetail.status = 1;
        personDetail.oid = robot.robotId;
        personDetail.wbUserId = robot.getRobotId();
        return personDetail;
    }

    public static PersonDetail toPersonDetail(RobotCtoModel robot) {
        if (robot == null) {
            return null;
        }
        PersonDetail personDetail = new PersonDetail();
        fillPersonDetail(personDetail, robot);
        return personDetail;
    }

    /**
     * With fromCache false, returns null without touching anything. Otherwise reads the robot from
     * the database and caches it. If none is stored, it starts a server fetch and still returns
     * null, and the fetch fills the cache for a later call.
     */
    private RobotCtoModel loadRobot(String robotOpenId, String forceCall, boolean fromCache) {
        RobotCtoModel robotCtoModel = null;
        if (fromCache) {
            robotCtoModel = XTGroupRobotDataHelper.queryRobot(robotOpenId, forceCall);
            cacheRobot(forceCall, robotCtoModel);
            if (robotCtoModel == null) {
                fetchRobot(robotOpenId, forceCall);
            }
        }
        return robotCtoModel;
    }

    /**
     * Caches the group's stored robots and their person details, then refreshes from the server
     * only for robot public groups whose open id is bot-prefixed. Here the group id fills the slot
     * that saveRobots keys on, and robotOpenId is the id requested.
     */
    private void loadGroupRobots(Group group, String robotOpenId) throws Exception {
        List<RobotCtoModel> robotCtoModels = XTGroupRobotDataHelper.getRobotsByGroupId(group.groupId);
        if (robotCtoModels != null && !robotCtoModels.isEmpty()) {
            cacheRobots(robotCtoModels);
            for (RobotCtoModel robotCtoModel : robotCtoModels) {
                cachePersonDetail(robotCtoModel);
            }
        }
        if (group.isRobotPublicGroup() && isRobotGroup(robotOpenId)) {
            fetchRobotFromServer(group.groupId, robotOpenId, group);
        }
    }

    private void fetchRobot(String robotOpenId, String forceCall) {
        fetchRobotFromServer(robotOpenId, forceCall, null);
    }

    /**
     * Requests the single robot named by forceCall. On success the first result is cached and
     * turned into a person detail. SyncPersonEvent is posted every time for robot public groups,
     * otherwise only when cacheRobots saw a change. An empty result or a failure changes nothing.
     */
    private void fetchRobotFromServer(final String robotOpenId,
                                      final String forceCall, final Group group) {
        RobotRequestUtils.fetchRobots(Collections.singletonList(forceCall),
                new Response.Listener<List<RobotCtoModel>>() {
                    @Override
                    protected void onSuccess(final List<RobotCtoModel> result) {
                        if (result == null || result.isEmpty()) return;
                        boolean hasChanged = cacheRobots(result);
                        final RobotCtoModel robot = result.get(0);
                        cachePersonDetail(robot);
                        if (group != null && group.isRobotPublicGroup()) {
                            BusProvider.post(new SyncPersonEvent());
                        } else if (hasChanged) {
                            BusProvider.post(new SyncPersonEvent());
                        }
                        // For public-account groups, the group cache gets the robot's name, image
                        // and i18n names, falling back to the group's own name and i18n names when
                        // the robot's are null. The results are then saved under robotOpenId.
                        OCDThreadUtils.INSTANCE.getDbExecutorService().submit(new Runnable() {
                            @Override
                            public void run() {
                                if (group != null && group.isPublicAccount()) {
                                    String name = robot.robotName != null ? robot.robotName : group.groupName;
                                    String imageUrl = RobotCtoModel.formatRealImgUrl(robot.getRobotImg());
                                    GroupCacheItem.syncPublicGroup(group.groupId, name, imageUrl, group.fold,
                                            group.pubAttribute, robot.getI18nNames() != null ? robot.getI18nNames() : group.i18nNames);
                                }
                                XTGroupRobotDataHelper.saveRobots(robotOpenId, result);
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException ex) {
                    }
                });
    }

    @Override
    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    @Override
    public boolean isRobotGroup(String robotOpenId) {
        return MessageConstantCopy.isBotPrefixed(robotOpenId);
    }

    @Override
    public void loadRobots(Group group, String robotOpenId) {
        if (group == null) {
            return;
        }
        // A null group is ignored; the load runs as a fast user task given the current
        // disposables.
        RxTask.ofUserFast()
                .fromAction(() -> loadGroupRobots(group, robotOpenId))
                .setCompositeDisposable(disposables)
                .subscribe();
    }

    /**
     * Tries memory first with forceCall as key, while entries are stored under robotId, then falls
     * back to loadRobot. The result can be null while a server fetch is still running.
     */
    @Override
    public RobotCtoModel getRobot(String robotOpenId, String forceCall, boolean fromCache) {
        if (robotCache == null || robotCache.size() == 0) {
            return loadRobot(robotOpenId, forceCall, fromCache);
        } else {
            RobotCtoModel robotCtoModel = robotCache.get(forceCall);
            return robotCtoModel == null ? loadRobot(robotOpenId, forceCall, fromCache) : robotCtoModel;
        }
    }

    /**
     * Enabled means softDel 0 and reply 1, so softDel 0 with reply 0 gives false; an unknown robot
     * counts as disabled.
     */
    @Override
    public boolean isRobotEnabled(String robotOpenId, String forceCall, boolean fromCache) {
        RobotCtoModel robot = getRobot(robotOpenId, forceCall, fromCache);
        if (robot == null) {
            return false;
        }
        return robot.softDel == 0 && robot.reply == 1;
    }

    @Override
    public void setPersonDetails(Map personDetails) {
        this.personDetails = personDetails;
    }

    /**
     * Returns true on the first call only, then false: true, false, false.
     */
    @Override
    public boolean consumeFirstQuery() {
        boolean firstQuery = this.firstQuery;
        this.firstQuery = false;
        return firstQuery;
    }

    /**
     * Reads memory only: with fromCache false, a miss returns null without a database or server
     * lookup. groupId fills the robotOpenId slot, which that path does not read.
     */
    @Override
    public RobotCtoModel getCachedRobot(String groupId, String id) {
        return getRobot(groupId, id, false);
    }
}
