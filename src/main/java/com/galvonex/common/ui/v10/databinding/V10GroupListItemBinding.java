/*
 * Binds the sixteen views of the v10_group_list_item row layout to typed public fields, such as
 * the avatar, name, last message, time and unread count. inflate builds the row and passes it to
 * bind; bind can also wrap a row that was inflated elsewhere. bind resolves every id in a fixed
 * order and builds the binding only when all are found, otherwise throwing a NullPointerException
 * naming the first missing one. Some field names differ from their ids: diverLine comes from
 * common_item_withavatar_diverline, noticeContainer from ll_notice_container, and unreadParent
 * from ll_unread_parent. Search by the id name when tracing one to the layout.
 */
package com.galvonex.common.ui.v10.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.common.ui.v10.R;

public final class V10GroupListItemBinding implements ViewBinding {
    /**
     * Root returned by getRoot; unlike the titlebar bindings, this class has no separate public
     * field for the root.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final ImageView avatarFrame;

    @NonNull
    public final FrameLayout avatarLayout;

    @NonNull
    public final View diverLine;

    @NonNull
    public final ImageView favoriteIvIcon;

    @NonNull
    public final TextView groupClassIcon;

    @NonNull
    public final TextView groupName;

    @NonNull
    public final ImageView iconMuteNotice;

    @NonNull
    public final TextView lastMsg;

    @NonNull
    public final LinearLayout noticeContainer;

    @NonNull
    public final LinearLayout unreadParent;

    @NonNull
    public final ImageView markLaterFlag;

    @NonNull
    public final RelativeLayout msgLayout;

    @NonNull
    public final TableLayout tableLayout;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView unReadMsgCount;

    /**
     * Private, so bind is the only source of instances, and it passes only views it has already
     * confirmed are non-null.
     */
    private V10GroupListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar,
            @NonNull ImageView avatarFrame, @NonNull FrameLayout avatarLayout,
            @NonNull View diverLine, @NonNull ImageView favoriteIvIcon,
            @NonNull TextView groupClassIcon, @NonNull TextView groupName,
            @NonNull ImageView iconMuteNotice, @NonNull TextView lastMsg,
            @NonNull LinearLayout noticeContainer, @NonNull LinearLayout unreadParent,
            @NonNull ImageView markLaterFlag, @NonNull RelativeLayout msgLayout,
            @NonNull TableLayout tableLayout, @NonNull TextView time,
            @NonNull TextView unReadMsgCount) {
        this.rootLayout = rootView;
        this.avatar = avatar;
        this.avatarFrame = avatarFrame;
        this.avatarLayout = avatarLayout;
        this.diverLine = diverLine;
        this.favoriteIvIcon = favoriteIvIcon;
        this.groupClassIcon = groupClassIcon;
        this.groupName = groupName;
        this.iconMuteNotice = iconMuteNotice;
        this.lastMsg = lastMsg;
        this.noticeContainer = noticeContainer;
        this.unreadParent = unreadParent;
        this.markLaterFlag = markLaterFlag;
        this.msgLayout = msgLayout;
        this.tableLayout = tableLayout;
        this.time = time;
        this.unReadMsgCount = unReadMsgCount;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passing the list's parent with attachToParent false gives the row layout params from that
     * parent while leaving attachment to the caller. With true, the root is added through addView,
     * which throws NullPointerException if parent is null.
     */
    @NonNull
    public static V10GroupListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.v10_group_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Before each lookup, the id is written to id, so a break leaves it holding the view that was
     * not found. For example, if mark_later_flag is absent, eleven lookups succeed, the twelfth
     * returns null, and the exception names mark_later_flag. Lookups after the first failure are
     * never tried, so only one missing id is reported per call.
     */
    @NonNull
    public static V10GroupListItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id_2.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id_2.avatar_frame;
            ImageView avatarFrame = ViewBindings.findChildViewById(rootView, id);
            if (avatarFrame == null) {
                break missingId;
            }

            id = R.id_2.avatar_layout;
            FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
            if (avatarLayout == null) {
                break missingId;
            }

            id = R.id_2.common_item_withavatar_diverline;
            View diverLine = ViewBindings.findChildViewById(rootView, id);
            if (diverLine == null) {
                break missingId;
            }

            id = R.id_2.favorite_iv_icon;
            ImageView favoriteIvIcon = ViewBindings.findChildViewById(rootView, id);
            if (favoriteIvIcon == null) {
                break missingId;
            }

            id = R.id_2.group_class_icon;
            TextView groupClassIcon = ViewBindings.findChildViewById(rootView, id);
            if (groupClassIcon == null) {
                break missingId;
            }

            id = R.id_2.group_name;
            TextView groupName = ViewBindings.findChildViewById(rootView, id);
            if (groupName == null) {
                break missingId;
            }

            id = R.id_2.icon_mute_notice;
            ImageView iconMuteNotice = ViewBindings.findChildViewById(rootView, id);
            if (iconMuteNotice == null) {
                break missingId;
            }

            id = R.id_2.last_msg;
            TextView lastMsg = ViewBindings.findChildViewById(rootView, id);
            if (lastMsg == null) {
                break missingId;
            }

            id = R.id_2.ll_notice_container;
            LinearLayout noticeContainer = ViewBindings.findChildViewById(rootView, id);
            if (noticeContainer == null) {
                break missingId;
            }

            id = R.id_2.ll_unread_parent;
            LinearLayout unreadParent = ViewBindings.findChildViewById(rootView, id);
            if (unreadParent == null) {
                break missingId;
            }

            id = R.id_2.mark_later_flag;
            ImageView markLaterFlag = ViewBindings.findChildViewById(rootView, id);
            if (markLaterFlag == null) {
                break missingId;
            }

            id = R.id_2.msg_layout;
            RelativeLayout msgLayout = ViewBindings.findChildViewById(rootView, id);
            if (msgLayout == null) {
                break missingId;
            }

            id = R.id_2.tableLayout;
            TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
            if (tableLayout == null) {
                break missingId;
            }

            id = R.id_2.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id_2.un_read_msg_count;
            TextView unReadMsgCount = ViewBindings.findChildViewById(rootView, id);
            if (unReadMsgCount == null) {
                break missingId;
            }

            // The root is cast only here, after all sixteen lookups. A missing id is therefore
            // reported whatever the root type, while a root that has every id but is not a
            // RelativeLayout throws ClassCastException.
            return new V10GroupListItemBinding((RelativeLayout) rootView, avatar, avatarFrame,
                    avatarLayout, diverLine, favoriteIvIcon, groupClassIcon, groupName,
                    iconMuteNotice, lastMsg, noticeContainer, unreadParent, markLaterFlag,
                    msgLayout, tableLayout, time, unReadMsgCount);
        }
        // getResourceName converts the failing integer id into its package-qualified name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
