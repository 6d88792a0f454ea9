package com.galvonex.ui.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.core.foundation.R;

/**
 * Description: 会话（群组）列表项视图容器，在联系人列表项上显示群组名称、内容和标识
 */
public class GroupHolder extends ContactInfoHolder {

    private Group group;

    /**
     * The contact row layout is inflated into the given item itself.
     */
    public GroupHolder(Context context, ViewGroup itemView) {
        super(context, LayoutInflater.from(context).inflate(R.layout.v8_contact_list_item, itemView, true));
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
