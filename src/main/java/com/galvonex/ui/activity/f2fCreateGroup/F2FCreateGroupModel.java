/*
 * Runs one face-to-face group session against the server. prepareSession sends the typed code with
 * the current coordinates and stores the returned sessionId and groupId. It then shows
 * participants and the creator's name, and starts a heartbeat that refreshes the same state every
 * 5 seconds. createOrJoinGroup later creates a group when no groupId is known, or joins the
 * existing one otherwise. Either path saves the group locally and opens the chat. Callers must set
 * both coordinates to non-zero values before preparing, and stop the heartbeat with
 * cancelHeartbeat and abortSession when leaving.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.F2FAbortRequest;
import com.galvonex.request.F2FCreateRequest;
import com.galvonex.request.F2FHeartbeatRequest;
import com.galvonex.request.F2FJoinRequest;
import com.galvonex.request.F2FPrepareRequest;
import com.galvonex.request.GetExtPersonsByExtIdsRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class F2FCreateGroupModel {

    /**
     * Any prepare, create or join response carrying this error code is sent again with a 200 ms
     * delay, for as long as the code keeps coming back; loading stays shown meanwhile.
     */
    private int busyErrorCode = 503;
    /**
     * Cache of every person fetched in this session. addParticipants checks it before asking the
     * server, so repeated heartbeats reuse known people instead of fetching them again; entries
     * are only ever added.
     */
    private List<PersonDetail> participants = new ArrayList<>();
    private IF2FCreateGroupContact.Presenter presenter;
    private double longitude;
    private double latitude;
    /**
     * Set by prepareSession before its request goes out, and resent with every heartbeat, create
     * and join request.
     */
    private String code; // 面对面验证码
    /**
     * Comes from the prepare response and is replaced by each successful heartbeat; while it is
     * empty, create, join, heartbeat and abort all refuse to run.
     */
    private String sessionId;
    /**
     * Empty means the server knows no group yet, so this user would be the founder;
     * createOrJoinGroup and the isFounder flag both branch on it.
     */
    private String groupId;
    /**
     * Null whenever no heartbeat is running; cancelHeartbeat disposes it and resets it to null.
     */
    private Disposable heartbeatDisposable;

    public F2FCreateGroupModel(IF2FCreateGroupContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Inserts the group into the local message store on a background scheduler, then on the main
     * thread hides loading and opens the chat, so the insert has finished before navigation is
     * requested. isFounder is true from createGroup and false from joinGroup.
     */
    private void openGroupChat(Group group, boolean isFounder) {
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).insertGroupIfAbsent(group);
                emitter.onNext(group);
                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getSingleScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group group) throws Exception {
                        presenter.dismissLoading();
                        presenter.gotoChatActivity(group, isFounder);
                    }
                });
    }

    /**
     * timeout is a delay in milliseconds applied to the response before it is handled: 0 on the
     * first call, 200 on each busy retry. The request itself is sent at once. A coordinate of
     * exactly 0 counts as missing, so this refuses with a toast without showing loading.
     */
    private void createGroup(final int timeout) {
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(code)
                || longitude == 0
                || latitude == 0) {
            presenter.showToast(FlutterMultiLangModel.getFormattedText("create_f2f_group_failed", null));
            return;
        }

        presenter.showLoading("");

        F2FCreateRequest request = new F2FCreateRequest(null);
        request.setParam(sessionId, code, longitude, latitude);
        NetManager.getInstance().observe(request)
                .delay(timeout, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FCreateRequest.Response>>() {
                    @Override
                    public void accept(Response<F2FCreateRequest.Response> response) throws Exception {
                        if (response == null) {
                            return;
                        }
                        // Busy server: the whole request is resent via recursion, and the loading
                        // shown earlier stays up until a final answer arrives.
                        if (response.getError() != null && response.getError().getErrorCode() == busyErrorCode) {
                            createGroup(200);
                        } else if (response.isSuccess()) {
                            Group group = response.getResult().group;
                            if (group != null) {
                                openGroupChat(group, true);
                            }
                        } else {
                            presenter.showToast(response.getError().getErrorMessage());
                            presenter.dismissLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.dismissLoading();
                    }
                });
    }

    /**
     * Looks up a single person by id and passes a display name to showCreateBtn. The name is
     * userName if set, else name, else "" when no person or no name came back. A failed response
     * or a network error passes null instead, so the view can tell "no name" apart from "lookup
     * failed".
     */
    private void fetchCreatorName(final boolean isFounder, String id) {
        List<String> personIds = new ArrayList<>();
        personIds.add(id);
        GetExtPersonsByExtIdsRequest request1 = new GetExtPersonsByExtIdsRequest(null);
        // The request takes the ids as JSON array text, here holding exactly one element.
        request1.setParam(new JSONArray(personIds).toString(), false);
        NetManager.getInstance().observe(request1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetExtPersonsByExtIdsRequest.Response>>() {
                    @Override
                    public void accept(Response<GetExtPersonsByExtIdsRequest.Response> response) throws Exception {
                        if (response.isSuccess()) {
                            PersonDetail creator = null;
                            if (response.getResult().persons.size() > 0) {
                                creator = response.getResult().persons.get(0);
                            }
                            String name = "";
                            if (null != creator) {
                                if (!TextUtils.isEmpty(creator.userName)) {
                                    name = creator.userName;
                                } else if (!TextUtils.isEmpty(creator.name)) {
                                    name = creator.name;
                                }
                            }
                            presenter.showCreateBtn(isFounder, name);
                        } else {
                            presenter.showCreateBtn(isFounder, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.showCreateBtn(isFounder, null);
                    }
                });
    }

    /**
     * Splits the incoming ids into people already cached and ids still unknown, fetches only the
     * unknown ones in one request, and shows both together with cached people first. For example,
     * with cache {A,B} and ids [B,C], B is reused and C is fetched, [B,C] is shown, and the cache
     * becomes {A,B,C}. Known ids are removed from the list the caller passed in.
     */
    private void addParticipants(List<String> personIds) {
        // Nothing to show: the view's current list is left as it is and only the loading indicator
        // is dismissed.
        if (personIds == null || personIds.size() == 0) {
            presenter.dismissLoading();
            return;
        }
        final List<PersonDetail> unshowed = new ArrayList<>();
        if (participants != null && participants.size() > 0) {
            for (int i = 0; i < participants.size(); i++) {
                if (personIds.contains(participants.get(i).id)) {
                    unshowed.add(participants.get(i));
                    personIds.remove(participants.get(i).id);
                }
            }
        }
        // Every id was cached, so the list is shown without any network call.
        if (personIds.size() == 0) {
            presenter.setParticipants(unshowed);
            presenter.dismissLoading();
            return;
        }

        // request
        GetExtPersonsByExtIdsRequest request = new GetExtPersonsByExtIdsRequest(null);
        request.setParam(new JSONArray(personIds).toString(), false);
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetExtPersonsByExtIdsRequest.Response>>() {
                    @Override
                    public void accept(Response<GetExtPersonsByExtIdsRequest.Response> response) throws Exception {
                        if (response.isSuccess()) {
                            if (response.getResult().persons != null) {
                                unshowed.addAll(response.getResult().persons);
                                // Fetched people also enter the cache so that later heartbeats
                                // find them.
                                participants.addAll(response.getResult().persons);
                            }
                            presenter.setParticipants(unshowed);
                        } else {
                            presenter.showToast(response.getError().getErrorMessage());
                        }
                        presenter.dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.dismissLoading();
                    }
                });
    }

    /**
     * Fails silently on the same precondition as create and join. It cancels any earlier heartbeat
     * first, so at most one interval subscription is held. interval emits its first tick after 5
     * seconds and then every 5 seconds, and each tick sends one heartbeat request.
     */
    private void startHeartbeat() {
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(code)
                || longitude == 0
                || latitude == 0) {
            return;
        }

        cancelHeartbeat();
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<Response<F2FHeartbeatRequest.Response>>>() {
                    @Override
                    public ObservableSource<Response<F2FHeartbeatRequest.Response>> apply(Long aLong) throws Exception {
                        F2FHeartbeatRequest request = new F2FHeartbeatRequest(null);
                        // The fields are read at every tick, so each heartbeat uses the sessionId
                        // returned by the previous one.
                        request.setParam(sessionId, code, longitude, latitude);
                        return NetManager.getInstance().observe(request);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FHeartbeatRequest.Response>>() {
                    @Override
                    public void accept(Response<F2FHeartbeatRequest.Response> response) throws Exception {
                        if (response.isSuccess()) {
                            // When groupId turns non-empty here, isFounder becomes false and the
                            // view switches from creating to joining.
                            sessionId = response.getResult().sessionId;
                            groupId = response.getResult().groupId;
                            if (!TextUtils.isEmpty(response.getResult().groupCreator)) {
                                fetchCreatorName(TextUtils.isEmpty(groupId), response.getResult().groupCreator);
                            } else {
                                presenter.showCreateBtn(TextUtils.isEmpty(groupId), null);
                            }
                            addParticipants(response.getResult().users);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Mirrors createGroup but sends a join request, and opens the chat with isFounder false; the
     * same missing-value check and busy retry apply.
     */
    private void joinGroup(final int timeout) {
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(code)
                || longitude == 0
                || latitude == 0) {
            presenter.showToast(FlutterMultiLangModel.getFormattedText("join_f2f_group_failed", null));
            return;
        }

        presenter.showLoading("");

        F2FJoinRequest request = new F2FJoinRequest(null);
        request.setParam(sessionId, code, longitude, latitude);
        NetManager.getInstance().observe(request)
                .delay(timeout, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FJoinRequest.Response>>() {
                    @Override
                    public void accept(Response<F2FJoinRequest.Response> response) throws Exception {
                        if (response == null) {
                            return;
                        }
                        if (response.getError() != null && response.getError().getErrorCode() == busyErrorCode) {
                            joinGroup(200);
                        } else if (response.isSuccess()) {
                            Group group = response.getResult().group;
                            if (group != null) {
                                openGroupChat(group, false);
                            }
                        } else {
                            presenter.showToast(response.getError().getErrorMessage());
                            presenter.dismissLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.dismissLoading();
                    }
                });
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Calling it again does nothing, because the handle is nulled after disposing.
     */
    public void cancelHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    /**
     * Tells the server the session ends and ignores both the result and any error. It does nothing
     * when no session was prepared, and it leaves the heartbeat running; cancelHeartbeat stops
     * that separately.
     */
    public void abortSession() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        F2FAbortRequest request = new F2FAbortRequest(null);
        request.setParam(sessionId);
        NetManager.getInstance().observe(request) // no need for callback
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FAbortRequest.Response>>() {
                    @Override
                    public void accept(Response<F2FAbortRequest.Response> result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * An empty groupId means create, any other value means join; both start with no response
     * delay.
     */
    public void createOrJoinGroup() {
        if (TextUtils.isEmpty(groupId)) {
            createGroup(0);
        } else {
            joinGroup(0);
        }
    }

    /**
     * data is the typed code, and an empty value is ignored. Without both coordinates, the input
     * is cleared and the view is asked to fetch the location again instead of sending anything.
     * Only this request is added to the presenter's composite disposable, so it ends together with
     * the view's subscriptions. timeout is 0 at first and 200 ms on each busy retry.
     */
    public void prepareSession(final String data, final int timeout) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (longitude == 0 || latitude == 0) {
            presenter.clearInput();
            presenter.retryGetLocation();
            return;
        }
        code = data;
        presenter.showLoading("");

        F2FPrepareRequest request = new F2FPrepareRequest(null);
        request.setParam(data, longitude, latitude);
        presenter.getCompositeDisposable().add(
                NetManager.getInstance().observe(request)
                        .delay(timeout, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<F2FPrepareRequest.Response>>() {
                            @Override
                            public void accept(Response<F2FPrepareRequest.Response> response) throws Exception {
                                if (response == null) {
                                    return;
                                }
                                if (response.getError() != null && response.getError().getErrorCode() == busyErrorCode) {
                                    prepareSession(data, 200);
                                    return;
                                }
                                if (response.isSuccess()) {
                                    sessionId = response.getResult().sessionId;
                                    groupId = response.getResult().groupId;
                                    // Participants and the creator button are updated first;
                                    // startHeartbeat then adds a tick every 5 seconds that repeats
                                    // both steps.
                                    addParticipants(response.getResult().users);
                                    if (!TextUtils.isEmpty(response.getResult().groupCreator)) {
                                        fetchCreatorName(TextUtils.isEmpty(groupId), response.getResult().groupCreator);
                                    } else {
                                        presenter.showCreateBtn(TextUtils.isEmpty(groupId), null);
                                    }
                                    startHeartbeat();
                                } else {
                                    // A rejected code clears the typed digits so the user can
                                    // enter a new one; code itself keeps the rejected value until
                                    // the next prepare.
                                    presenter.clearInput();
                                    presenter.showToast(response.getError().getErrorMessage());
                                    presenter.dismissLoading();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                presenter.dismissLoading();
                            }
                        })
        );
    }

    /**
     * Entry point used by the presenter; it always starts without a response delay.
     */
    public void prepareSessionNoTimeout(final String data) {
        prepareSession(data, 0);
    }
}
