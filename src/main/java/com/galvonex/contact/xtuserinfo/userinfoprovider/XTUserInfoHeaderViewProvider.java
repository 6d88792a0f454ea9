/*
 * Shows the main user-info header in a multitype RecyclerView list. onCreateViewHolder inflates
 * the header layout, passes its root to the listener's onAvatarClick and wraps it in a
 * HeaderViewHolder. onBindViewHolder fills the follow icon, PC-online icon, avatar and badge, org
 * flag, name, gender, job title and an optional work status from an XTUserInfoHeaderItem. The work
 * status is parsed from the PersonDetail's JSON and drawn with expression and mark-block
 * highlighting, and its first line is indented past the status container, which shares its row
 * with a local time. setListener must run before the first view is created, and setContext before
 * binding, because both are used on those paths.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.view.LinkMovementClickMethod;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.XTUserInfoCommonUtils;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import com.galvonex.widget.PasteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoHeaderViewProvider extends
        ItemViewProvider<XTUserInfoHeaderItem, XTUserInfoHeaderViewProvider.HeaderViewHolder> {

    /**
     * Set through setContext. Used for badges, tracking strings and toasts, and cast to Activity
     * to start the image viewer and to highlight the status text.
     */
    private Context context;
    public BadgeView badgeView;
    /**
     * Portrait view that the cached badgeView was built for; loadAvatar compares it by reference
     * to decide whether a new BadgeView is needed.
     */
    private View badgeTarget;

    /**
     * Receives follow taps and also gets each newly inflated header root through onAvatarClick.
     */
    private OnUserInfoHeaderViewListener listener;

    /**
     * Holds the header's views and owns the status row. The local time and the status text share
     * statusRoot, and statusContent's first line is indented by the width of statusContainer.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout sexBgLayout;
        ImageView friendshipIcon;
        View centerPhotoLayout;
        ImageView portraitIcon;
        ImageView portraitBg;
        TextView nameView;
        ImageView genderView;
        TextView jobTitleView;
        TextView orgFlagView;
        ImageView extraFriendTip;
        RelativeLayout statusRoot;
        LinearLayout statusContainer;
        ImageView pcOnlineIcon;
        ImageView statusIcon;
        TextView localTimeView;   //个人本地时间
        ImageView localTimeIcon;  //user_local_time_icon
        PasteTextView statusContent;
        /**
         * The span applyLeadingMargin last added, kept so that a re-indent can remove it before
         * adding a new one.
         */
        LeadingMarginSpan.Standard indentSpan;
        View separatorLine;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            sexBgLayout = itemView.findViewById(R.id.user_layout_sexbg);
            extraFriendTip = itemView.findViewById(R.id.iv_extra_friend_tip);
            friendshipIcon = itemView.findViewById(R.id.iv_buluo_friendship);
            portraitIcon = itemView.findViewById(R.id.user_portrait_icon);
            portraitBg = itemView.findViewById(R.id.user_portrait_icon_bg);
            centerPhotoLayout = itemView.findViewById(R.id.rl_center_photo);
            nameView = itemView.findViewById(R.id.user_name);
            genderView = itemView.findViewById(R.id.user_gender);
            jobTitleView = itemView.findViewById(R.id.tv_user_jobtitle);
            orgFlagView = itemView.findViewById(R.id.iv_org_flag);
            // Starts hidden but keeps its place in the layout until onBindViewHolder shows or
            // removes it.
            orgFlagView.setVisibility(View.INVISIBLE);


            statusRoot = itemView.findViewById(R.id.contact_status_userinfo_ll_root);
            statusContainer = itemView.findViewById(R.id.contact_status_pre_container);
            localTimeIcon = itemView.findViewById(R.id.contact_status_user_local_time_icon);
            localTimeView = itemView.findViewById(R.id.contact_status_user_local_time);
            separatorLine = itemView.findViewById(R.id.contact_status_separate_line);
            statusIcon = itemView.findViewById(R.id.contact_status_userinfo_iv_icon);
            statusContent = itemView.findViewById(R.id.contact_status_userinfo_tv_content);

            pcOnlineIcon = itemView.findViewById(R.id.iv_pc_online);
        }

        /**
         * Collapses the whole status row unless the local time is visible, so a shown time keeps
         * the row open even with no status text. onBindViewHolder calls this before drawing the
         * status, and again when the emoji has no resource.
         */
        public void hideStatusIfNoTime() {
            if (View.VISIBLE == localTimeView.getVisibility()) {
                return;
            }

            statusRoot.setVisibility(View.GONE);

        }

        /**
         * Static entry point used by the layout listener in applyIndentFromContainer, which passes
         * the holder in explicitly.
         */
        static void applyIndent(HeaderViewHolder holder, int indent) {
            holder.applyLeadingMargin(indent);
        }

        /**
         * Indents only the first line of the status by indent pixels and the rest by 0. For
         * example, a 48 px container puts the first line at 48 px and wraps later lines to the
         * left edge. Does nothing when the status text is hidden or empty.
         */
        private void applyLeadingMargin(int indent) {
            if (statusContent.getVisibility() != View.VISIBLE) {
                return;
            }

            CharSequence text = statusContent.getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // The copy keeps any spans the text already has, so the previous indent span must be
            // removed first; otherwise both leading margins would apply and add up.
            SpannableString textSpan = new SpannableString(text);
            if (indentSpan != null) {
                textSpan.removeSpan(indentSpan);
            }

            indentSpan = new LeadingMarginSpan.Standard(indent, 0);
            textSpan.setSpan(indentSpan, 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            statusContent.setText(textSpan);
        }

        /**
         * Uses the container's width at once when it is above 0. A width of 0 means there has been
         * no layout yet, so it waits for the next global layout, removes the listener on its first
         * call so it runs only once, and indents with the width measured then. Any Throwable is
         * logged, not rethrown.
         */
        public void applyIndentFromContainer() {
            try {
                int indent = statusContainer.getWidth();
                if (0 < indent) {
                    applyLeadingMargin(indent);
                } else {
                    statusContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            statusContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int indent = statusContainer.getWidth();
                            applyIndent(HeaderViewHolder.this, indent);
                        }
                    });
                }
            } catch (Throwable t) {
                YZJLog.error("user_time_zone", "ChatToolBarViewModel, obtainFromUserLocalTime: " + Log.getStackTraceString(t));
            }
        }

        /**
         * Empty input changes nothing. Otherwise it reopens statusRoot even if hideStatusIfNoTime
         * had collapsed it, shows the separator only when status text is also showing, and then
         * redoes the indent.
         */
        public void showLocalTime(String time) {
            if (TextUtils.isEmpty(time)) {
                return;
            }
            if (statusContent.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(statusContent.getText())) {
                separatorLine.setVisibility(View.VISIBLE);
            }
            statusRoot.setVisibility(View.VISIBLE);
            localTimeIcon.setVisibility(View.VISIBLE);
            localTimeView.setVisibility(View.VISIBLE);
            localTimeView.setText(time);
            applyIndentFromContainer();
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(OnUserInfoHeaderViewListener listener) {
        this.listener = listener;
    }

    /**
     * onFollowAction gets the bound item's friendship value when the follow icon is tapped;
     * onAvatarClick is called from onCreateViewHolder with each inflated root, not on a click.
     */
    public interface OnUserInfoHeaderViewListener {
        void onFollowAction(int friendship);

        void onAvatarClick(View v);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull XTUserInfoHeaderItem item) {
        // Even when the icon is not hidden here, setFollowIcon hides it again for friendship 0.
        if (item.isHideFollowIcon()) {
            holder.friendshipIcon.setVisibility(View.GONE);
        } else {
            holder.friendshipIcon.setVisibility(View.VISIBLE);
            setFollowIcon(holder, item.getFriendship());
        }

        PersonDetail detail = item.getPersonDetail();
        if (detail != null) {
            holder.pcOnlineIcon.setVisibility(detail.pcOnline ? View.VISIBLE : View.GONE);
        } else {
            holder.pcOnlineIcon.setVisibility(View.GONE);
        }

        // The photo URL and work status come from the item, while the badge uses the PersonDetail,
        // which may be null.
        loadAvatar(item.getPersonDetail(), item.getPhotoUrl(), item.getWorkStatus(), holder);

        if (item.getPersonDetail() != null) {
            // An empty org flag removes the view. With the follow icon hidden, any other flag is
            // shown. With the follow icon shown, the flag is shown unless it equals the ext_group
            // string, and then the view keeps its previous state, which is INVISIBLE on a new
            // holder.
            if (TextUtils.equals(item.getPersonDetail().getOrgFlagForOPPO(), "")) {
                holder.orgFlagView.setVisibility(View.GONE);
            } else if (item.isHideFollowIcon()) {
                holder.orgFlagView.setVisibility(View.VISIBLE);
                holder.orgFlagView.setText(item.getPersonDetail().getOrgFlagForOPPO());
            } else if (!item.isHideFollowIcon() && !item.getPersonDetail().getOrgFlagForOPPO().equals(AndroidUtils.getStringRes(R.string.ext_group))) {
                holder.orgFlagView.setVisibility(View.VISIBLE);
                holder.orgFlagView.setText(item.getPersonDetail().getOrgFlagForOPPO());
            }
        }

        // A blank name leaves whatever text the view already has.
        if (!StringUtils.isBlank(item.getName())) {
            holder.nameView.setText(item.getName());
        }
        setGenderIcon(item.getGender(), holder);
        holder.friendshipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFollowAction(item.getFriendship());
            }
        });
        // Tracks the avatar click, then opens the avatar in the image viewer. The click_location
        // label comes from SensorsManager.personCardSource: 0 chat, 1 group member avatar, 2
        // search, 3 recent contacts, 4 org contacts, and any other value an empty string. With no
        // context, the event is still sent with an empty map.
        holder.centerPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                if (null != context) {
                    map.put("card_type", context.getString(R.string.sensors_card_type_app));

                    int from = SensorsManager.personCardSource;
                    if (from == 0) {
                        map.put("click_location", context.getString(R.string.sensors_person_card_from_chat));
                    } else if (from == 1) {
                        map.put("click_location", context.getString(R.string.sensors_person_card_from_group_member_ava));
                    } else if (from == 2) {
                        //搜索
                        map.put("click_location", context.getString(R.string.sensors_person_card_from_search));
                    } else if (from == 3) {
                        //最近联系人
                        map.put("click_location", context.getString(R.string.sensors_person_card_from_coll_recently));
                    } else if (from == 4) {
                        //通讯录同事
                        map.put("click_location", context.getString(R.string.sensors_person_card_from_coll_org));
                    } else {
                        map.put("click_location", "");
                    }
                    map.put("card_operation_type", "点击头像");
                }
                SensorsManager.track2("clickPersonalcard", map);

                // A non-blank photo URL opens the original-size avatar; otherwise the placeholder
                // drawable is wrapped as a drawable-scheme URI.
                HeaderController.Header header = item.getPersonDetail();
                if (header != null
                        && !StringUtils.isBlank(header.photoUrl)) {
                    String picUrl = ImageUtils.getOriginalAvatarUrl(header.photoUrl);
                    openPhotoViewer(picUrl);
                } else {
                    openPhotoViewer(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                }
            }
        });

        // Both branches leave the job title GONE; a non-blank title is still written into the
        // view.
        if (item.getPersonDetail() != null && !StringUtils.isBlank(item.getPersonDetail().jobTitle)) {
            holder.jobTitleView.setVisibility(View.GONE);
            holder.jobTitleView.setText(item.getPersonDetail().jobTitle);
        } else {
            holder.jobTitleView.setVisibility(View.GONE);
        }

        // Starts from a collapsed status row unless a local time is showing; the block below
        // reopens the row only for a status with text and emoji.
        holder.hideStatusIfNoTime();
        // A status is drawn only when the team feature is active and the person has status JSON;
        // otherwise the status text and icon keep their earlier state.
        if (TeamPrefs.isFeatureActive() && item.getPersonDetail() != null && !TextUtils.isEmpty(item.getPersonDetail().workStatusJson)) {
            StatusInfo status = new StatusInfo(item.getPersonDetail().workStatusJson);
            if (status.valid() && !TextUtils.isEmpty(status.getStatus()) && !TextUtils.isEmpty(status.getEmoji())) {
                holder.statusContent.setMovementMethod(LinkMovementClickMethod.getInstance());
                holder.statusRoot.setVisibility(View.VISIBLE);
                // Plain status text is the fallback span when the JSON has no param.desc array or
                // parsing throws.
                SpannableString statusTitleSpan = new SpannableString(status.getStatus());
                String originJson = status.getJsonObject();
                List<MarkBlock> markBlocks = null;
                String mbsString = null;
                try {
                    // Mark blocks come from param.desc in the status JSON. They are parsed once
                    // and used both to build the expression text and to highlight its links.
                    JSONObject origin = new JSONObject(originJson);
                    JSONObject paramObj = origin.optJSONObject("param");
                    JSONArray markBlocksJson;
                    if (null != paramObj) {
                        markBlocksJson = paramObj.optJSONArray("desc");
                        if (null != markBlocksJson) {
                            mbsString = markBlocksJson.toString();
                            markBlocks = MarkBlockHelper.parseMarkBlocksFromJson(mbsString);
                            statusTitleSpan = ImExpressionUtilCore.makeExpressionTextWithPrefix(MelvenixApplication.getContext(), holder.statusContent,
                                    status.getStatus(), "", true, markBlocks, false);

                            // Of these callbacks, only onMarkBlockClick acts; the others have
                            // empty bodies.
                            TextMsgHolder.applyHighlightSpans(statusTitleSpan, R.color.v10_blue_common_3, null, new TextMsgListener.TextMsgCallBack() {
                                @Override
                                public void sendTextMsg(String msg) {

                                }

                                @Override
                                public void showCallDialog(String recMsg) {

                                }

                                @Override
                                public void handleAtMention(String userName, String userNumber) {

                                }

                                @Override
                                public void onMarkBlockClick(String content, MarkBlock block, String appId, boolean isFromScanQr) {
                                    if (null == context) {
                                        return;
                                    }

                                    // Only the linkindentify content type is handled. Without a
                                    // mobile URL it shows a PC-only toast and reports the blocked
                                    // access; otherwise it opens the mobile URL as a web page
                                    // under the block's app id.
                                    switch (content) {
                                        case "linkindentify":
                                            if (TextUtils.isEmpty(block.getUrlmb())) {
                                                //只支持PC端
                                                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                                                MtpReportUtil.INSTANCE.reportPcAccessError(block.getAppid(), block.getUrlpc(), "会话消息", "TT识别拦截", "仅支持PC端访问");
                                                return;
                                            }
                                            LightAppUIHelper.openWeb(context, new WebParams.Builder().setUrlParams(block.getUrlmb()).setAppId(block.getAppid()));
                                            break;
                                    }

                                }

                                @Override
                                public void onHighlightClick(String keyword, String matchName, boolean isGroupType, RecMessageItem recMsg) {

                                }

                                @Override
                                public void onMsgItemSelected(RecMessageItem item, View v, String msgType) {

                                }

                                @Override
                                public void onRecMsgClick(RecMessageItem item) {

                                }

                                @Override
                                public void onImageClick(RecMessageItem recMsg, String picUrl) {

                                }

                                @Override
                                public void onWikiClick(String url) {

                                }
                            }, markBlocks);
                        }
                    }
                } catch (Exception e) {
                }

                // The text is shown and highlighted even when parsing failed; setHighlightTextFull
                // receives context cast to Activity.
                holder.statusContent.setVisibility(View.VISIBLE);
                ActivityUtils.setHighlightTextFull((Activity) context, holder.statusContent, statusTitleSpan,
                        null, null, null,
                        R.color.blue_common_3, R.color.blue_common_3, R.color.blue_common_3, false, false, false);

                // The icon starts hidden and is shown below only if the emoji maps to a resource.
                holder.statusIcon.setVisibility(View.GONE);

                // A long press copies the plain status string, not the highlighted span.
                holder.statusContent.setOnLongClickListener(v -> onStatusLongClick(status, v));

                if (!TextUtils.isEmpty(status.getEmoji())) {
                    // A null or negative id means the emoji has no resource. The row then
                    // collapses unless a local time keeps it open, even though status text was
                    // set.
                    final Integer resId = ExpressionUtilCore.getStatusEmojiResId(status);
                    if (resId == null || resId < 0) {
                        holder.hideStatusIfNoTime();
                    } else {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setBackgroundResource(resId);
                    }
                } else {
                    holder.hideStatusIfNoTime();
                }
            } else {
                // An invalid or incomplete status hides the text and icon but leaves statusRoot as
                // hideStatusIfNoTime left it.
                holder.statusContent.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
            }
            // Re-indents after each status bind so the first line clears the container.
            holder.applyIndentFromContainer();
        }
    }

    @NonNull
    @Override
    protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                  @NonNull ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.xt_user_info_header,
                parent, false);
        View view = binding.getRoot();
        // The listener is called before the holder exists, so setListener must have been called
        // before the first view is created.
        listener.onAvatarClick(view);
        return new HeaderViewHolder(view);
    }

    /**
     * Reuses the cached BadgeView only for the same portrait view and updates it from
     * personDetail; with a null personDetail the badge is left as it is. The avatar is loaded into
     * both the portrait and its background image, and the background is then hidden. An exception
     * at any step is caught and ignored, so the later steps are skipped.
     */
    private void loadAvatar(PersonDetail personDetail, String photoUrl,
                            String workStatus, HeaderViewHolder holder) {
        try {
            if (personDetail != null) {
                if (badgeView == null || badgeTarget != holder.portraitIcon) {
                    badgeView = new BadgeView(context, holder.portraitIcon);
                    badgeTarget = holder.portraitIcon;
                }
                XTUserInfoCommonUtils.updateAvatarBadge(badgeView, personDetail);
            }
            photoUrl = ImageUtils.getAvatarUrl(photoUrl);

            ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), photoUrl, holder.portraitIcon,
                    R.drawable.common_img_people, false, workStatus,
                    12, 20, 35);
            ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), photoUrl, holder.portraitBg,
                    R.drawable.common_img_people, false, workStatus,
                    12, 20, 35);
            holder.portraitBg.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * 加关注图标显示
     */
    private void setFollowIcon(@NonNull HeaderViewHolder holder, int friendship) {
        // 0 hides the icon, 1 shows the normal follow drawable and 2 the pressed one. Other values
        // leave the icon visible with the background it already had.
        switch (friendship) {
            case 0:
                holder.friendshipIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.friendshipIcon.setVisibility(View.VISIBLE);
                holder.friendshipIcon.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:
                holder.friendshipIcon.setVisibility(View.VISIBLE);
                holder.friendshipIcon.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
        }
    }

    /**
     * 0 hides the view while still setting the male background, 1 shows male and 2 shows female.
     * Other values change nothing.
     */
    private void setGenderIcon(int gender, HeaderViewHolder holder) {
        switch (gender) {
            case 0:
                holder.genderView.setVisibility(View.GONE);
                holder.genderView.setBackgroundResource(R.drawable.profile_tip_male);
                break;

            case 1:
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setBackgroundResource(R.drawable.profile_tip_male);
                break;

            case 2:
                holder.genderView.setVisibility(View.VISIBLE);
                holder.genderView.setBackgroundResource(R.drawable.profile_tip_female);
                break;
        }
    }

    /**
     * Wraps the URL in a one-element Picture list and starts MultiImagesFrameActivity at position
     * 0 with extra buttons and index turned off. Both the start and the transition cast context to
     * Activity.
     */
    private void openPhotoViewer(String original_pic) {
        Picture picture = new Picture();
        picture.original_pic = original_pic;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pics = new ArrayList<Picture>(1);
        pics.add(picture);

        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pics);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("intent_is_from_userinfo", true);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * Copies the status text, confirms with a toast and returns true so the long click is
     * consumed.
     */
    private boolean onStatusLongClick(StatusInfo status, View v) {
        ActivityUtils.copyText(context, status.getStatus());
        ToastUtils.showShortToastById(context, R.string.toast_copy_text_success);
        return true;
    }
}
