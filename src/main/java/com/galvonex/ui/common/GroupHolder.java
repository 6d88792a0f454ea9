package com.galvonex.ui.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alnedex.im.func_skin.SkinManager;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.core.foundation.R;
import com.melvenix.android.image.ImageLoaderUtils;

import badgeview.Badge;
import badgeview.QBadgeView;

/**
 * Description: 会话（群组）列表项视图容器，在联系人列表项上显示群组名称、内容和标识
 */
public class GroupHolder extends ContactInfoHolder {

    /**
     * What a conversation row shows on its right: the last message time, and whether the group
     * is muted.
     */
    public static class GroupState {
        public final String time;
        public final boolean undisturbed;

        public GroupState(String time, boolean undisturbed) {
            this.time = time;
            this.undisturbed = undisturbed;
        }
    }

    private Group group;
    private Badge unreadBadge;
    private boolean undisturbed;
    private final ImageView avatarFrameView;
    private final TextView laterDealView;
    private final ImageView muteIcon;

    /**
     * The contact row layout is inflated into the given item itself, bound as CommonListItem binds its
     * other rows, so that a binding layout holding the item leaves the row's tagged views alone.
     */
    public GroupHolder(Context context, ViewGroup itemView) {
        super(context, DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.v8_contact_list_item, itemView, true).getRoot());
        avatarFrameView = itemView.findViewById(R.id.iv_avatar_frame);
        laterDealView = itemView.findViewById(R.id.tv_later_deal);
        muteIcon = itemView.findViewById(R.id.iv_group_mute);
    }

    /**
     * Unread count on the avatar: a dot for a muted group, the number otherwise ("99+" above 99),
     * nothing when all is read. Dragging the badge away reports to listener.
     */
    public void bindUnreadBadge(Group group, Badge.OnDragStateChangedListener listener) {
        if (unreadBadge == null) {
            unreadBadge = new QBadgeView(context)
                    .bindTarget(avatarView)
                    .setBadgeBackgroundColor(SkinManager.INSTANCE.getColor(R.color.red_common_2))
                    .setBadgeTextSize(10, true)
                    .setBadgePadding(4, true)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setShowShadow(false);
        }
        unreadBadge.setOnDragStateChangedListener(listener);
        if (group == null || group.unreadCount <= 0) {
            unreadBadge.hide(false);
        } else if (group.isUndisturbedMessage()) {
            unreadBadge.setBadgeNumber(-1);
        } else if (group.unreadCount > 99) {
            unreadBadge.setBadgeText("99+");
        } else {
            unreadBadge.setBadgeNumber(group.unreadCount);
        }
    }

    public void hideUnreadBadge() {
        if (unreadBadge != null) {
            unreadBadge.hide(false);
        }
    }

    /**
     * The "later" mark of a conversation set aside for later.
     */
    public void setLaterDealVisibility(int visibility) {
        laterDealView.setVisibility(visibility);
    }

    public void setAvatarFrameVisibility(int visibility) {
        avatarFrameView.setVisibility(visibility);
    }

    public void setAvatarFrameUrl(String url) {
        ImageLoaderUtils.resetImage(context, url, avatarFrameView);
    }

    /**
     * Shows the group's last message time and remembers whether it is muted, for
     * setMuteVisibility.
     */
    public void setGroupState(GroupState state) {
        setTimeText(state.time);
        undisturbed = state.undisturbed;
    }

    /**
     * The mute icon shows only for a muted group; other groups keep it hidden.
     */
    public void setMuteVisibility(int visibility) {
        muteIcon.setVisibility(undisturbed ? visibility : View.GONE);
    }

    /**
     * The avatar of a group: its own image, defaultIcon while none loads, name read out for
     * accessibility, and the work status when one is given.
     */
    public void bindGroupAvatar(Group group, String name, int defaultIcon, String workStatus) {
        setAvatarName(name);
        showAvatarAndStatus(group, defaultIcon, workStatus);
    }

    /**
     * Puts the group's notify description (mention or announcement) in front of the content,
     * highlighted in notifyColor, or in the default orange when notifyColor is 0.
     */
    public static void applyNotifyText(int notifyColor, Group group, TextView textView, String content) {
        if (textView == null) {
            return;
        }
        String text = content == null ? "" : content;
        if (group == null || TextUtils.isEmpty(group.notifyDesc)
                || !(group.isHasMention() || group.isHasAnnouncement())) {
            textView.setText(text);
            return;
        }
        int color = notifyColor != 0 ? notifyColor
                : textView.getContext().getColor(R.color.v10_orange_common_2);
        SpannableStringBuilder builder = new SpannableStringBuilder(group.notifyDesc);
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        textView.setText(builder);
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Clears what a recycled row may still show from the previous group.
     */
    public void resetViews() {
        group = null;
        setFirstLineText("");
        setSecondLineText("");
        setSecondLineVisibility(View.VISIBLE);
        getOrgFlagText().setVisibility(View.GONE);
        setGroupClassFlag(false);
        setStatusVisibility(View.GONE);
    }

    /**
     * With showGroupFlag the dept / external / org tag of the group is shown, otherwise hidden.
     */
    public void setGroup(Group group, boolean showGroupFlag) {
        this.group = group;
        if (showGroupFlag && group != null) {
            updateGroupFlag(group);
        } else {
            setGroupClassFlag(false);
        }
    }

    public void setGroupName(String groupName) {
        setFirstLineText(groupName);
    }

    public void setPersonName(String personName) {
        setFirstLineText(personName);
    }

    /**
     * Shows the title and the group avatar (defaultIcon while none loads), and the work status
     * when one is given.
     */
    public void setTitle(Group group, String title, int defaultIcon, String workStatus) {
        setFirstLineText(title);
        showAvatarAndStatus(group, defaultIcon, workStatus);
    }

    private void showAvatarAndStatus(Group group, int defaultIcon, String workStatus) {
        setGroupAvatar(group, defaultIcon);
        if (TextUtils.isEmpty(workStatus)) {
            setStatusVisibility(View.GONE);
        } else {
            getContactStatusContent().setText(workStatus);
            setStatusVisibility(View.VISIBLE);
        }
    }

    /**
     * A draft wins over the content.
     */
    public void setGroupContent(Group group, String content) {
        if (group != null && !TextUtils.isEmpty(group.draftMsg)) {
            setDraftOrLastMessage(group);
        } else {
            applyNotifyText(0, group, secondLineText, content);
        }
    }

    public void showAiTag() {
        showDigitalEmployeeFlag();
    }

    public TextView getOrgFlagView() {
        return getOrgFlagText();
    }

    public void setSubTitleVisibility(int visibility) {
        setSecondLineVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        setRightLayoutVisibility(visibility);
    }

    public void setCheckVisibility(int visibility) {
        setLeftCheckIconVisibility(visibility);
    }

    public void setDividerVisibility(int visibility) {
        setDividingLineVisibility(visibility);
    }
}
