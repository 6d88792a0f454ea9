/*
 * Binds the sender area of one chat message row: the avatar, its frame and badge, the name, the
 * department label, the work-status icon and the robot tag, and wires the avatar's gestures. bind
 * is the entry point. It sends bot-prefixed senders (other than BOT-11000) down a robot path
 * resolved through the group's robot presenter, and everyone else down a person path resolved
 * through ReferenceData. Any sender whose details are missing is handed to the shared
 * InPlaceCompensator. That object gathers ids on the main looper, waits until 100 ms pass with no
 * new id, then splits them into inner-person, external and robot fetches; robots are saved and a
 * SyncPersonEvent is posted.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTPersonDao;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.viewmodel.ChatRobotPresenter;
import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.chatfile.ui.SearchInGroupMainActivity;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.ctutils.CompensateInnerPersonsUtil;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.RobotRequestUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One instance serves one inflated row and is re-bound as the row is reused, so bind must reset
 * every listener, visibility and image it may have set for a previous sender.
 */
public class PersonViewHolder {

    String tag = "PersonViewHolder";

    private ChatFragment chatFragment;

    private ImageView avatarView;
    /**
     * 头像框
     */
    private ImageView avatarFrameView;

    public BadgeView badgeView;
    private TextView nameView;

    private TextView deptView;
    private ImageView statusIconView;
    private TextView robotView;

    /**
     * Looks up all child views once. avatarView and avatarFrameView are used later without null
     * checks, so the layout must contain them; the name, dept, status and robot views are
     * null-checked in several places. The badge is created against avatarView.
     */
    public PersonViewHolder(ChatFragment chatFragment, View convertView) {
        this.chatFragment = chatFragment;
        this.avatarView = convertView.findViewById(R.ViewId.person_chat_avatar);
        this.avatarFrameView = convertView.findViewById(R.ViewId.person_avatar_frame);
        this.badgeView = new BadgeView(chatFragment.getContext(), avatarView);
        this.nameView = convertView.findViewById(R.ViewId.chatting_msg_item_username);
        this.deptView = convertView.findViewById(R.ViewId.chatting_msg_item_userdept);
        this.statusIconView = convertView.findViewById(R.ViewId.chatting_msg_item_status_icon);
        this.robotView = convertView.findViewById(R.ViewId.chatting_msg_item_robot);
    }

    /**
     * Reports an avatar tap with the group's type label and id; does nothing when the row has no
     * group.
     */
    private void trackAvatarClick(Group group) {
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "消息区域", "头像");
        }
    }

    /**
     * Same report for a long press, with its own area and action labels; skipped when group is
     * null.
     */
    private void trackAvatarLongPress(Group group) {
        if (group != null) {
            SensorsManager.ChatBoardClick.trackChatBoardClick(group.getGroupTypeZhValue(), group.groupId, "会话头像操作", "长按头像");
        }
    }

    /**
     * Picks the department text from the org flag info for the person's root org, flag id and eid.
     * internal shows the department in the normal colour, external shows it in the highlight
     * colour, and business shows the org flag name highlighted. Any other relation leaves deptView
     * as the caller left it.
     */
    private void bindOrgLabel(PersonDetail detail) {
        if (detail == null) {
            return;
        }
        String type = OrgFlagManager.getOrgFlagInfo(detail.rootOrgId,
                detail.orgFlagId, detail.eid).getRelation();
        switch (type) {
            case "internal":
                showDept(detail.department, false);
                break;
            case "external":
                showDept(detail.department, true);
                break;
            case "business":
                showDept(OrgFlagManager.getOrgFlagInfo(detail.rootOrgId,
                        detail.orgFlagId, detail.eid).getOrgFlag(), true);
                break;
        }
    }

    /**
     * Writes an empty string in place of null text.
     */
    private void setTextSafe(TextView textView, String file) {
        textView.setText(file == null ? "" : file);
    }

    /**
     * Shows an emoji icon for the sender's work status. It appears only when the status JSON
     * parses as valid, has both an emoji and a type, is not of type custom, and maps to a drawable
     * id of zero or more.
     */
    private void showWorkStatus(PersonDetail personDetail) {
        if (statusIconView == null) {
            return;
        }

        // Hidden first so that a reused row never keeps the previous sender's icon when any check
        // below returns early.
        statusIconView.setVisibility(View.GONE);
        if (personDetail == null) {
            return;
        }

        if (TextUtils.isEmpty(personDetail.workStatusJson)) {
            return;
        }

        StatusInfo status = new StatusInfo(personDetail.workStatusJson);
        if (!status.valid()) {
            return;
        }

        if (TextUtils.isEmpty(status.getEmoji())
                || TextUtils.isEmpty(status.getType())
                || TextUtils.equals(status.getType(), "custom")) {
            return;
        }

        Integer emojiDrawableId = ExpressionUtilCore.getStatusEmojiResId(status);
        if (emojiDrawableId == null || emojiDrawableId < 0) {
            return;
        }

        statusIconView.setVisibility(View.VISIBLE);
        statusIconView.setImageResource(emojiDrawableId);
    }

    /**
     * Resets the badge, the placeholder image and all three avatar listeners. A detail with a
     * non-empty name then gets the real avatar and gesture handling. Otherwise the placeholder
     * stays and a plain click opens the sender's chat.
     */
    private void bindAvatar(final PersonDetail detail, final ReferenceData data,
                            final RecMessageItem item) {
        badgeView.hide();
        this.avatarView.setImageResource(R.drawable.common_img_people);
        this.avatarView.setOnTouchListener(null);
        this.avatarView.setOnClickListener(null);
        this.avatarView.setOnLongClickListener(null);
        if (detail != null && !TextUtils.isEmpty(detail.name)) {
            // Negative values skip the bit test and keep the resized URL. Example: hasOpened = 4
            // (binary 100) gives (4 >> 2) & 1 = 1, so the raw photoUrl is used; hasOpened = 3
            // gives 0.
            int hasOpened = detail.hasOpened;
            // hasOpened 的第 2 位为 1 时直接使用原图地址
            boolean isOriginal = false;
            if (hasOpened >= 0) {
                isOriginal = ((hasOpened >> 2) & 1) == 1;
            }
            // The spec-added URL is the default; it is replaced only when the bit above is set.
            String avatarUrl = ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180);
            if (isOriginal) {
                avatarUrl = detail.photoUrl;
            }
            // The static badge is sized to the 40dp dimension read from the application resources.
            int avatarWithBadgeSize = (int) MelvenixApplication.getContext().getResources().getDimension(R.dimen.dimen_40_dp);
            BaseHolder.updateStaticBadge(badgeView, detail, avatarWithBadgeSize);

            // The frame is shown only when the switch is on and a frame URL exists for this person
            // in this group. bind has already hidden the frame view, so an empty URL leaves it
            // hidden. This line needs data to be non-null.
            if (UserGroupPrefs.getInstance().isAvatarFrameSwitch()) {
                String avatarFrameUrl = AvatarFrameManager.Companion.getInstance().getAvatarUrlWithId(detail, data.groupId);

                if (!TextUtils.isEmpty(avatarFrameUrl)) {
                    avatarFrameView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.resetImage(chatFragment.getContext(), avatarFrameUrl, avatarFrameView);
                }
            } else {
                avatarFrameView.setVisibility(View.GONE);
            }

            ImageLoaderUtils.loadPeopleAvatar(this.chatFragment.getContext(), avatarUrl, this.avatarView);

            // A new detector is built on every bind. Its lastTapTime therefore starts at 0 for
            // each binding, and the 1000 ms window is shared by single tap, long press and double
            // tap, so one accepted gesture blocks the other two for a second.
            GestureDetectorCompat mGestureDetector = new GestureDetectorCompat(this.chatFragment.getActivity(), new GestureDetector.SimpleOnGestureListener() {

                long lastTapTime;

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Example: with a tap accepted at 5000 ms, a tap at 5600 ms gives a gap of
                    // 600, which is not over 1000, so it is ignored; a tap at 6100 ms is accepted.
                    // elapsedRealtime counts from boot, so the first tap always passes once the
                    // device has been up for more than a second.
                    long curClickTime = SystemClock.elapsedRealtime();
                    if (curClickTime > lastTapTime && curClickTime - lastTapTime > 1000) {
                        lastTapTime = curClickTime;

                        trackAvatarClick(data.group);
                        // The chat opens only inside a chat context. For the current user, Me is
                        // passed directly. For others, the detail is read from XTPersonDao through
                        // subscribeWithDisposable, whose subscription is tied to the fragment's
                        // composite disposable.
                        if (chatFragment != null && FoldUtils.isChatContext(chatFragment.getActivity())) {
                            if (Me.get().isCurrentMe(
                                    item.fromUserId)) {
                                chatFragment.openPersonChat(item.fromUserId, null, Me.get());
                            } else {
                                OCDRxUtils.subscribeWithDisposable(() -> loadPersonDetail(item), personDetail -> openPersonChatWith(item, personDetail), chatFragment.getCompositeDisposable());
                            }
                        }
                    }
                    // Consumes the tap even when the throttle or the context check drops it.
                    return true;
                }

                private void openPersonChatWith(RecMessageItem item, PersonDetail it) throws Exception {
                    chatFragment.openPersonChat(item.fromUserId, null, it);
                }

                private PersonDetail loadPersonDetail(RecMessageItem item) throws Exception {
                    return XTPersonDao.findByPersonId(item.fromUserId);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The long press is reported before the throttle check, so throttled presses
                    // are still tracked, unlike single taps.
                    long curClickTime = SystemClock.elapsedRealtime();
                    trackAvatarLongPress(data.group);
                    if (curClickTime > lastTapTime
                            && curClickTime - lastTapTime > 1000) {
                        lastTapTime = curClickTime;
                        // A mention is inserted only for messages shown on the left side and only
                        // when the sender has a name.
                        if (item.isLeftShow() && !StringUtils.isEmpty(detail.name)) {
                            if (chatFragment != null && FoldUtils.isChatContext(chatFragment.getActivity())) {
                                chatFragment.insertMention(detail);
                            }
                        }
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // A double tap opens the in-group search screen for this sender. It passes the
                    // group id, sender id and name, whether the current user manages the group,
                    // and the single-chat flag. When the group is null, groupType falls back to -1
                    // and groupName to an empty string.
                    long curClickTime = SystemClock.elapsedRealtime();
                    if (curClickTime > lastTapTime && curClickTime - lastTapTime > 1000) {
                        lastTapTime = curClickTime;
                        final String groupId = data.groupId;
                        final String userId = item.fromUserId;
                        final String userName = detail.name;
                        final boolean isManager = (data.group != null && data.group
                                .isGroupManagerIsMe());
                        final boolean isOnlyTwoMember = data.group != null && data.group.isSingleChat();
                        final String groupName = data.group != null && !TextUtils.isEmpty(data.group.getGroupTypeZhValue()) ? data.group.getGroupTypeZhValue() : "";
                        final int groupType = data.group != null ? data.group.groupType : -1;
                        if (chatFragment != null) {
                            // The two calls differ only in the single-chat argument, which is
                            // forced to true in this branch.
                            if ("文件传输助手".equals(groupName)) {
                                // 文件传输助手按单聊处理
                                SearchInGroupMainActivity.startForResult(chatFragment.getActivity(),
                                        groupId,
                                        userName,
                                        groupType,
                                        userId,
                                        isManager, true, groupName, 0,
                                        6, true);
                            } else {
                                SearchInGroupMainActivity.startForResult(
                                        chatFragment.getActivity(),
                                        groupId,
                                        userName,
                                        groupType,
                                        userId,
                                        isManager, isOnlyTwoMember, groupName, 0,
                                        6, true);
                            }
                            // Replaces the default transition with a slide-in from the right after
                            // the screen is started.
                            chatFragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                        }

                    }
                    return true;
                }

                // Returning true from onDown is what makes GestureDetector follow the rest of the
                // gesture; without it no tap, double tap or long press would be reported.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }
            });

            // All touch events go to the detector, whose result is returned, so this branch needs
            // no click or long-click listener.
            this.avatarView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mGestureDetector.onTouchEvent(event);
                }
            });
        } else {
            // Fallback when there is no detail or no name. A click opens the chat with Me for the
            // current user, or otherwise with whatever the cache holds for the sender, which may
            // be null.
            this.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    trackAvatarClick(data.group);
                    if (chatFragment != null && FoldUtils.isChatContext(chatFragment.getActivity())) {
                        chatFragment.openPersonChat(item.fromUserId, null,
                                (Me.get().isCurrentMe(
                                        item.fromUserId) ? Me
                                        .get() : Cache
                                        .getPersonDetailByPersonId(item.fromUserId)));
                    }
                }
            });
        }

    }

    /**
     * Clears the name and department, then decides whether the name is visible. It is visible when
     * there is a detail or a nickname and the group type is 2, 4 or 6. For type 3 it is visible
     * only when the message has a direction and the detail id starts with neither XT- nor EXT_.
     * The name text prefers a non-blank remark, then the passed-in name, then detail.name.
     */
    private void bindName(RecMessageItem item, ReferenceData data, PersonDetail detail, String file) {
        if (item == null) return;

        nameView.setVisibility(View.GONE);
        deptView.setVisibility(View.GONE);
        nameView.setText("");
        deptView.setText("");

        boolean needExtFlag = false;
        if (data != null && (detail != null || !StringUtils.isEmpty(item.nickname))) {
            if (data.groupType == 2 ||
                    data.groupType == 4 ||
                    data.groupType == 6) {
                nameView.setVisibility(View.VISIBLE);
            } else if (data.groupType == 3
                    && !MessageConstant.isEmptyType(item.direction)) {
                if (detail != null && !detail.id.startsWith("XT-") && !detail.id.startsWith("EXT_")) {
                    nameView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (detail != null) {
            // Writes the resolved name back into the message item, so the item's nickname changes
            // as a side effect of binding.
            item.nickname = detail.name;
        }
        if (detail != null && !StringUtils.isBlank(detail.remark)) {
            setTextSafe(nameView, detail.remark);
        } else if (!TextUtils.isEmpty(file)) {
            setTextSafe(nameView, file);
        } else {
            setTextSafe(nameView, detail != null ? detail.name : null);
        }

        // When the group type is anything other than 2, the department stays hidden and
        // bindOrgLabel is skipped by the return. Only type-2 groups, or rows without a group, go
        // on. From here on, data must be non-null.
        if (data.group != null && data.group.groupType != 2) {
            deptView.setVisibility(View.GONE);
            return;
        } else {
            // The highlight colour is used when the person's org flag equals the localized
            // ext_group text.
            needExtFlag = detail != null && TextUtils.equals(FlutterMultiLangModel.getFormattedText("ext_group", null), detail.getOrgFlagForOPPO());
            // External people who need the flag show their company name, replaced by the
            // cooperation group name when the group's user-to-eid map has their id. Both are set
            // only while the name is visible.
            if (detail != null
                    && detail.getComUserIds().isExtPerson() && data.needsExtFlag(detail.wbUserId)) {

                if (nameView.getVisibility() == View.VISIBLE) {
                    showDept(detail.company_name, needExtFlag);
                    if (data.group != null && data.group.getUserEidMap() != null && data.group.getUserEidMap().containsKey(detail.id)) {
                        String groupName = CooperationHelper.getGroupName(data.group.getUserEidMap().get(detail.id));
                        showDept(groupName, needExtFlag);
                    }
                }
            } else {
                // For everyone else, name drawables are cleared. When ReferenceData holds a flag
                // entry that is not required, its department is copied into the detail, changing
                // the detail for later readers.
                ActivityUtils.clearDrawables(nameView);

                if (detail != null && !data.needsExtFlag(detail.wbUserId) && data.getExtFlag(detail.wbUserId) != null) {
                    detail.department = data.getExtFlag(detail.wbUserId).department;
                }
            }
        }

        // Runs last, so the org label can override the department text set above.
        if (detail != null) {
            bindOrgLabel(detail);
        }

    }

    /**
     * Ignores empty text and the literal string "null", and never hides the view, so any earlier
     * department text stays. The text is orange when needExtFlag is set and the base colour
     * otherwise.
     */
    private void showDept(String deptName, boolean needExtFlag) {
        if (!TextUtils.isEmpty(deptName) && !"null".equals(deptName)) {
            deptView.setVisibility(View.VISIBLE);
            deptView.setText(deptName);
            if (needExtFlag) {
                deptView.setTextColor(deptView.getContext().getColor(R.color.v10_orange_common_2));
            } else {
                deptView.setTextColor(deptView.getContext().getColor(R.color.v10_text_common_base_4));
            }
        }
    }

    /**
     * Resets the listeners and the frame image and visibility that both branches may set, then
     * binds the robot or the person path. data must be non-null for either path.
     */
    public void bind(final RecMessageItem item, final ReferenceData data) {
        if (item == null) return;
        avatarView.setOnTouchListener(null);
        avatarView.setOnClickListener(null);
        avatarView.setOnLongClickListener(null);
        avatarFrameView.setImageBitmap(null);
        avatarFrameView.setVisibility(View.GONE);

        // BOT-11000 is left out of the robot path and is bound like a person.
        if (MessageConstantCopy.isBotPrefixed(item.fromUserId) && !"BOT-11000".equals(item.fromUserId)) {
            if (nameView != null) {
                ActivityUtils.clearDrawables(nameView);
            }
            badgeView.hide();
            if (robotView != null) {
                // The robot tag is hidden in robot public groups and shown in every other group,
                // including when there is no group.
                if (data.group != null && data.group.isRobotPublicGroup()) {
                    robotView.setVisibility(View.GONE);
                } else {
                    robotView.setVisibility(View.VISIBLE);
                }
            }
            if (deptView != null) {
                deptView.setVisibility(View.GONE);
            }
            if (statusIconView != null) {
                statusIconView.setVisibility(View.GONE);
            }
            IChatRobotPresenter chatRobotPresenter = data.robotPresenter;
            // With no presenter, robot stays null and the unknown-robot branch below runs.
            final RobotCtoModel robot = chatRobotPresenter != null ? chatRobotPresenter.getRobot(data.groupId, item.fromUserId, true) : null;
            if (robot != null) {
                ImageLoaderUtils.loadAvatarWithPlaceholder(chatFragment.getContext(), RobotCtoModel.formatRealImgUrl(robot.robotImg), avatarView, R.drawable.robot_default_head_img);
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        trackAvatarClick(data.group);
                        ChatFragment.openRobotDetail(chatFragment.getActivity(), robot, data.groupId, data.group);
                    }
                });
                avatarView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The mention is inserted only when reply equals 1 and the robot has a
                        // name. The press is always consumed, so no click follows it.
                        if (robot.reply == 1 && !StringUtils.isEmpty(robot.getRobotNameWithEnv())) {
                            if (chatFragment != null && FoldUtils.isChatContext(chatFragment.getActivity())) {
                                chatFragment.insertMention(ChatRobotPresenter.toPersonDetail(robot));
                            }
                        }
                        return true;
                    }
                });
                if (nameView != null) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(robot.getRobotNameWithEnv());
                }
                // A robot with softDel equal to 1 gets the removed badge text, sized to the main
                // item head height.
                if (robot.softDel == 1) {
                    int avatarWithBadgeSize = (int) MelvenixApplication.getContext().getResources().getDimension(R.dimen.app_main_item_head_height);
                    BaseHolder.setBadgeText(badgeView, true, R.string.group_robot_removed, avatarWithBadgeSize);
                }
            } else {
                // For an unknown robot, the placeholder is shown, a click opens the robot mini
                // app, and the name is hidden until the compensator's fetch and SyncPersonEvent
                // lead to a re-bind.
                avatarView.setImageResource(R.drawable.common_img_people);
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        trackAvatarClick(data.group);
                        ChatFragment.openRobotMiniApp(chatFragment.getActivity(), item.fromUserId, data.groupId, data.group);
                    }
                });
                if (nameView != null) {
                    nameView.setVisibility(View.GONE);
                    nameView.setText(null);
                }

                // The group id is set before enqueueing because the flush saves every robot in the
                // batch under a single group id. The last setGroupId before the flush wins.
                InPlaceCompensator.getInstance().setGroupId(data.groupId);
                InPlaceCompensator.getInstance().enqueue(item.fromUserId);
            }
        } else {

            if (robotView != null) robotView.setVisibility(View.GONE);

            // Holds detail.name, or null when the sender is unknown; it is the third-choice name
            // in bindName.
            String[] usernameFromDb = new String[1];
            PersonDetail detail = data.getPersonDetail(item.fromUserId);
            if (detail != null) {
                usernameFromDb[0] = detail.name;
            }

            // A sender with no detail or no name is queued for a fetch, but the row is still bound
            // now with whatever is known.
            if (detail == null || TextUtils.isEmpty(detail.name)) {
                InPlaceCompensator.getInstance().enqueue(item.fromUserId);
            }

            // Names are bound only for messages shown on the left, so right-side rows keep
            // whatever the name view last held.
            if (item.isLeftShow()) {
                bindName(item, data, detail, usernameFromDb[0]);
            }
            bindAvatar(detail, data, item);

            // The status icon is shown only for non-digital users in multi-person chats and hidden
            // in every other case.
            if (detail != null && !detail.isDigitalUser() && data.group != null && data.group.isMultiChat()) {
                showWorkStatus(detail);
            } else if (statusIconView != null) {
                statusIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 合并 100ms 内的补偿请求后批量拉取人员和机器人信息
     */
    public static class InPlaceCompensator {

        /**
         * The group id last set by bind; it is read once when a batch flushes.
         */
        private String groupId;
        /**
         * Single shared instance created on first use; every holder feeds the same queue.
         */
        private static InPlaceCompensator instance;

        private InPlaceCompensator() {

        }

        /**
         * Lazily creates the shared instance on first call.
         */
        public static InPlaceCompensator getInstance() {
            if (instance == null) {
                instance = new InPlaceCompensator();
            }
            return instance;
        }

        /**
         * A set, so a sender enqueued many times within one window is fetched once. It is only
         * touched inside the main-looper handler.
         */
        private Set<String> pendingIds = new HashSet<>();
        /**
         * Message 0 adds an id and restarts the 100 ms timer; message 1 flushes the batch.
         * Example: enqueue A at 0 ms and B at 60 ms, and both flush together at 160 ms.
         */
        private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String userId = (String) msg.obj;
                        pendingIds.add(userId);

                        // Removing the pending flush before re-posting it means a steady stream of
                        // ids keeps postponing the flush until 100 ms pass with no new id.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 100);
                        break;
                    case 1:
                        final List<String> personIds = new ArrayList<>();
                        final List<String> externalIds = new ArrayList<>();
                        final List<String> robotIds = new ArrayList<>();
                        // The group id is captured at flush time, so the robot save uses this
                        // value even if setGroupId changes before the response arrives.
                        final String batchGroupId = groupId;

                        // Empty ids are skipped. Bot-prefixed ids other than BOT-11000 go to
                        // robots, ids ending with the external suffix go to externals, other ids
                        // without the XT- prefix go to inner persons, and XT- ids are dropped.
                        for (String id : pendingIds) {
                            if (TextUtils.isEmpty(id)) continue;

                            if (MessageConstantCopy.isBotPrefixed(id) && !"BOT-11000".equals(id)) {
                                robotIds.add(id);
                            } else if (id.endsWith(MelvenixConfiguration.extSuffix)) {
                                externalIds.add(id);
                            } else if (!id.startsWith("XT-")) {
                                personIds.add(id);
                            }
                        }

                        // Cleared after copying, so ids enqueued while the fetches run start a new
                        // batch.
                        pendingIds.clear();


                        if (!personIds.isEmpty()) {
                            CompensateInnerPersonsUtil
                                    .getInstance()
                                    .compensate(personIds);
                        }

                        if (!externalIds.isEmpty()) {
                            // The external batch is fetched on the HTTP executor, off the main
                            // thread.
                            OCDThreadUtils
                                    .INSTANCE
                                    .getHttpExecutorService()
                                    .submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivityIntentTools.fetchPersonsBatch(externalIds, null);
                                        }
                                    });
                        }

                        if (!robotIds.isEmpty()) {
                            RobotRequestUtils.fetchRobots(robotIds, new Response.Listener<List<RobotCtoModel>>() {
                                @Override
                                protected void onSuccess(List<RobotCtoModel> result) {
                                    // Robots are saved on the DB executor under the groupId set
                                    // when the batch was sent, and then SyncPersonEvent is posted. Empty results
                                    // and failures change nothing.
                                    if (result != null && !result.isEmpty()) {
                                        OCDThreadUtils
                                                .INSTANCE
                                                .getDbExecutorService()
                                                .submit(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        XTGroupRobotDataHelper.saveRobots(batchGroupId, result);
                                                        BusProvider.post(new SyncPersonEvent());
                                                    }
                                                });
                                    }
                                }

                                @Override
                                protected void onFail(NetworkException e) {

                                }
                            });
                        }

                        break;
                }
                return true;
            }
        });

        /**
         * Posts message 0 to the main-looper handler, so ids are added to the set in order on the
         * main thread whichever thread calls this.
         */
        public void enqueue(String fromUserId) {
            Message msg = Message.obtain();
            msg.obj = fromUserId;
            msg.what = 0;
            handler.sendMessage(msg);
        }

        /**
         * Sets the group id used when the next batch flushes; it is shared by all callers.
         */
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
