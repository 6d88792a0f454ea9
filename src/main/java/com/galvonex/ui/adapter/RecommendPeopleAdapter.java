/*
 * Binds a list of recommended partners into recycled list rows that show an avatar, department and
 * job title, company, gender, a message line, an unread dot and one action button. getView reads
 * one RecommendPartnerInfo and fills the shared fields first. It then picks the bottom text and
 * the button state from where the record came from (isRecommendContact) and from its numeric
 * status. Button presses are not handled here: the row's position is passed to the
 * OnItemTextViewClicked given to setListener. bindAddButton is the one routine every branch uses
 * to put the button into its add state.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.utils.ViewUtil;

import java.util.List;

public class RecommendPeopleAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied, so getCount and getView read whatever the caller's list
     * holds at the moment the list view asks.
     */
    private List<RecommendPartnerInfo> partners;
    private Context context;
    /**
     * Receives the position of the row whose add or accept button was pressed; it stays null until
     * setListener is called.
     */
    private OnItemTextViewClicked listener;

    /**
     * 单击按钮接口
     */
    public interface OnItemTextViewClicked {
        /**
         * Called with the row position whenever the button is in its add state, whatever the row's
         * source or status.
         */
        void onAddClick(int position);

        /**
         * Called with the row position only from the status 2 branch of an externally added row.
         */
        void onAcceptClick(int position);
    }

    /**
     * The context is used to inflate rows, load avatars and look up colors.
     */
    public RecommendPeopleAdapter(Context context, List<RecommendPartnerInfo> partners) {
        this.context = context;
        this.partners = partners;
    }

    @Override
    public int getCount() {
        return partners.size();
    }

    @Override
    public Object getItem(int i) {
        return partners.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the row's place in the list rather than
        // the partner.
        return i;
    }

    /**
     * 设置添加监听器
     *
     * @param listener
     */
    public void setListener(OnItemTextViewClicked listener) {
        // Replaces any earlier listener; click handlers read this field at click time, so rows
        // that are already bound use the new one too.
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may be a row last used for another partner, so each property the code below
        // does not set keeps that partner's value.
        RecommendPartnerInfo partner = partners.get(position);
        RecommendPeopleHolder holder;
        View view;
        if (convertView == null) {
            // A fresh row stores its holder as the view tag, so recycled passes can skip the
            // findViewById lookups.
            view = LayoutInflater.from(context)
                    .inflate(R.layout.recommend_item_new_outer_friend, null);
            holder = new RecommendPeopleHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled rows carry the holder that was set when they were created.
            holder = (RecommendPeopleHolder) view.getTag();
        }
        // 显示头像
        String photo = ImageUtils.getAvatarUrl(partner.getPhotoUrl());
        ImageLoaderUtils.loadImageNoFade(context, photo, holder.avatar,
                R.drawable.common_img_people);
        // 显示卡片小icon
        if (partner.getStatus() == 6) {
            // Status 6 is also the value that later shows the already-added label, so the card
            // icon and the button agree; every other status gets the grey icon.
            holder.cardIcon.setImageResource(R.drawable.contact_tip_wai_label);
        } else {
            holder.cardIcon.setImageResource(R.drawable.extfriend_tips_grey);
        }

        // 显示部门和职务信息：有可能两个都没有
        ViewUtil.showText(partner.getDepartment(), holder.firstContent);
        ViewUtil.showText(partner.getJobTitle(), holder.secondContent);
        // The divider between department and job title shows only when both are non-blank. For
        // example, department "Sales" with an empty job title hides it.
        if (partner.getJobTitle() != null && !StringUtils.isBlank(partner.getJobTitle())
                && partner.getDepartment() != null && !StringUtils.isBlank(partner.getDepartment())) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // 显示公司信息
        String company = null;
        // A blank company name, or one equal to the app's extfriend_recommend_unsetting string, is
        // replaced by the not_join_team string.
        if (!StringUtils.isBlank(partner.getCompanyName())
                && !AndroidUtils.getStringRes(R.string.extfriend_recommend_unsetting).equals(partner.getCompanyName())) {
            company = partner.getCompanyName();
        } else {
            company = AndroidUtils.getStringRes(R.string.not_join_team);
        }
        // The verified badge that follows checks the raw company name from the partner, not the
        // text chosen here.
        ViewUtil.showTextIf(true, company, holder.companyName);
        // 是否是已认证的
        ViewUtil.showImageIf(partner.isAuth() && !StringUtils.isBlank(partner.getCompanyName()),
                R.drawable.authentication_tip_mark, holder.companyIcon);
        /*
         * 显示姓名性别信息 隐藏时：set gone
         */
        if (partner.getGender() != null && !StringUtils.isBlank(partner.getGender())) {
            // Gender values other than MALE, FEMALE and SECRECY match no case and leave sexIcon as
            // it was.
            switch (partner.getGender()) {
                case "MALE":// 男
                    ViewUtil.showImageIf(true, R.drawable.profile_tip_male, holder.sexIcon);
                    break;
                case "FEMALE":// 女
                    ViewUtil.showImageIf(true, R.drawable.profile_tip_female, holder.sexIcon);
                    break;
                case "SECRECY":// 保密
                    holder.sexIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            // A null or blank gender hides the icon as GONE, so it takes no space.
            holder.sexIcon.setVisibility(View.GONE);
        }
        /**
         * 显示消息、按钮部分信息
         */
        if (partner.isRecommendContact()) {// 来自通讯录
            // 设置消息角标
            holder.redPoint.setVisibility(View.INVISIBLE);
            // 不显示性别
            holder.sexIcon.setVisibility(View.GONE);
            // 消息内容部分title和content分别显示
            ViewUtil.showText(null, holder.bottomTitle);
            // Contact-sourced rows ignore the message and show the contact_friend label, a colon
            // and the partner's name. The sex icon was hidden just above, even if the gender block
            // had shown it.
            ViewUtil.showText(
                    AndroidUtils.getStringRes(R.string.contact_friend) + ": " + partner.getName(),
                    holder.bottomContent);
            // The button is disabled, unclickable and unfocusable with no background, so it reads
            // as plain status text. The right padding becomes 0 while the left, top and bottom
            // values are kept.
            if (partner.getStatus() == 1) {// 待确认
                holder.actionButton
                        .setText(AndroidUtils.getStringRes(R.string.extfriend_recommend_unconfirm));
                // A disabled view does not deliver clicks, so a listener left from an earlier
                // add-state bind on this recycled row does not fire.
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
                holder.actionButton.setFocusable(false);
                // 设置字体
                holder.actionButton.setTextColor(context.getResources().getColor(
                        R.color.fc3_50));
                // 设置背景
                holder.actionButton.setBackgroundResource(0);
                // 设置内边距
                holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
                        holder.actionButton.getPaddingTop(), 0,
                        holder.actionButton.getPaddingBottom());
            } else if (partner.getStatus() == 6) {// 已添加
                // Same disabled look as the status 1 branch, but with the fc3 color instead of
                // fc3_50.
                holder.actionButton
                        .setText(AndroidUtils.getStringRes(R.string.already_add));
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
                holder.actionButton.setFocusable(false);
                // 设置背景
                holder.actionButton.setBackgroundResource(0);
                // 设置字体
                holder.actionButton.setTextColor(context.getResources().getColor(
                        R.color.fc3));
                // 设置内边距
                holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
                        holder.actionButton.getPaddingTop(), 0,
                        holder.actionButton.getPaddingBottom());
            } else {
                // Any other status on a contact-sourced row, such as 0, 2 or 4, gets the add
                // button.
                bindAddButton(position, holder);
            }
        } else {// 外部添加
            // 设置消息角标
            if (!partner.isRead() && (partner.isRead() || !Me.get().getUserId().equals(partner.getFromUserId()))) {// 未读显示
                // The condition reduces to "unread and not sent by the current user," so a message
                // the user sent never shows the dot.
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                // shift between read and unread.
                holder.redPoint.setVisibility(View.INVISIBLE);
            }
            // 消息内容部分title和content分别显示
            if (partner.getMsg() != null && !StringUtils.isBlank(partner.getMsg())) {
                String content = "";
                // The content is prefixed with the "me" string when the current user sent it and
                // the "other" string otherwise. For example, "hi" from someone else becomes the
                // other string + ": hi"; the title is cleared in both cases.
                if (Me.get().getUserId().equals(partner.getFromUserId())) {
                    ViewUtil.showText(null, holder.bottomTitle);
                    content = "" + AndroidUtils.getStringRes(R.string.me);
                } else {
                    ViewUtil.showText(null, holder.bottomTitle);
                    content = "" + AndroidUtils.getStringRes(R.string.other);
                }
                ViewUtil.showText(content + ": " + partner.getMsg(), holder.bottomContent);
            } else {
                // A null or blank message still writes content (one space, or a space plus the
                // blank text), so text from a recycled row is overwritten.
                ViewUtil.showText(partner.getMsg() == null ? " " : " " + partner.getMsg(), holder.bottomContent);
            }

            // Only statuses 0, 1, 2, 4 and 6 set the button here; other values leave it as the
            // recycled row had it.
            switch (partner.getStatus()) {
                case 0:
                    // With no message, status 0 falls back to the contact_friend label used by
                    // contact rows, replacing the space written above.
                    bindAddButton(position, holder);
                    if (partner.getMsg() == null || StringUtils.isBlank(partner.getMsg())) {
                        ViewUtil.showText(null, holder.bottomTitle);
                        ViewUtil.showText(
                                AndroidUtils.getStringRes(R.string.contact_friend) + ": " + partner.getName(),
                                holder.bottomContent);
                    }
                    break;
                case 1:// 待确认
                    // Status 1 still gets a live add button. Later showText calls win: when the
                    // current user is the sender, the already-sent text replaces the
                    // contact_friend fallback set for a blank extId.
                    bindAddButton(position, holder);
                    if (partner.getExtId() == null || StringUtils.isBlank(partner.getExtId())) {
                        ViewUtil.showText(null, holder.bottomTitle);
                        ViewUtil.showText(AndroidUtils.getStringRes(R.string.contact_friend)
                                + ": " + partner.getName(), holder.bottomContent);
                    }
                    if (Me.get().getUserId().equals(partner.getFromUserId())) {
                        ViewUtil.showText(null, holder.bottomTitle);
                        ViewUtil.showText(AndroidUtils.getStringRes(R.string.new_outer_friend_list_add_already_send), holder.bottomContent);
                    }
                    break;
                case 2:// 待接受
                    // Restores symmetric padding and a background. For example, a recycled
                    // disabled row with left 12 and right 0 gets 12 on both sides again.
                    holder.actionButton.setText(AndroidUtils.getStringRes(R.string.accept));
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setClickable(true);
                    holder.actionButton.setFocusable(true);
                    // 设置内边距
                    holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
                            holder.actionButton.getPaddingTop(),
                            holder.actionButton.getPaddingLeft(),
                            holder.actionButton.getPaddingBottom());
                    // 设置字体
                    holder.actionButton.setTextColor(context.getResources().getColor(
                            R.color.fc6));
                    // 设置背景
                    holder.actionButton.setBackgroundResource(R.drawable.bg_male_btn);
                    // Captures this bind's position; the next bind of the recycled view replaces
                    // the listener.
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAcceptClick(position);
                        }
                    });
                    break;
                case 6:
                    holder.actionButton
                            .setText(AndroidUtils.getStringRes(R.string.already_add));
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setClickable(false);
                    holder.actionButton.setFocusable(false);
                    // 设置背景
                    holder.actionButton.setBackgroundResource(0);
                    // 设置字体
                    holder.actionButton.setTextColor(context.getResources().getColor(
                            R.color.fc3));
                    // 设置内边距
                    holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
                            holder.actionButton.getPaddingTop(), 0,
                            holder.actionButton.getPaddingBottom());
                    // The accept notice replaces the message text only when the partner's extId
                    // equals the current user's extId.
                    if (Me.get().getExtId().equals(partner.getExtId())) {
                        ViewUtil.showText(null, holder.bottomTitle);
                        ViewUtil.showText(AndroidUtils.getStringRes(R.string.new_outer_friend_list_accept), holder.bottomContent);
                    }
                    break;
                // Shows the rejected label only when the current user's extId matches
                // invitedExtId; otherwise the row gets a live add button and the reject notice.
                case 4:
                    // 已拒绝
                    if (Me.get().getExtId().equals(partner.getInvitedExtId())) {
                        holder.actionButton.setText(AndroidUtils.getStringRes(R.string.already_reject));
                        holder.actionButton.setEnabled(false);
                        holder.actionButton.setClickable(false);
                        holder.actionButton.setFocusable(false);
                        // 设置字体颜色
                        holder.actionButton.setTextColor(context.getResources().getColor(
                                R.color.fc3_50));
                        // 设置背景
                        holder.actionButton.setBackgroundResource(0);
                        // 设置内边距
                        holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
                                holder.actionButton.getPaddingTop(), 0,
                                holder.actionButton.getPaddingBottom());
                    } else {// 拒绝
                        bindAddButton(position, holder);
                        ViewUtil.showText(null, holder.bottomTitle);
                        ViewUtil.showText(AndroidUtils.getStringRes(R.string.new_outer_friend_list_reject), holder.bottomContent);
                    }
                    break;
            }
        }
        // 显示姓名
        if (!StringUtils.isBlank(partner.getName())) {
            // The name is written after every status branch; both sides of the blank check make
            // the same call.
            ViewUtil.showTextIf(true, partner.getName(), holder.name);
        } else {
            ViewUtil.showTextIf(true, partner.getName(), holder.name);
        }
        return view;
    }

    /**
     * 动态绑定添加按钮
     */
    private void bindAddButton(final int position, RecommendPeopleHolder holder) {
        // Resets every property the disabled states change (text, enabled, clickable, focusable,
        // color, background, right padding and listener), so a recycled disabled row becomes a
        // working add button. The right padding is copied from the left.
        holder.actionButton.setText(AndroidUtils.getStringRes(R.string.extfriend_recommend_add));
        holder.actionButton.setEnabled(true);
        holder.actionButton.setClickable(true);
        holder.actionButton.setFocusable(true);
        // 设置字体颜色
        holder.actionButton.setTextColor(context.getResources().getColor(
                R.color.fc1));
        // 设置背景
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
        // 设置内边距
        holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(),
                holder.actionButton.getPaddingTop(),
                holder.actionButton.getPaddingLeft(),
                holder.actionButton.getPaddingBottom());
        // Reads the listener field at click time, so setListener must have been called before the
        // tap.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(position);
            }
        });
    }

    /**
     * 通讯录的ViewHolder
     */
    private class RecommendPeopleHolder {
        // 最外层布局
        private LinearLayout mainLayout;
        // 头像
        private ImageView avatar;
        // 第一层
        private TextView name;
        /**
         * Drawable depends on whether the status is 6.
         */
        private ImageView cardIcon;
        private ImageView sexIcon;
        // 第二层
        private TextView firstContent;
        private TextView secondContent;
        /**
         * Visible only when both department and job title are non-blank.
         */
        private View divider;
        // 第三层
        private ImageView companyIcon;
        /**
         * Receives either the company name or the not_join_team string.
         */
        private TextView companyName;
        // 第四层
        private TextView bottomTitle;
        /**
         * Holds the message, a notice string or the contact_friend label, depending on source and
         * status.
         */
        private TextView bottomContent;
        // 红点
        private ImageView redPoint;
        // 行动按钮
        private TextView actionButton;
        // 部门名称行
        private View deptLine;


        /**
         * 初始化view视图
         *
         * @param view
         */
        public RecommendPeopleHolder(View view) {
            // 最外层布局
            mainLayout = view.findViewById(R.id.lv_item_main);
            // 头像
            avatar = view.findViewById(R.id.iv_avatar);
            // 第一层
            name = view.findViewById(R.id.tv_mid_1st_name);
            cardIcon = view.findViewById(R.id.iv_mid_1st_card);
            sexIcon = view.findViewById(R.id.iv_mid_1st_sex);
            // 第二层
            firstContent = view.findViewById(R.id.tv_mid_sec_col_1_content);
            divider = view.findViewById(R.id.tv_mid_sec_col_divide_line);
            secondContent = view.findViewById(R.id.tv_mid_sec_col_2_content);
            // 第三层
            companyName = view.findViewById(R.id.tv_mid_3rd_company_name);
            companyIcon = view.findViewById(R.id.iv_mid_3rd_company_icon);
            // 第四层
            bottomTitle = view.findViewById(R.id.tv_bottom_title);
            bottomContent = view.findViewById(R.id.tv_bottom_content);
            // 行动按钮
            actionButton = view.findViewById(R.id.item_button);
            // 红点
            redPoint = view.findViewById(R.id.iv_red_point);
            // 部门名称行
            deptLine = view.findViewById(R.id.ll_dept_name_line);
        }
    }
}
