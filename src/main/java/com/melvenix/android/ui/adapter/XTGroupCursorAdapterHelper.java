/*
 * Binds one conversation row from a Group. It resets the recycled holder, then fills in the unread
 * badge, the later-deal marker, the name, the flag label, the avatar and avatar frame, the
 * background, the action views, the content text and the divider. Two pieces of state shape every
 * later bind, and both are set through the IGroupControlAdapter callbacks. The focused group id
 * gives its row the top-style background, and the showActions flag shows or hides the time, mute
 * and status views. Person details for groupType 1 rows, and for some public accounts, come from
 * PersonLoader's cache. On a miss a load is queued and the fallback avatar is drawn until the row
 * is bound again.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.ui.adapter.inter.IGroupControlAdapter;
import com.melvenix.android.ui.avatarframe.control.AvatarFrameManager;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.GroupTransformer;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.im.group.PersonLoader;
import com.galvonex.im.group.filter.event.MsgUnReadCountDotDraggedEvent;
import com.galvonex.utils.GroupUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XTGroupCursorAdapterHelper implements IGroupControlAdapter {

    private Activity activity;
    /**
     * Defaults to true, so the time and mute views are visible until onCheckedChanged(false) is
     * called.
     */
    private boolean showActions = true;
    /**
     * Starts as an empty string rather than null, so the equals check in bindView works before any
     * selection is made.
     */
    private String focusGroupId = "";

    public XTGroupCursorAdapterHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupNameChanged(String groupId) {
        // Only stores the id; the highlight appears the next time each row is bound.
        focusGroupId = groupId;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        this.showActions = checked;
    }

    /**
     * Called once per visible row with its position and the adapter's total count; position and
     * count are used only to decide the divider. Most views are set on both branches of each
     * check, because the holder may still carry values from another group.
     */
    public void bindView(final XTGroupCursorAdapter.GroupHolder holder, Context context, final Group group, int position, int count) {
        holder.baseHolder.resetViews();
        // 更新未读计数
        holder.baseHolder.bindUnreadBadge(group,
                (state, badge, targetView) -> {
                    // 5: 未读角标被拖拽消除
                    if (state == 5) {
                        // Hides the badge at once, then posts the state and group on the bus for
                        // other listeners.
                        holder.baseHolder.hideUnreadBadge();
                        BusProvider.post(new MsgUnReadCountDotDraggedEvent(state, group));
                    }
                });

        holder.baseHolder.setGroup(group, false);
        // 是否稍后处理
        if (!TextUtils.isEmpty(group.params)) {
            // Only groupType 1 to 4 can show the marker. Params is parsed as JSON and laterDeal
            // must equal 1: {"laterDeal":1} shows it, while a missing key reads as 0 and hides it.
            if (group.groupType == 2 || group.groupType == 1
                    || group.groupType == 3
                    || group.groupType == 4) {
                // If params is not valid JSON, the exception is swallowed and the visibility is
                // left as it was.
                try {
                    JSONObject obj = new JSONObject(group.params);
                    int isShowLayout = obj.optInt("laterDeal");
                    holder.baseHolder.setLaterDealVisibility(isShowLayout == 1 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    // ignore
                }
            } else {
                holder.baseHolder.setLaterDealVisibility(View.GONE);
            }
        } else {
            holder.baseHolder.setLaterDealVisibility(View.GONE);
        }


        // Cleared first so no text or background from a previous row survives before the
        // external-group branch decides whether to show it.
        TextView done = holder.baseHolder.getOrgFlagView();
        done.setVisibility(View.GONE);
        done.setBackground(null);
        done.setText("");

        // 名称
        if (group.isPublicAccount()) {
            // Public accounts prefer the localized name parsed from i18nNames and fall back to
            // groupName when that is empty.
            String name = I18nParseHelper.getName(group.i18nNames);
            holder.baseHolder.setGroupName(TextUtils.isEmpty(name) ? group.groupName : name);
        } else {
            holder.baseHolder.setGroupName(group.groupName);
        }

        CooperationHelper.resetFlagView(holder.baseHolder.getOrgFlagView());

        // 外联群的标记
        if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith(MelvenixConfiguration.extSuffix)) {
            // Ids ending with the configured external suffix skip updateGroupFlag. For these,
            // groupType 1 binds a flag from firstUserEid (null when there is no user eid map),
            // groupType 2 shows the blue business label, and other types leave the flag hidden.
            if (group.groupType == 1) {
                String fid = null;
                if (group.getUserEidMap() != null) {
                    fid = group.firstUserEid;
                }

                CooperationHelper.bindOrgFlag(done, fid);
            } else if (group.groupType == 2) {
                done.setText(R.string.ext_text_business);
                done.setTextColor(context.getColor(R.color.v10_blue_common_3));
                done.setBackgroundResource(R.drawable.v10_chat_flag_blue);
                done.setVisibility(View.VISIBLE);
            }
        } else {
            holder.baseHolder.updateGroupFlag(group);
        }

        // 头像框
        boolean frameEnabled = UserGroupPrefs
                .getInstance().isAvatarFrameSwitch();
        // Starts from the user preference; the groupType 1 branch can narrow it further to rows
        // that also resolve a frame URL.
        holder.baseHolder.setAvatarFrameVisibility(frameEnabled ? View.VISIBLE : View.GONE);
        if (group.groupType == 1) {
            // For groupType 1 the groupId is the key into the person cache.
            PersonDetail detail = PersonLoader.INSTANCE.getCachedPerson(group.groupId);

            // On a cache miss, a load is queued and the fallback avatar is drawn with an empty
            // status; no detail-based name, avatar or frame is applied in this pass.
            if (detail == null) {
                PersonLoader.INSTANCE.enqueueLoad(group.groupId);
                holder.baseHolder.avatarView.setImageDrawable(null);
                bindAvatar(group, holder, "");
            } else {
                detail.adjustOrgName();
                // Stores the detail on the group so later readers of mToPersonDetail get the
                // cached person.
                group.mToPersonDetail = detail;
                // The photo URL is requested at the pixel size of the 45dp dimension, and the work
                // status is passed along with it.
                holder.baseHolder.loadAvatarOrDefault(ImageLoaderUtils.addSpecToUrl(detail.photoUrl,
                        activity.getResources().getDimensionPixelSize(R.dimen.dimen_45_dp)), detail.workStatus);
                holder.baseHolder.setPersonName(detail.name);
                bindAvatar(group, holder, detail.workStatus);

                if (!StringUtils.isEmpty(detail.remark)) {
                    holder.baseHolder.setGroupName(detail.remark);
                }

                holder.baseHolder.setGroupName(detail.getDisplayName());

                AvatarFrameManager manager = AvatarFrameManager.Companion.getInstance();
                String url = manager.resolveAvatarUrl(detail, group.groupId, true);

                // The frame shows only when the preference is on and the manager resolved a
                // non-empty URL for this person.
                if (frameEnabled && !TextUtils.isEmpty(url)) {
                    holder.baseHolder.setAvatarFrameVisibility(View.VISIBLE);
                    holder.baseHolder.setAvatarFrameUrl(url);
                } else {
                    holder.baseHolder.setAvatarFrameVisibility(View.GONE);
                }

                if (detail.isAiEmp()) {
                    holder.baseHolder.showAiTag();
                }
            }
        } else {
            // Rows outside groupType 1 never show a frame and always get the fallback avatar.
            holder.baseHolder.setAvatarFrameVisibility(View.GONE);
            holder.baseHolder.avatarView.setImageDrawable(null);
            bindAvatar(group, holder, "");

            // Some public accounts are also queued into the person cache, skipping robot groups
            // and ids starting with "Android_"; nothing from the detail is drawn here.
            if (group.isPublicAccount() && !group.isRobotPublicGroup() && !group.groupId.startsWith("Android_")) {
                PersonDetail detail = PersonLoader.INSTANCE.getCachedPerson(group.groupId);
                if (detail == null) {
                    PersonLoader.INSTANCE.enqueueLoad(group.groupId);
                }
            }
        }

        holder.baseHolder.setGroupState(GroupUtils.getGroupState(group));

        if (group.isTop()) {
            holder.baseHolder.setRootBackgroundResource(R.drawable.v10_selector_listview_item_top);
        } else {
            holder.baseHolder.setRootBackgroundResource(R.drawable.v10_selector_listview_item);
        }
        // Turns a null id passed to onGroupNameChanged back into an empty string so the equals
        // call below cannot fail.
        if (TextUtils.isEmpty(focusGroupId)) {
            focusGroupId = "";
        }
        // The focused row reuses the top background, except when FoldUIConfigUtils reports the
        // activity as a fold activity.
        if (focusGroupId.equals(group.groupId) && !FoldUIConfigUtils.isFoldActivity(activity)) {
            holder.baseHolder.setRootBackgroundResource(R.drawable.v10_selector_listview_item_top);
        }

        // When actions are shown, status is INVISIBLE so it keeps its space; when hidden, all
        // three views are GONE.
        if (showActions) {
            holder.baseHolder.setTimeVisibility(View.VISIBLE);
            holder.baseHolder.setMuteVisibility(View.VISIBLE);
            holder.baseHolder.setStatusVisibility(View.INVISIBLE);
        } else {
            holder.baseHolder.setTimeVisibility(View.GONE);
            holder.baseHolder.setMuteVisibility(View.GONE);
            holder.baseHolder.setStatusVisibility(View.GONE);
        }

        holder.baseHolder.setGroupContent(group, GroupTransformer.getGroupContent(group));
        // Hides the divider on the last row, for example position 9 with a count of 10. The
        // INVALID_POSITION guard matters when count is 0, since -1 would otherwise equal count -
        // 1.
        if (position != ListView.INVALID_POSITION && position == count - 1) {
            holder.baseHolder.setDividerVisibility(View.INVISIBLE);
        } else {
            holder.baseHolder.setDividerVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the name and default icon for bindGroupAvatar. Robot public groups get the robot
     * head. groupType 1 gets the people icon, unless it is a chat-box invented group. Other groups
     * get the group icon, unless they are invented groups, which take their icon from
     * InventGroupAttrs.
     */
    private void bindAvatar(Group group, XTGroupCursorAdapter.GroupHolder holder, String status) {
        final Pair<String, Integer> pair;
        // Invented groups take their title from InventGroupAttrs, keyed by groupId, instead of
        // using groupName.
        String groupName = group.isInventGroup() ? InventGroupAttrs.findByKey(group.groupId).getTitle() : group.groupName;
        if (group.isRobotPublicGroup()) {
            pair = new Pair<>(groupName, R.drawable.robot_default_head_img);
        } else if (group.groupType == 1) {
            if (group.isChatBoxInventGroup()) {
                pair = new Pair<>(groupName, InventGroupAttrs.findByKey(group.groupId).getIconRes());
            } else {
                pair = new Pair<>(groupName, R.drawable.common_img_people);
            }
        } else {
            if (group.isInventGroup()) {
                pair = new Pair<>(groupName, InventGroupAttrs.findByKey(group.groupId).getIconRes());
            } else {
                pair = new Pair<>(groupName, R.drawable.common_img_group);
            }
        }

        holder.baseHolder.bindGroupAvatar(group, pair.first, pair.second, status);
    }

    /**
     * Read by XTGroupListAdapter so that the focused top group is kept when top rows are folded.
     */
    public String getFocusGroupId() {
        return focusGroupId;
    }

}
