/*
 * Drives meeting creation from several entry points (group chat, URI scheme, route URI, JS params,
 * local JSON) toward one subclass hook, createMeetingImpl. Each public entry stores the activity
 * and an isFromGroup flag, then runs its action through runWithLoading and a
 * DefaultBalanceListener, which can divert to an immediate ADD creation. Actions resolve a member
 * id list directly, through a remote lookup, or through a person picker whose callback leads into
 * createMeeting. From there creation passes an ongoing-meeting check and then a flow check, each
 * skippable by a subclass hook, before doCreateMeeting. Instance fields carry the activity, group
 * id and meeting details between these asynchronous steps, so starting another creation on the
 * same instance overwrites them.
 */
package com.galvonex.meeting.common.create;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.router.zoom.module.call.ICreateMeeting;
import com.alnedex.im.router.zoom.module.common.init.IGroupPersonSize;
import com.alnedex.im.router.zoom.module.common.init.IMeetingMute;
import com.alnedex.im.router.zoom.module.common.init.IPerson;
import com.alnedex.im.router.zoom.module.common.init.ISelectPerson;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.alnedex.im.router.zoom.module.create.IAbsCreateMeeting;
import com.alnedex.im.router.zoom.module.create.OnAfterListener;
import com.galvonex.common.util.GsonTools;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.FlowHelper;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.ing.IMeetingIng;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsCreateMeetingImpl implements IAbsCreateMeeting {
    /**
     * Callback that runWithLoading runs; each public entry point supplies a DefaultBalanceListener
     * as the implementation.
     */
    interface OnBalanceListener {
        void onBalanceReady();
    }

    /**
     * Mapped to an integer call type by toTypeCode: ADD gives 2, SINGLE gives 1, GROUP gives 0.
     */
    public enum CreateType {
        /**
         * 单聊创建会议
         */
        SINGLE,
        GROUP,
        ADD

    }

    /**
     * Set by every public entry before any work; createMeeting stops if it is null or finishing.
     */
    private FragmentActivity activity;
    /**
     * Set only by createFromJS; when non-null, doCreateMeeting notifies it with null before
     * creating.
     */
    private ICreateMeeting.OnJsCreateListener jsCreateListener;
    /**
     * True only for the two group entries; it makes createMeeting fetch the mute setting before
     * creating.
     */
    private boolean isFromGroup;
    private OnAfterListener afterListener;
    /**
     * Set in createFromGroupInternal from the group and read by later creation steps; null until a
     * group flow on this instance sets it.
     */
    private String currentGroupId = null;
    /**
     * These four details are set only by the detailed createFromGroup and read by the ADD path in
     * DefaultBalanceListener.
     */
    private String meetingTitle;
    private String meetingSubject;
    private String meetingPassword;
    private long meetingStartTime;
    // Only the detailed createFromGroup sets this; every other flow checks.
    private boolean needsFlowCheck = true;
    private String groupId;

    /**
     * Short group entry: runs with an empty title, subject and password and a start time of 0, and
     * leaves the stored detail fields and needsFlowCheck as they are.
     */
    @Override
    public void createFromGroup(@NonNull FragmentActivity activity, Group g, String to) {
        this.activity = activity;
        isFromGroup = true;
        if (g != null && g.groupType == 2) {
            groupId = g.groupId;
        }
        runWithLoading(new DefaultBalanceListener() {
            @Override
            void runAction() {
                createFromGroupInternal(g, to, "", "", "", 0);
            }
        });
    }

    /**
     * The details are stored in fields before running because the ADD path reads them from there,
     * not from these parameters.
     */
    @Override
    public void createFromGroup(@NonNull FragmentActivity activity, Group g, String to, String meetingTitle,
                                String meetingSubject, String meetingPassword, long meetingStartTime, boolean needsFlowCheck) {
        this.activity = activity;
        isFromGroup = true;
        if (g != null && g.groupType == 2) {
            groupId = g.groupId;
        }
        this.meetingTitle = meetingTitle;
        this.meetingSubject = meetingSubject;
        this.meetingPassword = meetingPassword;
        this.meetingStartTime = meetingStartTime;
        this.needsFlowCheck = needsFlowCheck;
        runWithLoading(new DefaultBalanceListener() {
            @Override
            void runAction() {
                createFromGroupInternal(g, to, meetingTitle, meetingSubject, meetingPassword, meetingStartTime);
            }
        });
    }


    @Override
    public void setOnAfterListener(OnAfterListener l) {
        this.afterListener = l;
    }


    /**
     * Scheme entry: dispatchFromUri decides between creating directly and opening the picker.
     */
    @Override
    public void createFromScheme(@NonNull FragmentActivity activity, Uri uri) {
        this.activity = activity;
        isFromGroup = false;
        runWithLoading(new DefaultBalanceListener() {
            @Override
            void runAction() {
                dispatchFromUri(uri);
            }
        });
    }


    /**
     * The listener is kept so doCreateMeeting can report back to the caller.
     */
    @Override
    public void createFromJS(@NonNull FragmentActivity activity, JSONObject params, ICreateMeeting.OnJsCreateListener jsCreateListener) {
        this.activity = activity;
        this.jsCreateListener = jsCreateListener;
        isFromGroup = false;
        runWithLoading(new DefaultBalanceListener() {
            @Override
            void runAction() {
                createFromJsonParams(params);
            }
        });
    }

    @Override
    public void createFromLocal(@NonNull FragmentActivity activity, JSONObject params) {
        this.activity = activity;
        isFromGroup = false;
        runWithLoading(new DefaultBalanceListener() {
            @Override
            public void runAction() {
                createFromLocalJson(params);
            }
        });
    }

    @Override
    public void createFromRoute(@NonNull FragmentActivity activity, Uri uri) {
        this.activity = activity;
        isFromGroup = false;
        runWithLoading(new DefaultBalanceListener() {
            @Override
            public void runAction() {
                createFromUriList(uri);
            }
        });
    }

    /**
     * Route URIs carry userIds as a JSON list parsed by GsonTools rather than split on commas. A
     * missing or empty parameter falls back, while a parse that yields null ends with no meeting
     * and no dialog.
     */
    private void createFromUriList(Uri uri) {
        if (uri == null) {
            fallbackCreate();
            return;
        }
        String userIds = uri.getQueryParameter("userIds");
        if (TextUtils.isEmpty(userIds)) {
            fallbackCreate();
            return;
        }
        List<String> list = GsonTools.jsonToList(userIds, String.class);
        if (list != null) {
            createMeeting(list);
        }
    }

    /**
     * Local JSON carries userIds as a comma-separated string; unlike createFromJsonParams, there
     * is no openIds or groupId alternative.
     */
    private void createFromLocalJson(JSONObject params) {
        if (params == null) {
            fallbackCreate();
            return;
        }
        String userIds = params.optString("userIds");
        if (TextUtils.isEmpty(userIds)) {
            fallbackCreate();
            return;
        }
        createMeeting(splitIds(userIds));
    }


    /**
     * Uses the first non-empty source in this order: userIds (split and created directly), openIds
     * (resolved remotely first), groupId (size fetched, then the picker opens); with none of them
     * it falls back. optString yields an empty string for missing keys.
     */
    private void createFromJsonParams(JSONObject params) {
        if (params == null) {
            fallbackCreate();
            return;
        }
        String userIds = params.optString("userIds");
        if (!TextUtils.isEmpty(userIds)) {
            createMeeting(splitIds(userIds));
            return;
        }
        String openIds = params.optString("openIds");
        if (!TextUtils.isEmpty(openIds)) {
            loadWbUserIdsByOpenIds(openIds);
            return;
        }
        String groupId = params.optString("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupSize(groupId);
            return;
        }
        fallbackCreate();
    }

    /**
     * With isSelectOnEmpty true (the default), opens the picker with nothing preselected;
     * otherwise tries an empty member list, which shows the no-id dialog unless allowsEmptyMembers
     * is true.
     */
    private void fallbackCreate() {
        if (isSelectOnEmpty()) {
            selectPersons(null);
        } else {
            createMeeting(new ArrayList<>());
        }
    }

    /**
     * Multi-select URIs create directly with the listed ids; other URIs open the picker with those
     * ids preselected, and the choice returns through personCallback.
     */
    private void dispatchFromUri(Uri uri) {
        if (uri == null) {
            fallbackCreate();
            return;
        }
        String userIds = uri.getQueryParameter("userIds");
        if (TextUtils.isEmpty(userIds)) {
            fallbackCreate();
            return;
        }
        List<String> ids = splitIds(userIds);
        if (isMultiSelectUri(uri)) {
            createMeeting(ids);
        } else {
            selectPersons(ids);
        }
    }

    private void selectPersons(List<String> ids) {
        selectPersonsInternal(ids);
    }

    /**
     * Example: "a,b,,c" gives [a, b, "", c]; String.split drops trailing empty pieces, and nothing
     * is trimmed, so " b" keeps its space.
     */
    private List<String> splitIds(String userIds) {
        String[] ids = userIds.split(",");
        List<String> list = new ArrayList<>(ids.length);
        Collections.addAll(list, ids);
        return list;
    }

    /**
     * The fetched group size feeds the getMaxSelectCount and isSelectPersonEnabled hooks in
     * selectGroupMembers.
     */
    @SuppressLint("CheckResult")
    private void loadGroupSize(String groupId) {
        MeetingCommonHelper.getInstance().getGroupPersonSize().get(groupId, new IGroupPersonSize.OnSizeCallback() {
            @Override
            public void onSuccess(int gSize) {
                selectGroupMembers(groupId, gSize);
            }
        });
    }

    /**
     * Open ids are resolved by the person service, and the returned ids are created directly
     * without the picker.
     */
    private void loadWbUserIdsByOpenIds(String openIds) {
        MeetingCommonHelper.getInstance().getPerson().getWbUserIds(openIds, new IPerson.OnWbUserIdsCallback() {
            @Override
            public void onSuccess(List<String> wbUserIds) {
                createMeeting(wbUserIds);
            }
        });
    }

    /**
     * Opens the group member picker; its result reaches createMeeting through personCallback.
     */
    private void selectGroupMembers(String groupId, int gSize) {
        MeetingCommonHelper.getInstance().getSelectPerson().selectGroupPerson(activity, groupId, getMaxSelectCount(gSize),
                isSelectPersonEnabled(gSize), personCallback);
    }

    /**
     * Hook: by default there is no selection cap; subclasses may limit it by group size.
     */
    protected int getMaxSelectCount(int gSize) {
        return Integer.MAX_VALUE;
    }

    /**
     * Hook passed to the group picker; it is enabled by default for any group size.
     */
    protected boolean isSelectPersonEnabled(int gSize) {
        return true;
    }

    /**
     * Hook that fallbackCreate consults when no member source is given.
     */
    protected boolean isSelectOnEmpty() {
        return true;
    }

    /**
     * Shared by both pickers; it turns the selected people into ids and continues into
     * createMeeting.
     */
    private ISelectPerson.OnPersonCallback personCallback = new ISelectPerson.OnPersonCallback() {
        @Override
        public void onSuccess(List<PersonDetail> result) {
            collectWbUserIds(result);
        }
    };


    private void selectPersonsInternal(List<String> selected) {
        MeetingCommonHelper.getInstance().getSelectPerson().selectPerson(activity, selected, personCallback);
    }


    /**
     * A null group or groupType 1 counts as one-to-one: the target has ID_PREFIX removed and is
     * created as SINGLE with the given details, or the no-id dialog shows if the target is empty.
     * Any other type opens the member picker instead.
     */
    private void createFromGroupInternal(Group g, String to, String meetingTitle,
                                         String meetingSubject, String meetingPassword, long meetinnStartTime) {
        boolean isSingle = true;
        if (g != null) {
            currentGroupId = g.groupId;
            isSingle = g.groupType == 1;
        }
        if (isSingle) {
            if (TextUtils.isEmpty(to)) {
                showNoIdDialog();
            } else {
                createWithDetails(Collections.singletonList(to.replace(YzjFoundationConstants.ID_PREFIX, "")), currentGroupId, false,
                        meetingTitle, meetingSubject, meetingPassword, meetinnStartTime, CreateType.SINGLE);
            }
        } else {


            // The picker size is the listed participant ids plus one; for example, 4 ids give 5.
            int gSize = g.newParticipantIds.size() + 1;
            selectGroupMembers(currentGroupId, gSize);

        }
    }

    /**
     * When loading is shown, it is dismissed as soon as onBalanceReady returns, which can be
     * before callbacks started by the action have run.
     */
    private void runWithLoading(OnBalanceListener l) {
        if (!shouldShowLoading()) {
            l.onBalanceReady();
            return;
        }
        LoadingDialog.getInstance().showLoading(getActivity(), "");
        l.onBalanceReady();
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Creates directly with the stored meeting details when the ADD flow is enabled, otherwise runs the action.
     */
    private abstract class DefaultBalanceListener implements OnBalanceListener {
        @Override
        public final void onBalanceReady() {
            // The ADD flow skips the entry's own action and creates with no members and the stored
            // details, so createMeeting's empty-member check is not applied.
            if (shouldUseAddFlow()) {
                createWithDetails(new ArrayList<>(), currentGroupId, false, meetingTitle, meetingSubject, meetingPassword,
                        meetingStartTime, CreateType.ADD);
            } else {
                runAction();
            }
        }

        abstract void runAction();
    }

    /**
     * Passed to FlowHelper.checkCreateFlow to select which flow is checked.
     */
    protected abstract boolean getFlowType();

    /**
     * Hook: when false, runWithLoading runs the listener without the loading dialog.
     */
    protected boolean shouldShowLoading() {
        return true;
    }

    /**
     * Hook read by DefaultBalanceListener on every entry.
     */
    protected boolean shouldUseAddFlow() {
        return false;
    }

    /**
     * Hook: when true, createWithFlowCheck goes straight to doCreateMeeting.
     */
    protected boolean canCreateWithoutFlowCheck() {
        return false;
    }

    /**
     * Hook: when true, the MeetingHelper check is skipped in both createWhenIdle and
     * createWithDetails.
     */
    protected boolean canCreateImmediately() {
        return false;
    }

    /**
     * When false, doCreateMeeting passes null instead of the current group id.
     */
    protected abstract boolean shouldPassGroupId();

    /**
     * Hook: when true, createMeeting accepts an empty id list instead of showing the no-id dialog.
     */
    protected boolean allowsEmptyMembers() {
        return false;
    }

    /**
     * People without a wbUserId are skipped; if none remain, createMeeting receives an empty list
     * and, by default, shows the no-id dialog.
     */
    private void collectWbUserIds(List<PersonDetail> persons) {
        List<String> ids = new ArrayList<>();
        for (int i = 0, len = persons.size(); i < len; i++) {
            PersonDetail pv = persons.get(i);
            if (!TextUtils.isEmpty(pv.wbUserId)) {
                ids.add(pv.wbUserId);
            }
        }
        createMeeting(ids);
    }

    /**
     * GROUP falls to the default branch and gives 0.
     */
    private int toTypeCode(CreateType type) {
        switch (type) {
            case ADD:
                return 2;
            case SINGLE:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Decides in dispatchFromUri whether the URI's ids are created directly or offered in the
     * picker.
     */
    protected abstract boolean isMultiSelectUri(Uri uri);

    /**
     * Common sink for every id-list path; all of them are labelled CreateType.ADD here, whatever
     * the entry point.
     */
    private void createMeeting(List<String> wbUserIds) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (wbUserIds.isEmpty() && !allowsEmptyMembers()) {
            showNoIdDialog();
            return;
        }
        if (isFromGroup) {
            // Group entries fetch the mute setting for the member count before continuing.
            MeetingCommonHelper.getInstance().getMeetingMute().get(activity, wbUserIds.size(), new IMeetingMute.OnMuteCallback() {
                @Override
                public void onSuccess(boolean isMute) {
                    createWhenIdle(wbUserIds, currentGroupId, isMute, CreateType.ADD);
                }
            });
        } else {
            createWhenIdle(wbUserIds, currentGroupId, false, CreateType.ADD);
        }
    }

    /**
     * Unless canCreateImmediately is true, MeetingHelper.checkAndCreate runs first and creation
     * continues only in its onFinish; the details are left empty and the start time is 0.
     */
    private void createWhenIdle(List<String> wbUserIds, String currentGroupId, boolean isMute, CreateType type) {
        if (canCreateImmediately()) {
            createWithFlowCheck(wbUserIds, currentGroupId, isMute, type, "", "", "", 0);
            return;
        }
        MeetingHelper.getInstance().checkAndCreate(getActivity(), new IMeetingIng.OnDestroyCallback() {
            @Override
            public void onFinish() {
                createWithFlowCheck(wbUserIds, currentGroupId, isMute, type, "", "", "", 0);
            }
        });
    }

    /**
     * Same gate as createWhenIdle, but it carries the meeting details through.
     */
    private void createWithDetails(List<String> wbUserIds, String currentGroupId, boolean isMute, String meetingTitle, String meetingSubject,
                                   String meetingPassword, long meetingStartTime, CreateType type) {
        if (canCreateImmediately()) {
            createWithFlowCheck(wbUserIds, currentGroupId, isMute, type, meetingTitle, meetingSubject, meetingPassword, meetingStartTime);
            return;
        }
        MeetingHelper.getInstance().checkAndCreate(getActivity(), new IMeetingIng.OnDestroyCallback() {
            @Override
            public void onFinish() {
                createWithFlowCheck(wbUserIds, currentGroupId, isMute, type, meetingTitle, meetingSubject, meetingPassword, meetingStartTime);
            }
        });
    }

    /**
     * If the flow check calls onStop, nothing further happens and no meeting is created;
     * needsFlowCheck is handed to the check unchanged.
     */
    private void createWithFlowCheck(List<String> wbUserIds, String currentGroupId, boolean isMute, CreateType type,
                                     String meetingTitle, String meetingSubject, String meetingPassword, long meetingStartTime) {
        if (canCreateWithoutFlowCheck()) {
            doCreateMeeting(wbUserIds, currentGroupId, isMute, type, meetingTitle, meetingSubject, meetingPassword, meetingStartTime);
            return;
        }
        FlowHelper.getInstance().checkCreateFlow(getActivity(), getFlowType(), new FlowHelper.OnCheckListener() {
            @Override
            public void onResume() {
                doCreateMeeting(wbUserIds, currentGroupId, isMute, type, meetingTitle, meetingSubject, meetingPassword, meetingStartTime);
            }

            @Override
            public void onStop() {
            }
        },needsFlowCheck);
    }

    /**
     * Notifies the JS listener before the subclass creates, and wraps afterListener so
     * createMeetingImpl always gets a non-null listener.
     */
    private void doCreateMeeting(List<String> wbUserIds, String currentGroupId, boolean isMute, CreateType type,
                                 String meetingTitle, String meetingSubject, String meetingPassword, long meetingStartTime) {
        if (jsCreateListener != null) {
            jsCreateListener.onSuccess(null);
        }
        createMeetingImpl(wbUserIds, shouldPassGroupId() ? currentGroupId : null, isMute, toTypeCode(type),
                meetingTitle, meetingSubject, meetingPassword, meetingStartTime, new OnAfterListenerAdapter(afterListener));
    }

    /**
     * The subclass performs the actual creation; callType is the value from toTypeCode.
     */
    protected abstract void createMeetingImpl(List<String> wbUserIds, String currentGroupId, boolean isMute, int callType,
                                              String title, String subject, String password, long startTime, OnAfterListener listener);

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Needs a non-null activity to reach the fragment manager.
     */
    private void showNoIdDialog() {
        new MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_create_no_id)
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .create()
                .show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }

    /**
     * Forwards onAfter only when a listener was set at the time doCreateMeeting ran.
     */
    private static class OnAfterListenerAdapter implements OnAfterListener {
        private OnAfterListener listener;

        private OnAfterListenerAdapter(OnAfterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAfter() {
            if (listener != null) {
                listener.onAfter();
            }
        }
    }
}
