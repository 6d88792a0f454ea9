/*
 * Binds data to one row of a shared list-item layout used for contacts, groups and files. The
 * constructor looks up each child view once from the inflated row. applyAttributes turns XML style
 * flags into visibility for the avatar, second and third lines, right button and right icon. The
 * other public methods set text, visibility, flags and images on those cached views, and group
 * rows read the Group model through updateGroupFlag, setGroupAvatar and setDraftOrLastMessage.
 * Several flag methods share the groupClassIcon label, so whichever runs last decides its text,
 * color and background.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.core.foundation.R;
import com.galvonex.ui.widget.TableLayoutColumnFix;

import transformations.CropCircleTransformation;

/**
 * Extends BaseHolder, which supplies the context and badgeView fields used below; every view field
 * is filled once in the constructor and keeps pointing at the same row views.
 */
public class ContactInfoHolder extends BaseHolder {
    /**
     * Display flags with their defaults; applyAttributes overwrites most of them from XML and uses
     * them to set view visibility, and no other method reads them.
     */
    private boolean showAvatar = true;
    private boolean showSecondText = true;
    private boolean showRightText = false;
    private boolean showOutterIcon = false;
    private boolean showThirdText = false;
    private boolean showRightArrow = false;
    private boolean showRightIcon = false;

    public ImageView avatarView;
    public TextView firstLineText, secondLineText;
    private ImageView outsideFriendsIcon;
    public TextView thirdText;

    public LinearLayout nameLayout;
    private ImageView rightIcon;
    private RelativeLayout avatarLayout;

    private ImageView rightArrow;
    private ImageView rightMore;
    public TextView rightBtn;
    private RelativeLayout rootView;
    private TextView managerIcon;
    private TextView partTimeText;
    private ImageView relationBottomIcon;
    private ImageView leftCheckIcon;
    private View secondLayout;
    private TextView createTimeText;
    private TextView fileSizeText;
    private TextView fileOwnerText;
    private TextView timeText;
    private ImageView commonItemAvatarTop;
    private View leftFirstAvatarLayout;
    private TextView groupClassIcon;
    private TextView groupClassConsumer;
    private RelativeLayout freeCallAndSendMsgRoot;
    private RelativeLayout rightOperateView;

    private ImageView freeCallIcon;
    private ImageView sendMsgIcon;
    private TextView contactPersonIcon;
    private TextView orgFlagText;
    private LinearLayout contactStatusLayout;
    private ImageView contactStatusIcon;
    private TextView contactStatusContent;
    private LinearLayout contactPersonDeleteLayout;
    private View dividingLine;
    private TextView shimoContent;
    private View chatRecordItemView;
    private ConstraintLayout itemView;
    private TableLayout tableLayout;
    /**
     * Screen density cached in the constructor; setFirstLineTextWithMaxWidth multiplies dp values
     * by it to get pixels.
     */
    private float density;

    /**
     * Looks up each child once so later binds avoid repeated findViewById; an id that the inflated
     * layout lacks leaves its field null. Three setters check for a null view, and the rest
     * require the view to be in the layout.
     */
    public ContactInfoHolder(Context context, View itemView) {
        super(context);
        this.avatarView = itemView.findViewById(R.id.avatar);
        this.firstLineText = itemView.findViewById(R.id.first_line_text);
        this.secondLineText = itemView.findViewById(R.id.second_line_text);
        this.rightBtn = itemView.findViewById(R.id.right_btn);
        this.thirdText = itemView.findViewById(R.id.third_text);
        this.leftCheckIcon = itemView.findViewById(R.id.left_check_icon);
        // The badge is built on avatarView, so the avatar must be looked up before this line and
        // must exist in the layout.
        this.badgeView = new BadgeView(avatarView.getContext(), avatarView);
        this.nameLayout = itemView.findViewById(R.id.llName);
        this.rightIcon = itemView.findViewById(R.id.right_icon);
        this.avatarLayout = itemView.findViewById(R.id.avatar_layout);
        this.rightArrow = itemView.findViewById(R.id.right_arrow);
        this.rightMore = itemView.findViewById(R.id.right_more);
        this.rootView = itemView.findViewById(R.id.root);
        this.managerIcon = itemView.findViewById(R.id.tv_icon_manager);
        this.partTimeText = itemView.findViewById(R.id.tv_part_time);
        this.relationBottomIcon = itemView.findViewById(R.id.relation__bottom_icon);
        this.secondLayout = itemView.findViewById(R.id.second_layout);
        this.createTimeText = itemView.findViewById(R.id.createTimeMin);
        this.fileOwnerText = itemView.findViewById(R.id.tv_fileowner);
        this.fileSizeText = itemView.findViewById(R.id.fileSize);
        this.timeText = itemView.findViewById(R.id.time);

        this.commonItemAvatarTop = itemView.findViewById(R.id.common_item_withavatar_iv_top);
        this.leftFirstAvatarLayout = itemView.findViewById(R.id.left_first_avatar_layout);
        this.groupClassIcon = itemView.findViewById(R.id.group_class_icon);

        this.groupClassConsumer = itemView.findViewById(R.id.group_class_consumer);
        this.freeCallAndSendMsgRoot = itemView.findViewById(R.id.rl_freecall_and_sendmsg_root);
        this.rightOperateView = itemView.findViewById(R.id.rl_right_operate_view);
        this.freeCallIcon = itemView.findViewById(R.id.iv_free_call);
        this.sendMsgIcon = itemView.findViewById(R.id.iv_send_msg);
        this.contactPersonIcon = itemView.findViewById(R.id.tv_contact_person_icon);
        this.orgFlagText = itemView.findViewById(R.id.org_flag);
        this.outsideFriendsIcon = itemView.findViewById(R.id.outside_friends_icon);
        this.contactStatusLayout = itemView.findViewById(R.id.contact_status_ll_root);
        this.contactStatusIcon = itemView.findViewById(R.id.contact_status_iv_icon);
        this.contactStatusContent = itemView.findViewById(R.id.contact_status_tv_content);
        this.contactPersonDeleteLayout = itemView.findViewById(R.id.contact_person_delete_btn);

        this.dividingLine = itemView.findViewById(R.id.dividing_line);
        this.shimoContent = itemView.findViewById(R.id.tvShimoContent);
        this.chatRecordItemView = itemView.findViewById(R.id.chatRecordItemView);
        // The itemView field is the inner ConstraintLayout; the lookup still runs on the
        // constructor parameter, which shadows the field inside this constructor.
        this.itemView = itemView.findViewById(R.id.cl_item_view);
        this.tableLayout = itemView.findViewById(R.id.tableLayout);
        // Sets the list item selector as the starting background; setRootBackgroundResource can
        // replace it later.
        rootView.setBackgroundResource(R.drawable.v10_selector_listview_item);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }

    public void setRightBtnClickable(boolean clickable) {
        rightBtn.setClickable(clickable);
    }


    /**
     * Reads the CommonListItem styleable from the row's XML attributes, then applies the
     * visibility flags. With null attrs only the default flags are applied, and the arrow, more
     * icon and right button keep their layout styling.
     */
    @Override
    public void applyAttributes(AttributeSet attrs) {
        // Zero means the attribute is absent, which keeps the avatar layout's own size, padding
        // and margins further down.
        int avatarLayoutHeight = 0;
        int avatarLayoutPadding = 0;
        int avatarLayoutMargin = 0;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
            if (ta != null) {
                // Each flag falls back to its current field value, so an absent attribute keeps
                // the default declared on the field.
                showAvatar = ta.getBoolean(R.styleable.CommonListItem_show_avator, showAvatar);
                showSecondText = ta.getBoolean(R.styleable.CommonListItem_show_second_text, showSecondText);
                showRightText = ta.getBoolean(R.styleable.CommonListItem_show_right_text, showRightText);
                showOutterIcon = ta.getBoolean(R.styleable.CommonListItem_show_outter_icon, showOutterIcon);
                showThirdText = ta.getBoolean(R.styleable.CommonListItem_show_third_text, showThirdText);
                showRightIcon = ta.getBoolean(R.styleable.CommonListItem_show_right_icon, showRightIcon);
                avatarLayoutHeight = ta.getDimensionPixelSize(R.styleable.CommonListItem_avatar_layout_height, 0);
                avatarLayoutPadding = ta.getDimensionPixelSize(R.styleable.CommonListItem_avatar_layout_padding, 0);
                avatarLayoutMargin = ta.getDimensionPixelSize(R.styleable.CommonListItem_avatar_layout_margin, 0);
                // A hidden arrow is INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                if (ta.getBoolean(R.styleable.CommonListItem_show_right_arrow, false)) {
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    rightArrow.setVisibility(View.INVISIBLE);
                }

                // The more icon starts invisible whenever attributes are given;
                // setRightMoreResource makes it visible again.
                rightMore.setVisibility(View.INVISIBLE);

                // The color resource id, by default the invite button selector, is first mapped by
                // SkinManager.resolveResourceId and then read as a ColorStateList, so the color
                // can change with the button's state.
                int textColor = ta.getResourceId(R.styleable.CommonListItem_right_text_color, R.drawable.selector_bg_btn_invite);
                rightBtn.setTextColor(context.getColorStateList(SkinManager.INSTANCE.resolveResourceId(textColor)));

                // A size of zero means no attribute was set, so the layout's text size stays;
                // otherwise the value is already in pixels, hence COMPLEX_UNIT_PX.
                int defTextSize = ta.getDimensionPixelSize(R.styleable.CommonListItem_right_text_size, 0);
                if (defTextSize != 0) {
                    rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
                }
                // Recycling returns the TypedArray to the system pool; it must not be read after
                // this call.
                ta.recycle();
            }

        }

        // Resizing runs only when the avatar is shown and a height was given, and the box is made
        // square: a 48 px height gives a 48 x 48 px box. The cast requires the avatar layout's
        // parent to be a RelativeLayout.
        if (showAvatar && avatarLayoutHeight != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
            lp.height = avatarLayoutHeight;
            lp.width = avatarLayoutHeight;
            if (avatarLayoutPadding != 0) {
                avatarLayout.setPadding(avatarLayoutPadding, avatarLayoutPadding, avatarLayoutPadding, avatarLayoutPadding);
            }
            if (avatarLayoutMargin != 0) {
                // Only left and right margins are set; top and bottom become zero.
                lp.setMargins(avatarLayoutMargin, 0, avatarLayoutMargin, 0);
            }
            // Setting the params back makes the view request a new layout with the changed size.
            avatarLayout.setLayoutParams(lp);
        }

        avatarLayout.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        secondLineText.setVisibility(showSecondText ? View.VISIBLE : View.GONE);
        // Hiding the second line also collapses its container; when the line is shown, the
        // container keeps the layout's own visibility.
        if (!showSecondText) {
            secondLayout.setVisibility(View.GONE);
        }
        rightBtn.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        thirdText.setVisibility(showThirdText ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
    }


    public void setLeftCheckIconVisibility(int visibility) {
        leftCheckIcon.setVisibility(visibility);
    }

    public void setLeftCheckIconTag(boolean selected) {
        // Stores the selected state as a Boolean tag on the check icon; the icon's image is not
        // changed here.
        leftCheckIcon.setTag(selected);
    }

    public void setLeftCheckIconResource(int imageRes) {
        // The image id is mapped through SkinManager.resolveResourceId before it is set.
        leftCheckIcon.setImageResource(SkinManager.INSTANCE.resolveResourceId(imageRes));
    }

    public void setLeftCheckIconClickListener(View.OnClickListener onClickListener) {
        leftCheckIcon.setOnClickListener(onClickListener);
    }

    public int getLeftCheckVisibility() {
        // INVISIBLE is reported as GONE, so callers only ever get VISIBLE or GONE back.
        return leftCheckIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
    }

    public void setRightBtnVisibility(int gone) {
        rightBtn.setVisibility(gone);
    }

    /**
     * 设置右边按钮背景（换肤资源）
     */
    public void setRightBtnSkinBackground(int resid) {
        // Unlike setRightBtnBackground, the id goes through SkinManager.resolveResourceId first.
        rightBtn.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(resid));
    }

    /**
     * 设置右边按钮（通用列表样式）
     */
    public void setRightBtnBackground(int resid) {
        rightBtn.setBackgroundResource(resid);
    }

    public void setRightBtnText(String text) {
        // When StringUtils.isEmpty reports the text empty, the button keeps its previous text.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        rightBtn.setText(text);
    }

    /**
     * Right button as a row action; type 1 is the red delete button.
     */
    public void setActionIconType(int type) {
        // Any other type leaves the button's text and background unchanged.
        if (type == 1) {
            rightBtn.setText(rightBtn.getContext().getString(R.string.delete));
            rightBtn.setBackgroundResource(R.drawable.bg_red_btn);
        }
    }

    public void setRightBtnTextColor(int colorStateList) {
        rightBtn.setTextColor(colorStateList);
    }

    public void setRightBtnEnabled(boolean enabled) {
        rightBtn.setEnabled(enabled);
    }

    public void setRightBtnClickListener(View.OnClickListener onClickListener) {
        rightBtn.setOnClickListener(onClickListener);
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    /**
     * A non-empty draft takes priority and is shown highlighted on the second line; otherwise the
     * last message content goes to GroupHolder.applyNotifyText together with secondLineText.
     */
    public void setDraftOrLastMessage(Group group) {
        if (!StringUtils.isEmpty(group.draftMsg)) {
            setDraftText(group.draftMsg, secondLineText);
            return;
        }
        GroupHolder.applyNotifyText(0, group, secondLineText, group.lastMsgContent);

    }


    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
    }

    public void setAvatarViewVisibility(int visibility) {
        avatarView.setVisibility(visibility);
    }

    public void setAvatarImageResource(int resid) {
        avatarView.setImageResource(resid);
    }

    public void setAvatarLayoutVisibility(int visibility) {
        avatarLayout.setVisibility(visibility);
    }

    public void setFirstLineTextSize(int unit, float size) {
        firstLineText.setTextSize(unit, size);
    }

    public void setFirstLineText(CharSequence text) {
        firstLineText.setText(text);
    }

    public void setFirstLineTextColor(int colorStateList) {
        firstLineText.setTextColor(colorStateList);
    }

    /**
     * An empty text clears the line instead of leaving earlier text in place, unlike
     * setCreateTimeText and setFileSizeText.
     */
    public void setFirstLineTextOrEmpty(String text) {
        if (StringUtils.isEmpty(text)) {
            firstLineText.setText("");
        } else {
            firstLineText.setText(text);
        }
    }

    public void setSecondLineText(CharSequence text) {
        secondLineText.setText(text);
    }

    public void setSecondLineTextOrEmpty(String text) {
        if (StringUtils.isEmpty(text)) {
            secondLineText.setText("");
        } else {
            secondLineText.setText(text);
        }
    }


    public void setCreateTimeText(String text) {
        // Empty text is ignored and the previous text stays.
        if (!StringUtils.isEmpty(text)) {
            createTimeText.setText(text);
        }
    }

    public void setCreateTimeVisibility(int visibility) {
        createTimeText.setVisibility(visibility);
    }


    public void setTimeText(String text) {
        if (!StringUtils.isEmpty(text)) {
            // Only a GONE time view is made visible; an INVISIBLE one stays hidden while its text
            // is updated.
            if (timeText.getVisibility() == View.GONE) {
                timeText.setVisibility(View.VISIBLE);
            }
            timeText.setText(text);
        }
    }

    public void setTimeVisibility(int visibility) {
        timeText.setVisibility(visibility);
    }

    /**
     * 设置二级节点是否显示
     */
    public void setSecondLineVisibility(int visibility) {
        // Hides or shows both the text and its container, while applyAttributes only ever
        // collapses the container.
        secondLineText.setVisibility(visibility);
        secondLayout.setVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public int getRightIconVisibility() {
        return rightIcon.getVisibility();
    }

    public void setRightIconResource(int image) {
        // Setting the image also makes the icon visible, while setRightIconSkinResource leaves
        // visibility unchanged and returns early if the view is missing.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(image);
    }

    public void setRightIconSkinResource(@DrawableRes int image) {
        if (rightIcon == null) return;
        rightIcon.setImageResource(SkinManager.INSTANCE.resolveResourceId(image));
    }

    public void setRightIconClickListener(View.OnClickListener onClickListener) {
        rightIcon.setOnClickListener(onClickListener);
    }

    public void setRightMoreResource(int image) {
        // Makes the more icon visible, undoing the INVISIBLE state that applyAttributes sets.
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setImageResource(image);
    }

    public void setRightMoreClickListener(View.OnClickListener onClickListener) {
        rightMore.setOnClickListener(onClickListener);
    }

    public void setRightArrowVisibility(int visibility) {
        this.rightArrow.setVisibility(visibility);
    }

    public void setRightMoreVisibility(int visibility) {
        rightMore.setVisibility(visibility);
    }


    public void setRootBackgroundResource(int resid) {
        rootView.setBackgroundResource(resid);
    }

    public View getRootView() {
        return rootView;
    }

    public void setManagerVisibility(int visibility) {
        managerIcon.setVisibility(visibility);
    }
    public void setManagerVisible(boolean isManager) {
        setManagerVisibility(isManager ? View.VISIBLE : View.GONE);
    }

    public void setPartTimeVisible(boolean isPartTime) {
        partTimeText.setVisibility(isPartTime ? View.VISIBLE : View.GONE);
    }


    public void setFileSizeVisibility(int visibility) {
        fileSizeText.setVisibility(visibility);
    }

    public void setFileSizeText(String text) {
        // Empty text is ignored and the previous size text stays.
        if (!StringUtils.isEmpty(text)) {
            fileSizeText.setText(text);
        }
    }

    /**
     * 设置外部群标识
     */
    public void setGroupClassFlag(boolean isShow) {
        // Showing puts the ext_group string on groupClassIcon in orange; hiding also hides
        // groupClassConsumer, which the showing branch does not touch.
        if (isShow) {
            groupClassIcon.setText(R.string.ext_group);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setTextColor(context.getColor(R.color.v10_orange_common_2));
            groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_orange);
        } else {
            groupClassIcon.setVisibility(View.GONE);
            groupClassConsumer.setVisibility(View.GONE);
        }
    }

    public void showBlueFlag(boolean isEXT) {
        // Only visibility, color and background change; the label keeps whatever text it already
        // has.
        groupClassIcon.setVisibility(View.VISIBLE);
        groupClassIcon.setTextColor(context.getColor(R.color.v10_blue_common_3));
        groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_blue);
    }

    public void showDigitalEmployeeFlag() {
        // Uses the same groupClassIcon as the other flag methods, so a later flag call replaces
        // this label.
        groupClassIcon.setText(R.string.digital_employee_sign);
        groupClassIcon.setVisibility(View.VISIBLE);
        groupClassIcon.setTextColor(context.getColor(R.color.v10_green_common_2));
        groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_green);
    }

    public void setFirstLineTextWithMaxWidth(CharSequence text, int dp) {
        // Converts dp to pixels and rounds by adding 0.5 before truncation: 10 dp at density 1.75
        // gives 17.5 + 0.5 = 18 px.
        firstLineText.setMaxWidth((int) ((dp * density) + 0.5f));
        firstLineText.setText(text);
    }

    public void setFirstLineTextWithDetail(PersonDetail detail, CharSequence text) {
        // Text is set in both cases; a null detail caps the name width at 160 dp instead of
        // adjusting the table columns.
        firstLineText.setText(text);
        if (detail != null) {
            updateTableColumns(detail);
        } else {
            setFirstLineTextWithMaxWidth(text, 160);
        }
    }

    private void updateTableColumns(PersonDetail detail) {
        // A detail whose getComUserIds().equalEid() is false makes column 2 the one passed to
        // shrinkOnlyColumn; every other case, including a null detail, passes column 1.
        if (detail != null && !detail.getComUserIds().equalEid()) {
            TableLayoutColumnFix.shrinkOnlyColumn(tableLayout, 2);
        } else {
            TableLayoutColumnFix.shrinkOnlyColumn(tableLayout, 1);
        }
    }

    /**
     * Hides both flag views first, so an earlier label stays hidden unless one case below shows
     * it. A "dept" class shows the blue department label, "space" shows nothing, an external-org
     * group shows the orange ext_group label, and otherwise a non-empty org flag name is shown in
     * orange.
     */
    public void updateGroupFlag(Group group) {
        String groupClass = "";
        // The class is read only for non-empty groups whose isInventGroup is false; otherwise the
        // empty string skips both the dept and space branches.
        if (!group.isGroupClassEmpty() && !group.isInventGroup()) {
            groupClass = group.groupClass;
        }
        // isEXT only matters when the class is neither "dept" nor "space".
        boolean isEXT = group.isExtOrgGroup();
        groupClassIcon.setTextColor(context.getColor(R.color.v10_blue_common_3));
        groupClassIcon.setVisibility(View.GONE);
        groupClassConsumer.setVisibility(View.GONE);
        // A group with class "dept" returns here even when it is an external-org group, so the
        // department label takes the place of the ext_group label.
        if (TextUtils.equals(groupClass, "dept")) {
            groupClassIcon.setText(R.string.ext_text_dept);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setTextColor(context.getColor(R.color.v10_blue_common_3));
            groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_blue);
            return;
        } else if (TextUtils.equals(groupClass, "space")) {
            return;
        } else {
            if (isEXT) {
                groupClassIcon.setText(R.string.ext_group);
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setTextColor(context.getColor(R.color.v10_orange_common_2));
                groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_orange);
            } else if (!TextUtils.isEmpty(group.getOrgFlagName())) {
                groupClassIcon.setText(group.getOrgFlagName());
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setTextColor(context.getColor(R.color.v10_orange_common_2));
                groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_orange);
            }
        }
    }

    public void setRightLayoutVisibility(int visibility) {
        rightOperateView.setVisibility(visibility);
    }

    public void setStatusVisibility(int visibility) {
        contactStatusLayout.setVisibility(visibility);
    }

    public void setExtTagVisibility(int visibility) {
        outsideFriendsIcon.setVisibility(visibility);
    }

    public void setExtTagVisible(boolean isExt) {
        setExtTagVisibility(isExt ? View.VISIBLE : View.GONE);
    }

    public ImageView getExtTagView() {
        return outsideFriendsIcon;
    }

    public void setFirstLineMaxLines(int maxLines) {
        firstLineText.setMaxLines(maxLines);
    }

    public void setDividingLineVisibility(int visibility) {
        dividingLine.setVisibility(visibility);
    }

    public LinearLayout getContactPersonDeleteLayout() {
        return contactPersonDeleteLayout;
    }

    public TextView getContactPersonIcon() {
        return contactPersonIcon;
    }

    /**
     * Same as setOrgFlagText, which also clears groupClassIcon.
     */
    public void setGroupFlag(String flagStr) {
        setOrgFlagText(flagStr);
    }


    public LinearLayout getContactStatusLayout() {
        return contactStatusLayout;
    }

    public TextView getContactStatusContent() {
        return contactStatusContent;
    }

    public ImageView getContactStatusIcon() {
        return contactStatusIcon;
    }

    public ImageView getFreeCallIcon() {
        return freeCallIcon;
    }

    public ImageView getSendMsgIcon() {
        return sendMsgIcon;
    }

    public RelativeLayout getFreeCallAndSendMsgRoot() {
        return freeCallAndSendMsgRoot;
    }

    public RelativeLayout getRightOperateView() {
        return rightOperateView;
    }

    public TextView getGroupClassIcon() {
        return groupClassIcon;
    }

    public TextView getOrgFlagText() {
        return orgFlagText;
    }

    public TextView getFirstLineText() {
        return firstLineText;
    }

    public void reserveState(int state) {
    }

    public void setOrgFlagText(String orgFlagStr) {
        // groupClassIcon is cleared first because this method may put the ext_business label on it
        // instead of on orgFlagText.
        groupClassIcon.setText("");
        groupClassIcon.setVisibility(View.GONE);
        // A null or empty flag hides orgFlagText.
        if (orgFlagStr == null || orgFlagStr.equals("")) {
            orgFlagText.setVisibility(View.GONE);
        } else {
            // Without resources the method stops here, leaving orgFlagText as it was.
            if (context == null || context.getResources() == null) {
                return;
            }
            // A flag equal to the localized ext_business string goes to groupClassIcon in blue;
            // any other flag text is shown on orgFlagText in orange.
            if (context.getResources().getString(R.string.ext_business).equals(orgFlagStr)) {
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setText(orgFlagStr);
                groupClassIcon.setTextColor(context.getColor(R.color.v10_blue_common_3));
                groupClassIcon.setBackgroundResource(R.drawable.v10_chat_flag_blue);
            } else {
                orgFlagText.setVisibility(View.VISIBLE);
                orgFlagText.setText(orgFlagStr);
                orgFlagText.setTextColor(context.getColor(R.color.v10_orange_common_2));
                orgFlagText.setBackgroundResource(R.drawable.v10_chat_flag_orange);
            }

        }
    }

    /**
     * Formats the draft into the ext_text_draft string and colors its first four characters
     * orange; an empty draft leaves the view unchanged.
     */
    private void setDraftText(String draft, TextView noticeTextView) {
        if (!TextUtils.isEmpty(draft)) {
            String draftTip = context.getString(R.string.ext_text_draft, draft);
            SpannableStringBuilder builder = new SpannableStringBuilder(draftTip);
            // The span uses SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the range
            // does not take the color.
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getColor(R.color.v10_orange_common_2));
            // 高亮草稿前缀
            builder.setSpan(redSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeTextView.setText(builder);
        }
    }


    /**
     * The name that the avatar stands for, read out by accessibility services.
     */
    public void setAvatarName(String name) {
        avatarView.setContentDescription(name);
    }

    public void loadAvatar(String array) {
        // Delegates with an empty second argument, so an empty string shows the default people
        // image.
        loadAvatarOrDefault(array, "");
    }

    /**
     * The first argument is the address that gets loaded; empty or null shows the default people
     * drawable, and an IllegalStateException from the loader sets the same default so the row
     * still shows an image.
     */
    public void loadAvatarOrDefault(String defaultUrl, String oldUrl) {
        if (TextUtils.isEmpty(defaultUrl)) {
            avatarView.setImageResource(R.drawable.common_img_people);
        } else {
            try {
                ImageLoaderUtils.loadPeopleAvatar(context, defaultUrl, avatarView);
            } catch (IllegalStateException e) {
                avatarView.setImageResource(R.drawable.common_img_people);
            }
        }
    }

    public void loadAvatarWithDefault(String url, int defaultResId) {
        // Unlike loadAvatarOrDefault, there is no empty check or exception handling here; the url
        // and placeholder go straight to ImageLoaderUtils.
        ImageLoaderUtils.loadAvatarWithPlaceholder(context, url, avatarView, defaultResId);
    }

    public void loadAppAvatar(String url, int defaultResId) {
        ImageLoaderUtils.loadAppIcon(context, url, avatarView, defaultResId);
    }

    public void setGroupAvatar(Group group, @DrawableRes int defaultResId) {
        // The bottom icon is hidden before the null check, so even a null group clears it.
        relationBottomIcon.setVisibility(View.GONE);
        if (group == null) {
            return;
        }
        // Groups for which isInventGroup is true use the given default drawable and skip the url
        // load.
        if (group.isInventGroup()) {
            avatarView.setImageResource(defaultResId);
        } else {
            String headerUrl = group.headerUrl;
            // A relative header path is joined to the base URL, so "/pic/1.png" becomes the base
            // URL followed by "/pic/1.png"; values starting with "http", which includes "https",
            // are kept as they are.
            if (!TextUtils.isEmpty(headerUrl)) {
                if (!headerUrl.startsWith("http")) {
                    headerUrl = YzjFoundationEnv.getBaseUrl() + headerUrl;
                }
            }
            // The header url, which may still be empty, is adjusted with the group's type and tag
            // before loading.
            String url = Group.getAdjustedAvatarUrl(headerUrl, group.groupType, group.tag);
            // The application context is passed to the loader rather than the holder's context.
            ImageLoaderUtils.loadAvatarWithPlaceholder(YzjFoundationEnv.getApplication(), url, avatarView, defaultResId);
        }
    }

    public void setGroupAvatarDefault(Group group) {
        setGroupAvatar(group, R.drawable.common_img_people);
    }

    /**
     * Acts only when the url is blank: it loads the default people drawable through Glide,
     * center-cropped and then cut to a circle, with a 300 ms cross-fade.
     */
    public void loadCircleAvatar(String url) {
        if (StringUtils.isBlank(url)) {
            try {
                // setCrossFadeEnabled(true) fades the previous image out while the new one fades
                // in, rather than drawing the new one over it.
                DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // DiskCacheStrategy.ALL caches both the source and the transformed result; the
                // transforms run in order, so the circle is cut from the center-cropped image.
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new CropCircleTransformation(YzjFoundationEnv.getApplication()));
                // Glide is bound to the application context, so the request follows the
                // application lifecycle rather than an activity's; an IllegalStateException falls
                // back to setting the drawable directly.
                Glide.with(YzjFoundationEnv.getApplication())
                        .load(R.drawable.common_img_people)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(avatarView);
            } catch (IllegalStateException e) {
                avatarView.setImageResource(R.drawable.common_img_people);
            }
        }
    }

    public void setFileOwnerClickListener(View.OnClickListener listener) {
        fileOwnerText.setOnClickListener(listener);
    }

    public void setFileOwnerText(String text) {
        if (!StringUtils.isEmpty(text)) {
            fileOwnerText.setText(text);
        }
    }

    public void setFileOwnerTextColor(ColorStateList textColorList) {
        if (fileOwnerText == null) return;
        fileOwnerText.setTextColor(textColorList);
    }

    public void setFileOwnerVisibility(int visibility) {
        fileOwnerText.setVisibility(visibility);
    }


    public void setDividingLineVisible(boolean visible) {
        if (visible) {
            dividingLine.setVisibility(View.VISIBLE);
        } else {
            dividingLine.setVisibility(View.GONE);
        }
    }


    public void setSecondLineEndIcon(int resid) {
        Drawable drawable = secondLineText
                .getContext().getResources().getDrawable(resid);
        // setCompoundDrawablePadding takes pixels, so the gap between text and icon is 8 px at any
        // density.
        secondLineText.setCompoundDrawablePadding(8);
        // Width and height are each capped at the value DensityUtil.dip2px returns for 15; if that
        // is 30 and the drawable's minimum size is 60 x 20, the bounds become 30 x 20.
        int with = Math.min(drawable.getMinimumWidth(), DensityUtil.dip2px(context, 15));
        int height = Math.min(drawable.getMinimumHeight(), DensityUtil.dip2px(context, 15));
        // setCompoundDrawables draws the drawable at its current bounds, so they must be set
        // before that call; with the default empty bounds the icon would have no size.
        drawable.setBounds(0, 0, with, height);
        secondLineText.setCompoundDrawables(null, null, drawable, null);
    }

    public void setFirstLineEndIcon(int resid) {
        if (firstLineText == null) {
            return;
        }
        Drawable drawable = firstLineText
                .getContext().getResources().getDrawable(resid);
        firstLineText.setCompoundDrawablePadding(8);
        // Uses the drawable's minimum size as is, with no cap like the one the second line
        // applies.
        int with = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, with, height);
        firstLineText.setCompoundDrawables(null, null, drawable, null);
    }

    public void clearFirstLineDrawables() {
        firstLineText.setCompoundDrawables(null, null, null, null);
    }

    public void clearSecondLineDrawables() {
        secondLineText.setCompoundDrawables(null, null, null, null);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void setShimoContent(CharSequence text) {
        this.shimoContent.setText(text);
    }

    public void setShimoContentVisibility(int visibility) {
        this.shimoContent.setVisibility(visibility);
    }

    public void showAvatarHideRecord() {
        this.avatarView.setVisibility(View.VISIBLE);
        this.chatRecordItemView.setVisibility(View.GONE);
    }

    public void setThirdTextVisibility(int visibility) {
        thirdText.setVisibility(visibility);
    }

    public void updateTableColumnsByGroup(Group group) {
        // groupType 2 passes column 1 to shrinkOnlyColumn; every other type passes column 2.
        if (group.groupType == 2) {
            TableLayoutColumnFix.shrinkOnlyColumn(tableLayout, 1);
        } else {
            TableLayoutColumnFix.shrinkOnlyColumn(tableLayout, 2);
        }
    }

    public void setTableColumnCount(int count) {
        // The count is passed straight through as the column argument of shrinkOnlyColumn.
        TableLayoutColumnFix.shrinkOnlyColumn(tableLayout, count);
    }

    /**
     * Clears what a previous bind of a recycled row may have left: line end icons, the check
     * icon and the tags.
     */
    public void reset() {
        clearFirstLineDrawables();
        clearSecondLineDrawables();
        setLeftCheckIconVisibility(View.GONE);
        setExtTagVisible(false);
        // setAppTagVisible(false) hides groupClassConsumer; groupClassIcon and orgFlagText are not
        // touched by reset.
        setAppTagVisible(false);
    }

    /**
     * Second line: the group's member names, comma separated, after the "members" label.
     */
    public void setGroupMembers(Group group) {
        // The builder starts with the members label, then each non-null participant with a
        // non-empty name is appended followed by a comma.
        StringBuilder sb = new StringBuilder(context.getString(R.string.m_search_member_include));
        for (PersonDetail person : group.paticipant) {
            if (person != null && !TextUtils.isEmpty(person.name)) {
                sb.append(person.name).append(',');
            }
        }
        // A trailing comma is dropped, so the label followed by "Ann,Bo," becomes the label
        // followed by "Ann,Bo".
        setSecondLineText(sb.charAt(sb.length() - 1) == ',' ? sb.substring(0, sb.length() - 1) : sb);
    }

    public void setAppTagVisible(boolean visible) {
        // groupClassConsumer is also hidden by setGroupClassFlag(false) and at the start of
        // updateGroupFlag.
        groupClassConsumer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
