/*
 * Fills the group-settings member grid: managers first, then the current user, then other members
 * chosen by fillParticipants, followed by "+add" and "-del" sentinel entries depending on the
 * user's rights. updateView rebuilds the shared participants list from the SettingViewHolder's
 * group each time and sets a new ParticipantsGridAdapter that reads that list by position. A tap
 * on the header opens the full member list. A tap on a grid cell starts member selection, opens
 * member removal, or opens that person's card.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.group.look.LookGroupMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingParticipantsViewGroup implements View.OnClickListener {

    private SimpleGridView participantsGrid;
    private Activity activity;
    private SettingViewHolder viewHolder;
    private TextView participantCount;
    /**
     * Shared with ParticipantsGridAdapter, which reads it by position. It is cleared and rebuilt
     * on every updateView, so no entries carry over between refreshes.
     */
    private List<PersonDetail> participants = new ArrayList<PersonDetail>();

    SettingParticipantsViewGroup(Activity activity, SettingViewHolder viewHolder) {
        this.activity = activity;
        this.viewHolder = viewHolder;
    }

    private View groupLayoutTitle;

    private boolean participantsShown = true;

    /**
     * The two add conditions exclude each other on isOnlyManagerCanAddMember, so at most one
     * "+add" is appended. It goes to the manager when only managers may add, or to anyone
     * otherwise, and is skipped when a one-to-one partner is inactive. A "-del" entry follows only
     * for the manager. Each append resets the adapter.
     */
    private void addActionItems() {
        if (viewHolder.getGroup().isGroupManagerIsMe() && viewHolder.getGroup().isOnlyManagerCanAddMember() && !isSinglePersonInactive()) {
            addAddItem();
        }
        if (!viewHolder.getGroup().isOnlyManagerCanAddMember() && !isSinglePersonInactive()) {
            addAddItem();
        }
        if (viewHolder.getGroup().isGroupManagerIsMe()) {
            addDeleteItem();
        }
    }

    private void addDeleteItem() {
        PersonDetail deletePerson = new PersonDetail();
        // The id is a sentinel that the adapter and click handler recognise; it does not stand for
        // a real person.
        deletePerson.id = "-del";
        this.participants.add(deletePerson);
        refreshAdapter();
    }

    private void addAddItem() {
        PersonDetail addPerson = new PersonDetail();
        addPerson.id = "+add";
        this.participants.add(addPerson);
        refreshAdapter();
    }

    /**
     * Returns 7 regardless of the activity; fillParticipants sizes two rows from this value.
     */
    public static int getColumnCount(Activity activity) {
        return 7;
    }


    /**
     * Builds a PersonDetail for the logged-in user from Me, so the grid can show them like any
     * other member. hasOpened is set to 1 and status to 3.
     */
    private PersonDetail createSelfPerson() {
        Me user = Me.get();
        PersonDetail self = new PersonDetail();
        self.id = user.id;
        self.userId = user.getExtId();
        self.name = user.name;
        self.photoId = user.photoId;
        self.photoUrl = user.photoUrl;
        self.hasOpened = 1;
        self.status = 3;
        self.logoBitmap = user.logoBitmap;
        return self;
    }

    /**
     * True only for groupType 1 when the single partner has a non-empty name and is not activated.
     * A missing holder or group counts as active.
     */
    private boolean isSinglePersonInactive() {
        if (viewHolder == null || viewHolder.getGroup() == null) {
            return false;
        }
        if (viewHolder.getGroup().groupType == 1) {
            PersonDetail p = GroupTransformer.getSinglePerson(viewHolder.getGroup());
            if (p != null && !TextUtils.isEmpty(p.name) && !p.isAcitived()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a new adapter on each call, and does nothing once the activity is finishing.
     */
    private void refreshAdapter() {

        if (activity.isFinishing()) {
            return;
        }
        participantsGrid.setAdapter(new ParticipantsGridAdapter());
    }

    /**
     * The self entry is added first. fillParticipants may then place managers ahead of it. A group
     * with no members shows only the self entry plus any action items.
     */
    private void populateParticipants(Group group) {
        this.participants.clear();
        this.participants.add(createSelfPerson());
        if (this.participants != null && this.participants.size() > 0) {
            if (group.paticipant != null && group.paticipant.size() > 0) {
                fillParticipants(group, group.paticipant, this.participants);
            }
        }
        refreshAdapter();
    }

    /**
     * Returns null for a null group or an empty source and leaves dst untouched. Otherwise it
     * fills dst in place and returns it.
     */
    private List<PersonDetail> fillParticipants(Group group, List<PersonDetail> originParticipants, List<PersonDetail> dst) {
        if (group == null || originParticipants == null || originParticipants.size() <= 0) {
            return null;
        }

        int columnCount = getColumnCount(activity);
        // Two rows of 7 give 14, which is reduced to leave room for action items and then raised
        // by one. Manager: 14-3+1=12 people plus "+add" and "-del". Only-managers-can-add without
        // being manager: 14-1+1=14 people and no action items. Otherwise: 14-2+1=13 people plus
        // "+add". A full grid therefore normally fills both rows.
        int maxPersons = 2 * columnCount;
        List<PersonDetail> addTopParticipants = new ArrayList<>();//这些群成员需要置顶显示 包括 管理员群主
        if (group.isGroupManagerIsMe()) {
            maxPersons -= 3;
        } else if (group.isOnlyManagerCanAddMember()) {
            maxPersons--;
        } else {
            maxPersons = maxPersons - 1 - 1;
        }
        maxPersons++;
        int initialSize = dst.size();
        try {
            for (PersonDetail p : originParticipants) {
                // Managers are collected separately whatever the space. Other members are appended
                // only while dst plus the managers found so far stays below maxPersons.
                if (group.isManager(p.getComUserIds())) {    //管理员群主
                    addTopParticipants.add(p);
                } else if (dst.size() < maxPersons - addTopParticipants.size()) {
                    dst.add(dst.size(), p);
                }
            }
            // Managers are inserted at index 0, ahead of the self entry, and the tail is then
            // trimmed to maxPersons. For example, with maxPersons 13 and 14 managers, the list
            // holds 15 entries and the trim cuts the self entry and the last manager.
            dst.addAll(0, addTopParticipants);
            while (dst.size() > maxPersons) {
                dst.remove(dst.size() - 1);
            }
        } catch (Exception e) {
            // On any exception, drops the entries added above and falls back to the first members
            // in their original order up to maxPersons entries, without moving managers to the front.
            while (dst.size() > initialSize) {
                dst.remove(dst.size() - 1);
            }
            // room is measured after dst is restored to its size on entry, so entries already
            // there, such as self, still count against maxPersons.
            int room = maxPersons - dst.size();
            if (originParticipants.size() <= room) {
                dst.addAll(originParticipants);
            } else {
                for (int i = 0; i < room; i++) {
                    dst.add(originParticipants.get(i));
                }
            }
        }
        return dst;
    }

    /**
     * Must run before updateView, which uses the grid, the count text and the title row found
     * here. Only taps on group_participant_layout are routed to onClick.
     */
    public void bindViews(View view) {
        participantsGrid = (SimpleGridView) view.findViewById(R.id.simple_grid_participants);
        participantsGrid.setNumColumns(getColumnCount(activity));
        participantCount = (TextView) view.findViewById(R.id.group_participant_count);
        groupLayoutTitle = view.findViewById(R.id.rl_group_layout_title);
        view.findViewById(R.id.group_participant_layout).setOnClickListener(this);

    }

    public void updateView() {
        // populateParticipants clears the list and adds the members before addActionItems appends
        // the sentinels, so the sentinels always end up last.
        populateParticipants(viewHolder.getGroup());
        addActionItems();

        if (participantCount != null) {
            if (viewHolder.getGroup() != null && viewHolder.getGroup().paticipant != null) {
                // The shown count is one more than group.paticipant, matching the self entry added
                // ahead of the members, formatted with ext_int_replace.
                participantCount.setText(String.format(FlutterMultiLangModel.getFormattedText("ext_int_replace",null), (viewHolder.getGroup().paticipant.size() + 1)));
            } else {
                participantCount.setText("");
            }
        }


        // A single chat hides the title row. Nothing in this class shows it again.
        if (viewHolder.isSingleChat()) {
            groupLayoutTitle.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a presenter or group, or when the one-to-one partner is inactive.
        if (v.getId() == R.id.group_participant_layout) {
            if (viewHolder.getPresenter() == null) {
                return;
            }
            final Group group = viewHolder.getGroup();
            if (group == null) {
                return;
            }
            if (isSinglePersonInactive()) {
                return;
            }
            Intent start;
            // A fake group is handed over whole. Otherwise only the group id and chat user id are
            // passed, and link-space groups always allow confirmation.
            if (group.isFake) {
                boolean canConfirm = viewHolder.getPresenter().isShowConfirm();
                start = LookGroupMemberActivity.getStartIntent(activity, group, canConfirm);
            } else {
                boolean canConfirm = group.isLinkSpaceGroup() || viewHolder.getPresenter().isShowConfirm();
                start = LookGroupMemberActivity.getStartIntent(activity, group.groupId, viewHolder.getChatUserId(), canConfirm);
            }
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(group.groupId,"\u7fa4\u6210\u5458\u5217\u8868","");
            // Request code 113 identifies this launch's result; the remove screen uses 112.
            activity.startActivityForResult(start, 113);
        }
    }

    /**
     * Inflates a fresh cell for every position, with no view reuse. Sentinel entries get an add or
     * minus icon. Real people get a manager sign, an avatar requested at spec 180, and a badge.
     */
    private class ParticipantsGridAdapter implements SimpleGridView.Adapter {

        @Override
        public View getView(int position, ViewGroup parent) {
            View view = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.group_detail_participants_item2, participantsGrid, false).getRoot();
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageView imageSign = (ImageView) view.findViewById(R.id.image_sign);
            final PersonDetail p = participants.get(position);
            if (p == null) {
                return view;
            }
            if ("+add".equals(p.id)) {
                image.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.detail_icon_more));

            } else if ("-del".equals(p.id)) {
                image.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.detail_icon_minus));
            } else {
                // The first two branches both show the sign; the second only skips a redundant
                // visibility change. Non-managers get INVISIBLE, which keeps the sign's layout
                // space.
                if (viewHolder.getGroup().isExtGroup() && !StringUtils.isEmpty(p.userId)
                        && viewHolder.getGroup().isManager(p.getComUserIds())) {
                    imageSign.setVisibility(View.VISIBLE);
                } else if (viewHolder.getGroup().isManager(p.getComUserIds())) {
                    if (imageSign.getVisibility() != View.VISIBLE) {
                        imageSign.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imageSign.getVisibility() != View.INVISIBLE) {
                        imageSign.setVisibility(View.INVISIBLE);
                    }
                }
                BadgeView badgeView = new BadgeView(view.getContext(), image);
                String headUrl = ImageLoaderUtils.addSpecToUrl(p.photoUrl, 180);
                ImageLoaderUtils.loadPeopleAvatarActivity(activity, headUrl, image);
                int radius = activity.getResources().getDimensionPixelSize(R.dimen.dimen_33_dp);
                XTUserInfoCommonUtils.updateBadge(badgeView, p, radius);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(),"\u7fa4\u6210\u5458","");
                    // Dispatches on the sentinel ids and treats any other id as a real person.
                    switch (p.id) {
                        case "+add"://新增人员
                            // groupType 2 selects persons with mode 2; any other type uses mode 1.
                            if (viewHolder.getGroup().groupType == 2) {
                                viewHolder.selectPersons(2);
                            } else {
                                viewHolder.selectPersons(1);
                            }
                            TrackUtil.logReport("session_settings_adduser");
                            break;
                        case "-del"://删除人员
                            RemoveGroupMemberActivity.start(activity, viewHolder.getGroup().groupId, 112);
                            TrackUtil.logReport("session_settings_deleteuser");//埋点
                            break;
                        default:
                            boolean showConfirm = viewHolder.getGroup().isLinkSpaceGroup() || viewHolder.getPresenter().isShowConfirm();
                            Group group = viewHolder.getGroup();
                            // Fills a missing eid from the group's user-id lookup before the card
                            // opens. An empty lookup result leaves it unset.
                            if (group != null && TextUtils.isEmpty(p.eid)) {
                                String eid = group.getEidByUserId(p.id);
                                if (!TextUtils.isEmpty(eid)) {
                                    p.eid = eid;
                                }
                            }

                            Map<String, String> map = new HashMap<>();
                            map.put("card_type", activity.getString(R.string.sensors_card_type_app));
                            map.put("click_location",activity.getString(R.string.sensors_person_card_from_group_member_ava));

                            SensorsManager.track2("clickPersonalcard", map);

                            // flushCount is set to 1 right after the card-click event is tracked.
                            SensorsManager.flushCount = 1;

                            // Confirmation is shown for link-space groups or when the presenter
                            // asks for it, the same rule the header tap uses.
                            ActivityIntentTools.openUserInfoLinked(activity, p, showConfirm);
                            break;
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return participants == null ? 0 : participants.size();
        }
    }

}
