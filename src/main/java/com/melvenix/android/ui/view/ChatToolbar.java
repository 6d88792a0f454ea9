/*
 * Chat screen title bar that inflates its own layout and holds the left button, two right buttons,
 * an announcement entry, the title with a flag badge, and a subtitle row. The subtitle row shows
 * status, a description and a signature. Callers push state through setChatTopTitle,
 * setStatusInfo, setDescription and setSignature, and each toggles its own views. updateDividers
 * then works out the subtitle container and divider visibility from which of the three subtitle
 * texts are visible, so it belongs after those setters. setFetchingMode swaps the title area for a
 * loading animation, and setEnableModify blocks the right-icon setters.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.core.foundation.R;
import com.galvonex.core.foundation.databinding.ChatToolBarBinding;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatToolbar extends Toolbar {
    public View fetchedView;
    private View titleDivideLine;
    private TextView leftBtn, topRightBtn, rightBtnTwo;
    private View fetchingView;
    private LottieAnimationView loadingAnimation;
    private ImageView rightBtnRedPoint;
    private ImageView groupNameRightIcon;
    private View announcementView;
    private ImageView announcementIcon;
    /**
     * When true, setRightBtnIcon and setRightBtnIconTwo return without touching the buttons.
     */
    private boolean modifiable = false;

    private TextView statusText, titleText, flagText;
    private ImageView statusIcon, descIcon;
    private TextView descText;
    private View firstDivider, secondDivider;
    private LinearLayout subtitleContainer;
    private TextView signatureText;

    /**
     * Each constructor chains to the three-argument one, so initViews runs exactly once per
     * instance.
     */
    public ChatToolbar(@NonNull Context context) {
        this(context, null);
    }

    public ChatToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context ctx) {
        // Attached directly to this toolbar; the params that follow are match-parent width and
        // wrap-content height.
        ChatToolBarBinding binding = ChatToolBarBinding.inflate(LayoutInflater.from(ctx), this, true);
        setLayoutParams(new Toolbar.LayoutParams(-1, -2));
        titleDivideLine = binding.titleDivideline;
        leftBtn = binding.btnLeft;
        topRightBtn = binding.btnRight;
        rightBtnTwo = binding.btnRightTwo;
        fetchedView = binding.chatTitleLayout;
        fetchingView = binding.fetchLayout;
        loadingAnimation = binding.fetchLoading;
        rightBtnRedPoint = binding.ivBtnRightRedPoint;
        groupNameRightIcon = binding.statusGrouptopIvStatus;
        announcementView = binding.announcement;
        announcementIcon = binding.announcementPic;

        statusText = binding.statusGrouptopTvContent;
        titleText = binding.statusGrouptopTvName;
        flagText = binding.statusGrouptopExtIcon;
        subtitleContainer = binding.statusGrouptopLlStatus;
        statusIcon = binding.statusGrouptopIvIcon;
        descIcon = binding.statusGrouptopLocalTimeIcon;
        descText = binding.statusGrouptopLocalTime;
        firstDivider = binding.statusGrouptopLocalTimeLine;
        secondDivider = binding.titleSignNameLine;
        signatureText = binding.titleSignNameText;

        // The status bar is tinted only when the context is an Activity itself; any other context
        // skips it.
        if (ctx instanceof Activity) {
            UIutils.setStatusBarColorSkinNonFold((Activity) ctx, R.color.transparent, true);
        }
    }

    /**
     * An empty title leaves the previous title in place, but the flag visibility is always
     * applied.
     */
    public void setChatTopTitle(String msgText, boolean visibility) {
        setGroupName(msgText);
        flagText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the flag first, so it stays hidden unless a branch below shows it. Branches are tested
     * in order and the first match wins. Department, then robot, then single chat (type 1, via
     * updateOrgFlag), then type 3 (no flag). Next comes an id ending in "_ext", then type 2 with
     * an empty own org flag id (stays hidden), then external-org group. Everything else is handed
     * to CooperationHelper.
     */
    private void updateGroupFlag(PersonDetail person, TextView msgText, Group group, String groupClosedTxt) {
        msgText.setVisibility(View.GONE);
        if (TextUtils.equals(group.groupClass, "dept")) { //部门群标识
            setFlag(R.string.ext_text_dept, R.color.v10_blue_common_3, R.drawable.v10_chat_flag_blue);
        } else if (group.isRobotPublicGroup()) {
            setFlag(R.string.robot, R.color.v10_blue_common_3, R.drawable.v10_chat_flag_blue);
        } else if (group.groupType == 1) { //单聊。显示企业成员标识
            updateOrgFlag(person, msgText);
        } else if (group.groupType == 3) {
            // 不显示标识
        } else if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("_ext")) {
            setFlag(R.string.ext_business, R.color.v10_blue_common_3, R.drawable.v10_chat_flag_blue);
        } else if ((group.groupType == 2
                && TextUtils.isEmpty(Me.get().orgFlagId))) {
            return;
        } else if (group.isExtOrgGroupNew()) {
            setFlag(R.string.ext_group, R.color.v10_orange_common_2, R.drawable.v10_chat_flag_orange);
        } else {
            CooperationHelper.bindOppoOrgFlag(msgText);
        }
    }

    /**
     * Takes string, colour and background resource ids and makes the flag visible.
     */
    private void setFlag(int flagText1, int text, int background) {
        flagText.setText(flagText1);
        flagText.setTextColor(flagText.getContext().getColor(text));
        flagText.setBackgroundResource(background);
        flagText.setVisibility(View.VISIBLE);
    }

    /**
     * Same as setFlag but with literal flag text, used for org names resolved at runtime.
     */
    private void setFlagText(String flagText1, int text, int background) {
        flagText.setText(flagText1);
        flagText.setTextColor(flagText.getContext().getColor(text));
        flagText.setBackgroundResource(background);
        flagText.setVisibility(View.VISIBLE);
    }

    /**
     * The digital-employee flag takes precedence over the org flag. Public accounts and a person
     * with no org flag to show get no flag.
     */
    private void updateOrgFlag(PersonDetail person, TextView msgText) {
        if (person != null && person.isAiEmp()) {
            setFlag(R.string.digital_employee_sign, R.color.v10_green_common_2, R.drawable.v10_chat_flag_green);
        } else if (person != null && !person.isPublicAccount() && OrgFlagManager.getOrgFlagInfo(person.rootOrgId, person.orgFlagId, person.eid).isShouldShow()) {
            setFlagText(OrgFlagManager.getOrgFlagInfo(person.rootOrgId, person.orgFlagId, person.eid).getOrgFlag(), R.color.v10_orange_common_2, R.drawable.v10_chat_flag_orange);
        } else {
            msgText.setVisibility(View.GONE);
        }
    }

    /**
     * An invalid status or one without an emoji hides the status views and skips every title
     * update below. Only setStatusInfo calls this, and it returns on a null person. So the
     * no-group branch reading person.name never sees a null person.
     */
    private void renderStatus(Group mGroup, PersonDetail person, StatusInfo statusInfo, Integer statusIconID, String groupClosedTxt) {
        if (!statusInfo.valid() || TextUtils.isEmpty(statusInfo.getEmoji())) {
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else {
            if (mGroup != null) {
                titleText.setText(mGroup.groupName);
                if (person != null || !mGroup.paticipant.isEmpty()) {
                    updateGroupFlag(person, flagText, mGroup, groupClosedTxt);
                }
            } else if (!TextUtils.isEmpty(person.name)) {
                titleText.setText(person.name);
            }
            // Applied after the group or person name, so a non-blank remark always wins.
            if (person != null && !StringUtils.isBlank(person.remark)) {
                titleText.setText(person.remark);
            }

            // The status JSON may carry param.desc, a mark-block array rendered with expressions
            // and coloured link spans. A missing param or desc, or any parse failure, falls back
            // to the plain status string.
            String jsonStr = statusInfo.getJsonObject();
            SpannableString spannable;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject paramObject = jsonObject.optJSONObject("param");
                if (paramObject != null) {
                    JSONArray descArray = paramObject.optJSONArray("desc");
                    if (descArray != null) {
                        List<MarkBlock> mbsDesc = CoreMarkBlockHelper.parseMarkBlocks(descArray);
                        spannable = ImExpressionUtilCore.makeExpressionTextWithPrefix(getContext(), statusText, statusInfo.getStatus(), "", true, mbsDesc, false);
                        CoreMarkBlockHelper.applyLinkSpans(spannable, R.color.color_ff3879e1, getContext(), mbsDesc);
                    } else {
                        spannable = new SpannableString(statusInfo.getStatus());
                    }
                } else {
                    spannable = new SpannableString(statusInfo.getStatus());
                }
            } catch (Exception e) {
                spannable = new SpannableString(statusInfo.getStatus());
            }
            // The icon is shown only for a positive resource id. Without one, the text shows alone
            // if the status is non-blank; otherwise both are hidden.
            if (statusIconID != null && statusIconID > 0) {
                statusIcon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(statusIconID);
                statusText.setText(spannable);
            } else {
                if (!StringUtils.isBlank(statusInfo.getStatus())) {
                    statusIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(spannable);
                } else {
                    statusIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Drawables are cleared so the button shows text only.
     */
    public void setLeftBtnText(String text) {
        leftBtn.setCompoundDrawables(null, null, null, null);
        leftBtn.setText(text);
    }

    public void setLeftBtnText(int res) {
        leftBtn.setCompoundDrawables(null, null, null, null);
        leftBtn.setText(res);
    }

    /**
     * Removes icon and text and collapses the second right button.
     */
    public void clearRightBtnTwo() {
        rightBtnTwo.setCompoundDrawables(null, null, null, null);
        rightBtnTwo.setText("");
        rightBtnTwo.setVisibility(GONE);
    }

    /**
     * True while the loading layout set by setFetchingMode(VISIBLE) is showing.
     */
    public boolean isFetching() {
        return fetchingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Signatures show only in single chats (type 1). The stored value is JSON whose "signature"
     * field holds the text. Malformed JSON leaves the current visibility unchanged.
     */
    public void setSignature(Group group, PersonDetail detail) {
        if (group == null || detail == null || group.groupType != 1 || TextUtils.isEmpty(detail.getSignature())) {
            signatureText.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject object = new JSONObject(detail.getSignature());
            String signature = object.optString("signature");
            if (TextUtils.isEmpty(signature)) {
                signatureText.setVisibility(View.GONE);
                return;
            }
            signatureText.setVisibility(View.VISIBLE);
            SpannableString spannable = ImExpressionUtilCore.makeExpressionTextWithPrefix(getContext(), statusText, signature, "", true, null, false);
            signatureText.setText(spannable);
        } catch (JSONException e) {
        }
    }

    /**
     * A null person does nothing. Status renders for no group, a single chat, or a digital user;
     * other groups leave the status views as they were.
     */
    public void setStatusInfo(Group mGroup, PersonDetail person, StatusInfo statusInfo, Integer statusIconID, String groupClosedTxt) {
        if (person == null) {
            return;
        }
        if (mGroup == null || mGroup.groupType == 1 || person.isDigitalUser()) {
            renderStatus(mGroup, person, statusInfo, statusIconID, groupClosedTxt);
        }
    }

    public TextView getRightBtnIconTwo() {
        return rightBtnTwo;
    }

    public TextView getTopRightBtn() {
        return topRightBtn;
    }

    /**
     * Returns the trimmed title only while it is visible, else an empty string.
     */
    public String getTopTitle() {
        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            return titleText.getText().toString().trim();
        }
        return "";
    }

    /**
     * firstDivider ends up visible only when description and status are both visible.
     * secondDivider is visible when the signature and at least one of the other two are visible.
     * For example, status plus signature shows only secondDivider. Every call logs at error level.
     */
    public void updateDividers() {
        boolean tv = descText.getVisibility() == View.VISIBLE;
        boolean sv = statusText.getVisibility() == View.VISIBLE;
        boolean sign = signatureText.getVisibility() == View.VISIBLE;
        YZJLog.error("im-chatToolbar", "tv = " + tv + ", sv = " + sv + ", sign v = " + sign);
        if (!tv && !sv && !sign) {
            subtitleContainer.setVisibility(View.GONE);
        } else {
            subtitleContainer.setVisibility(View.VISIBLE);
        }
        if (tv && sv && sign) {
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        } else if (tv && sv) {
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.GONE);
        } else if (tv && sign) {
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.VISIBLE);
        } else if (sv && sign) {
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.VISIBLE);
        } else {
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
    }

    /**
     * An empty description hides only the text; the icon and dividers keep their state. A
     * non-empty one reveals the row and adds firstDivider when status text is already showing, but
     * never hides it. Max width is then recomputed from signatureText's visibility, so
     * setSignature should run first.
     */
    public void setDescription(String desc) {
        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            if (statusText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(statusText.getText())) {
                firstDivider.setVisibility(View.VISIBLE);
            }
            subtitleContainer.setVisibility(View.VISIBLE);
            descIcon.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
            updateStatusMaxWidth(null);
        }
    }

    /**
     * With a person, the signature JSON decides; without one, signatureText's visibility decides.
     * A signature caps status width at 100 dp (300 px at density 3); otherwise the width is
     * unlimited. A JSON failure returns and leaves the width unchanged.
     */
    public void updateStatusMaxWidth(PersonDetail person) {
        boolean count = false;
        try {
            if (person != null) {
                if (!TextUtils.isEmpty(person.getSignature())) {
                    JSONObject object = new JSONObject(person.getSignature());
                    String signature = object.optString("signature");
                    count = !TextUtils.isEmpty(signature);
                }
            } else {
                count = signatureText.getVisibility() == View.VISIBLE;
            }
        } catch (Exception e) {
            return;
        }
        if (count) {
            statusText.setMaxWidth((int) (ScreenUtils.getDensity() * 100));
        } else {
            statusText.setMaxWidth(Integer.MAX_VALUE);
        }

    }

    /**
     * An empty value hides only firstDivider. A non-empty one replaces the text only while the
     * description is already visible, so it never reveals a hidden row.
     */
    public void updateDescription(String desc) {
        if (TextUtils.isEmpty(desc)) {
            firstDivider.setVisibility(View.GONE);
        } else {
            if (descText.getVisibility() == View.VISIBLE) {
                descText.setText(desc);
            }
        }
    }

    public void setAnnouncementBackgroup(int res) {
        announcementIcon.setBackgroundResource(res);
    }

    public void setAnnouncementListener(OnClickListener listener) {
        announcementView.setOnClickListener(listener);
    }

    public void setAnnouncementVisibility(int visibility) {
        announcementView.setVisibility(visibility);
    }

    /**
     * The flag updates even when the name is empty. An empty groupName leaves name null, which
     * setGroupName ignores, keeping the old title. Type 2 with a participant list shows size plus
     * one, so 4 ids give "Name(5)". Type 1 with a person shows that person's name instead.
     */
    public void setChatTopTitle(Group group, String groupClosedTxt, PersonDetail person) {
        if (group == null) return;
        updateGroupFlag(person, flagText, group, groupClosedTxt);
        String name = null;
        if (!StringUtils.isEmpty(group.groupName)) {
            name = group.groupName;
            if (group.groupType == 2 && group.newParticipantIds != null) {
                name = name + "(" + (group.newParticipantIds.size() + 1) + ")";
            }
            if (group.groupType == 1 && person != null) {
                name = person.name;
            }
        }
        setGroupName(name);
        titleText.requestLayout();
        setGroupName(name);
    }

    public void setEnableModify(boolean flag) {
        this.modifiable = flag;
    }

    /**
     * Only VISIBLE and GONE are handled; INVISIBLE or other values change nothing.
     */
    public void setFetchingMode(int mode) {
        if (mode == View.VISIBLE) {
            fetchingView.setVisibility(View.VISIBLE);
            fetchedView.setVisibility(View.GONE);
            loadingAnimation.playAnimation();
        } else if (mode == View.GONE) {
            fetchedView.setVisibility(View.VISIBLE);
            fetchingView.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
        }
    }

    /**
     * An empty or null name keeps the current title.
     */
    public void setGroupName(String name) {
        if (!TextUtils.isEmpty(name)) {
            titleText.setText(name);
        }
    }

    /**
     * Shows the icon; no method here hides it again.
     */
    public void setGroupNameRightDrawable(int res) {
        groupNameRightIcon.setVisibility(View.VISIBLE);
        groupNameRightIcon.setImageResource(res);
    }

    /**
     * Intrinsic bounds are needed because drawables set through setCompoundDrawables without
     * bounds would not render.
     */
    public void setLeftBtnIconAndText(int res, String text) {
        Drawable normalDrawable = ContextCompat.getDrawable(leftBtn.getContext(), res);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(normalDrawable, null, null, null);
        leftBtn.setText(text);
    }

    /**
     * The icon goes on the right side, and the text is cleared so only the icon shows.
     */
    public void setRightBtnIcon(int res) {
        if (modifiable) return;

        Drawable normalDrawable = ContextCompat.getDrawable(topRightBtn.getContext(), res);
        topRightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, normalDrawable, null);
        topRightBtn.setText("");
        topRightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnText(String text) {
        topRightBtn.setCompoundDrawables(null, null, null, null);
        topRightBtn.setText(text);
    }

    public void setRightBtnText(int res) {
        topRightBtn.setCompoundDrawables(null, null, null, null);
        topRightBtn.setText(res);
    }

    public void setRightBtnIconTwo(int res) {
        if (modifiable) return;
        Drawable normalDrawable = ContextCompat.getDrawable(rightBtnTwo.getContext(), res);
        rightBtnTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, normalDrawable, null);
        rightBtnTwo.setText("");
        rightBtnTwo.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE is turned into GONE so a hidden button frees its space in the bar.
     */
    public void setRightBtnStatus(int val) {
        if (val == View.INVISIBLE) {
            val = View.GONE;
        }
        topRightBtn.setVisibility(val);
    }

    public void setRightBtnTextRedPoint(int val) {
        rightBtnRedPoint.setVisibility(val);
    }

    public void setTitleDivideLineVisibility(int visibility) {
        titleDivideLine.setVisibility(visibility);
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(OnClickListener listener) {
        topRightBtn.setOnClickListener(listener);
    }

    public void setTopRightTwoClickListener(OnClickListener listener) {
        rightBtnTwo.setOnClickListener(listener);
    }

}
