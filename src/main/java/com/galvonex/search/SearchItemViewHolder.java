/*
 * Binds one row of a mixed search-results list into a reusable CommonListItem, picking a
 * per-category binder from SearchInfo.searchType in bindData. Each binder fills the shared
 * ContactInfoHolder's text lines, avatar and flags. It then uses the header and footer helpers to
 * decide whether the row starts a category group with a title and whether it ends one with a
 * "more" footer, by comparing its searchType with the previous and next rows. Header and footer
 * views live inside itemContainer as its first and last children and are reused across binds.
 * Clicks lead to history saving, analytics, navigation, activity results, bottom sheets, a
 * password request for document files, or an EventBus event asking for more results of one type.
 */
package com.galvonex.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.utils.StringHelper;
import com.galvonex.search.base.ISearchForward;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.email.bean.EmailItemInfo;
import com.galvonex.search.entity.RobotAppSearchBean;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.SearchScheduleResultBean;
import com.galvonex.search.entity.SearchShimoResultBean;
import com.galvonex.search.entity.TTDestInfo;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.search.shimo.request.GetShimoFilePasswordRequest;
import com.galvonex.search.tools.SearchBottomDialog;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.common.ChatRecordEmptyItemHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.utils.AvatarUtil;
import com.galvonex.utils.CopyUtils;
import com.galvonex.utils.DateUtilsFollowLocale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no row data between binds apart from the selection settings and the last opened bottom
 * sheet. Each bindData call therefore has to overwrite or hide whatever an earlier bind of another
 * result type left on the shared views. The setters at the end must be called before bindData to
 * affect the row being bound.
 */
public class SearchItemViewHolder {

    /**
     * When true, colleague, external-friend and outside-friend rows show the right-hand
     * send-message button with its skinned background; when false that button is hidden. It is
     * false until setShowSendMsg changes it.
     */
    private boolean showSendMsg = false;
    private boolean searchTypeChanged = false;
    /**
     * Turns on the left check icon in colleague, external-friend, outside-friend and group rows.
     * Which of the check, uncheck or disabled images is shown then depends on selectedIds and
     * selectedPersons.
     */
    private boolean selectMode = false;
    private Context context;
    private CommonListItem listItem;
    /**
     * Bottom separator of the row, looked up by id diverLine. It can be null, so every change goes
     * through setDividerVisible, which returns early in that case.
     */
    private View divider;

    /**
     * Parent of the row content. updateHeaderView only ever inspects child 0 and updateFooterView
     * only the last child, so the inflated header and footer must stay at those two ends for later
     * binds to find and reuse them.
     */
    private LinearLayout itemContainer;

    /**
     * Persons already picked by the caller. isSelected reads it to decide the checked icon. While
     * it is null, every row in select mode shows the unchecked image, because each binder tests
     * for null before calling isSelected.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Ids that get the disabled check image in external-friend and outside-friend rows. This test
     * runs before the selectedPersons test, so an id present in both lists shows as disabled, not
     * as checked. Colleague and group rows never consult it.
     */
    private List<String> selectedIds;

    /**
     * Last sheet opened by showFilterDialog or showShimoDialog. Both item callbacks dismiss
     * through this field, so opening a second sheet replaces the reference, and only the newer
     * sheet can then be dismissed from here.
     */
    private SearchBottomDialog bottomDialog;

    public ContactInfoHolder contactHolder;
    public AppCenterHolder appCenterHolder;
    private ChatRecordEmptyItemHolder chatRecordHolder;

    /**
     * Resolves every child view once. All holders come from the CommonListItem with id
     * common_list_item, so itemView must contain that view; otherwise the getter calls on listItem
     * throw a NullPointerException before any bind happens.
     */
    public SearchItemViewHolder(View itemView, Context context) {
        this.context = context;
        this.listItem = itemView.findViewById(R.id.common_list_item);
        this.contactHolder = listItem.getContactInfoHolder();
        this.appCenterHolder = listItem.getAppCenterHolder();
        this.divider = itemView.findViewById(R.id.diverLine);
        this.itemContainer = itemView.findViewById(R.id.app_center_list_item);
        this.chatRecordHolder = listItem.getChatRecordEmptyItemHolder();
    }

    /**
     * Email row: sender name highlighted on the first line, subject or a no-subject placeholder on
     * the second, body preview or a no-content placeholder on the third, and the send time on the
     * right. When the SearchInfo has no EmailItemInfo nothing is bound, and the view keeps the
     * reset state from bindData. getSender() is dereferenced without a check.
     */
    private void bindEmail(SearchInfo data, int position, SearchInfo previousData, SearchInfo nextData, String keyword, boolean ifNextUpToLimit, boolean ifClickMoreBtn) {
        EmailItemInfo emailInfo = data.getEmailItemInfo();
        if (emailInfo != null) {
            String senderName = emailInfo.getSender().getName();
            String senderAvatar = emailInfo.getSender().getPhoto();
            String emailSubject = emailInfo.getSubject();
            String emailContent = emailInfo.getBodyPreView();
            // Avatar fallback chain: the sender photo URL, loaded with the email icon as its
            // default. Without a URL, a text avatar is drawn from the sender name in white on the
            // dbdbdb grey. If that bitmap cannot be created, the plain email icon is shown.
            if (!StringHelper.isEmpty(senderAvatar)) {
                contactHolder.loadAvatarWithDefault(senderAvatar, R.drawable.ic_email);
            } else {
                Bitmap avatarBitmap = AvatarUtil.createTextAvatar(context, senderName, ContextCompat.getColor(context, R.color.color_dbdbdb), Color.WHITE);
                if (avatarBitmap != null) {
                    contactHolder.getAvatarView().setImageBitmap(avatarBitmap);
                } else {
                    contactHolder.setAvatarImageResource(R.drawable.ic_email);
                }
            }
            contactHolder.setFirstLineText(VerifyTools.highlightText(senderName, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            if (!StringHelper.isEmpty(emailSubject)) {
                contactHolder.setSecondLineText(VerifyTools.highlightText(emailSubject, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            } else {
                contactHolder.setSecondLineText(context.getString(R.string.no_subject));
            }
            contactHolder.setThirdTextVisibility(View.VISIBLE);
            if (!StringHelper.isEmpty(emailContent)) {
                contactHolder.thirdText.setText(emailContent);
            } else {
                contactHolder.thirdText.setText(context.getString(R.string.no_text_content));
            }

            // The formatted send time is cached on the EmailItemInfo through
            // setLocalTransTimeFormatData, so only the first bind of an item formats
            // getSentDateTime(). Later binds reuse the stored string, even if the locale has
            // changed since, because the cache is refilled only while it is empty.
            String emailSendTime = emailInfo.getLocalTransTimeFormatData();
            if (TextUtils.isEmpty(emailSendTime)) {
                emailSendTime = DateUtilsFollowLocale.formatDateString(emailInfo.getSentDateTime());
                emailInfo.setLocalTransTimeFormatData(emailSendTime);
            }
            // An empty result even after formatting hides the time with INVISIBLE instead of GONE.
            // The slot keeps its layout space, so rows with and without a time line up the same
            // way.
            if (!TextUtils.isEmpty(emailSendTime)) {
                contactHolder.setTimeVisibility(View.VISIBLE);
                contactHolder.setTimeText(emailSendTime);
            } else {
                contactHolder.setTimeVisibility(View.INVISIBLE);
            }
            contactHolder.setDividingLineVisibility(View.GONE);
            updateHeaderForIndex(R.string.search_common_tips_email, data, position, previousData, ifClickMoreBtn);
            updateFooterState(data, nextData, ifNextUpToLimit, ifClickMoreBtn);
        }
    }


    /**
     * External organisation row: a fixed icon, the name on the first line and the long name on the
     * second, both highlighted with the keyword. The left check icon is hidden even in select
     * mode, so these rows can never appear selected. extOrgInfo is used without a null check.
     */
    private void bindExtOrg(
            final SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        ExtOrgInfo extOrgInfo = data.getExtOrgInfo();

        contactHolder.setAvatarImageResource(R.drawable.search_ext_org_icon);
        contactHolder.setFirstLineText(VerifyTools.highlightText(extOrgInfo.getName(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        contactHolder.setSecondLineText(VerifyTools.highlightText(extOrgInfo.getLongName(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        contactHolder.setLeftCheckIconVisibility(View.GONE);

        // The group title shows on position 0, on a row with no previous item, or on the first row
        // of a new searchType; any other row hides it. Unlike updateHeaderForIndex, position 0
        // shows the title here without consulting isIfPreUpToLimit.
        if (position == 0) {
            updateHeaderByResId(false, R.string.search_ext_org_text, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_ext_org_text, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_ext_org_text, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_ext_org_text, ifClickMoreBtn, data);
        }

        //最后一页，不需要显示加载更多
        if (ifNextUpToLimit || ifClickMoreBtn) {
            // No footer in this branch, and updateDividerForType only changes the divider at the
            // last row or before a type change. Otherwise the footer appears only on the last row
            // of a run of this searchType, as worked through in updateFooterState.
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }

    /**
     * Puts the overflow button on file rows and opens the filter sheet when it is tapped. The file
     * binders pass the parsed file name (or the message content) as the keyword argument, so the
     * sheet title is that name and not the search keyword.
     */
    private void bindMoreButton(SearchInfo info, String keyword) {
        listItem.getContactInfoHolder().setRightMoreResource(R.drawable.gf_btn_more);
        listItem.getContactInfoHolder().setRightMoreClickListener(v -> showFilterDialog(keyword, info, v));
    }

    /**
     * Footer decision shared by the email and schedule binders; the other binders repeat it
     * inline. When ifNextUpToLimit (bindData's adjusted isClickLetter) or ifClickMoreBtn is true,
     * no footer is shown. Otherwise the last row of each searchType run gets the footer and loses
     * its divider. Example with both flags false and types [110,110,35]: row 0 sees next 110, so
     * no footer; row 1 sees next 35, so footer; row 2 has no next, so footer.
     */
    private void updateFooterState(
            SearchInfo data,
            SearchInfo nextData,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }

    /**
     * Header decision for the email and schedule rows. The title shows on a row with no previous
     * item or whose previous item has another searchType. At position 0 the choice follows
     * data.isIfPreUpToLimit() instead, so a true flag hides the first row's title. Example:
     * position 3 with previous type 110 and this type 360 shows the title; position 4 with
     * previous 360 hides it.
     */
    private void updateHeaderForIndex(
            int headerResId,
            SearchInfo data,
            int position,
            SearchInfo previousData,
            boolean ifClickMoreBtn
    ) {
        if (position == 0) {
            updateHeaderByResId(data.isIfPreUpToLimit(), headerResId, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, headerResId, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, headerResId, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, headerResId, ifClickMoreBtn, data);
        }
    }

    /**
     * Placeholder row offering a wider chat-record search. It is text only, with the chat-record
     * icon and a right arrow button. Tapping the arrow posts the more-click event for this
     * searchType and sends an analytics event through SensorsManager.track2. The header follows
     * the same first-of-run rule as the other binders.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void bindChatRecord(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        // Only the Chinese interface passes the keyword into getFormattedString. Other languages
        // read the same resource through getStringRes with no arguments.
        if (AppLanguageManager.isChinese()) {
            String content = AndroidUtils.getFormattedString(R.string.search_find_a_year_chat_record, keyword);
            contactHolder.setFirstLineText(content);
        } else {
            contactHolder.setFirstLineText(AndroidUtils.getStringRes(R.string.search_find_a_year_chat_record));
        }
        contactHolder.setAvatarLayoutVisibility(View.GONE);
        contactHolder.setRightIconVisibility(View.GONE);
        contactHolder.setAvatarLayoutVisibility(View.GONE);
        contactHolder.setAvatarImageResource(R.drawable.search_chat_record);
        contactHolder.setAvatarLayoutVisibility(View.VISIBLE);
        contactHolder.setRightIconVisibility(View.VISIBLE);
        contactHolder.setRightBtnVisibility(View.GONE);
        contactHolder.setRightBtnSkinBackground(R.drawable.common_tip_arrow);
        contactHolder.setRightBtnVisibility(View.VISIBLE);
        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setGroupFlag("");
        contactHolder.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMoreClickEvent(data);
                //点击查看更多
                Map<String, String> map = new HashMap<>();
                map.put("search chat history more_click", "无聊天记录结果点击更多");
                SensorsManager.track2("search", map);
            }
        });

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_chat_record, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_chat_record, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_chat_record, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_chat_record, ifClickMoreBtn, data);
        }
    }

    /**
     * GONE removes the line's height as well as hiding it, so rows without a divider pack tighter.
     * This returns quietly when the layout had no view with id diverLine.
     */
    private void setDividerVisible(boolean isShow) {
        if (divider == null) {
            return;
        }
        divider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Schedule row: fixed icon, highlighted title, and a second line of the formatted time range
     * plus a space and the location. The right icon and right layout are hidden. The bean is
     * dereferenced without a null check, first in the log line.
     */
    private void bindSchedule(SearchInfo data, int position, SearchInfo previousData, SearchInfo nextData, String keyword, boolean ifNextUpToLimit, boolean ifClickMoreBtn) {
        SearchScheduleResultBean bean = data.getSearchScheduleResultBean();
        contactHolder.setAvatarImageResource(R.drawable.search_schedule_icon);
        YZJLog.infoWithTag("SearchItemViewHolder", "showSchedule : searchScheduleResultBean.isValid() = " + bean.isValid());
        // bindData resets the first-line color to the base text color on every bind. The grey
        // given here to invalid schedules therefore does not carry over to the next item shown in
        // this view.
        if (!bean.isValid()) {
            contactHolder.setFirstLineTextColor(SkinManager.INSTANCE.getColor(R.color.tt_969799));
        }
        contactHolder.setFirstLineText(VerifyTools.highlightText(bean.getTitle(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtils.formatTimeRange(bean.getStartDate(), bean.getEndDate())).append(" ").append(bean.getLocation());
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        contactHolder.setSecondLineText(sb.toString());
        contactHolder.setRightIconVisibility(View.GONE);
        contactHolder.setRightLayoutVisibility(View.GONE);
        updateHeaderForIndex(R.string.search_main_tab_array_type6, data, position, previousData, ifClickMoreBtn);
        updateFooterState(data, nextData, ifNextUpToLimit, ifClickMoreBtn);
    }

    /**
     * Assistant row. First-line priority: a server highlight snippet rendered as HTML, or the
     * plain name when the snippet converts to an empty string; otherwise a local case-insensitive
     * highlight when the name contains the keyword; otherwise the plain name. The name is empty
     * when there is no person, and it passes through sanitizeForwardDisplayTitle before any use.
     */
    private void bindAiAssistant(SearchInfo data, int position, SearchInfo previousData, SearchInfo nextData, String keyword, boolean ifNextUpToLimit, boolean ifClickMoreBtn) {
        int highlightColor = SkinManager.INSTANCE.getColor(R.color.green_common_2);
        String name = data.person != null && !TextUtils.isEmpty(data.person.name) ? data.person.name : "";
        name = SearchInfo.sanitizeForwardDisplayTitle(name);
        if (!TextUtils.isEmpty(data.titleHighlight)) {
            String titleHighlight = SearchInfo.getHighLightSnippetToShowForHtml(data.titleHighlight, highlightColor);
            if (!TextUtils.isEmpty(titleHighlight)) {
                Spanned highlightText = Html.fromHtml(titleHighlight);
                contactHolder.setFirstLineText(highlightText);
                // Runs after the text has been set, so it works on the TextView that already holds
                // the final spanned text, and it gets that same Spanned for reference.
                SearchInfo.fitHighlightVisible(contactHolder.getFirstLineText(), highlightText);
            } else {
                contactHolder.setFirstLineText(name);
            }
        } else if (!TextUtils.isEmpty(name) && VerifyTools.containsIgnoreCase(name, keyword)) {
            SpannableString spannable = VerifyTools.highlightText(name, keyword, highlightColor);
            contactHolder.setFirstLineText(spannable);
            SearchInfo.fitHighlightVisible(contactHolder.getFirstLineText(), spannable);
        } else {
            contactHolder.setFirstLineText(name);
        }
        contactHolder.setAvatarImageResource(R.drawable.ic_assistant_task_chat_im);
        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setExtTagVisible(false);
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);

        // The title is a ready string and not a resource id, so this binder calls
        // updateHeaderByText directly with the usual first-of-run rule.
        String headerText = context.getString(R.string.ai_assistant_nav_title);
        if (position == 0) {
            updateHeaderByText(false, headerText, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByText(false, headerText, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByText(false, headerText, ifClickMoreBtn, data);
        } else {
            updateHeaderByText(true, headerText, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }


    /**
     * External friend row: highlighted name, avatar with badge, a department/job description, an
     * optional send button and the select-state icon. The right button goes through onItemClick,
     * so what it does depends on the mode flags in param. person is dereferenced unconditionally
     * in several places and must be non-null.
     */
    private void bindExFriend(SearchInfo data,
                              int position,
                              SearchInfo previousData,
                              SearchInfo nextData,
                              String keyword,
                              boolean ifNextUpToLimit,
                              boolean isSendAPI, boolean isInit,
                              boolean ifClickMoreBtn, boolean isKeywordClick, SearchParam param) {
        PersonDetail person = data.person;
        int highlightColor = SkinManager.INSTANCE.getColor(R.color.green_common_2);
        String name = data.titleHighlight;
        Spanned highlightText;
        // titleHighlight holds server markup with <em> markers. getHighLightToShowForHtml gets
        // those markers and the highlight color, and Html.fromHtml turns its output into styled
        // spans for the first line.
        if (!TextUtils.isEmpty(name)) {
            name = SearchInfo.getHighLightToShowForHtml(name, "<em>", "</em>", highlightColor);
            highlightText = Html.fromHtml(name);
            this.contactHolder.setFirstLineText(highlightText);
        } else {
            contactHolder.setFirstLineText(VerifyTools.highlightText(person.name, keyword, highlightColor));
        }
        String url = getAvatarUrl(person);
        contactHolder.loadAvatarOrDefault(url, "");
        if (person != null) {
            contactHolder.updateBadge(contactHolder.badgeView, person, (int) context.getResources().getDimension(R.dimen.m_search_dimen_36));
        }
        contactHolder.setStatusVisibility(View.GONE);

        // 默认不显示发送消息按钮
        if (showSendMsg) {
            contactHolder.setRightBtnVisibility(View.VISIBLE);
            contactHolder.setRightBtnSkinBackground(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightBtnVisibility(View.GONE);
        }

        // Short-circuit order matters: bindOrgFlag runs only for cooperation users. The ext tag is
        // hidden for everyone else, and for cooperation users whose bindOrgFlag call returns
        // false. When it returns true, the tag visibility is not touched here.
        if (!person.isCooperationUser() || !CooperationHelper.bindOrgFlag(contactHolder.getGroupClassIcon(), person.eid)) {
            contactHolder.setExtTagVisible(false);
        }
        contactHolder.setFirstLineMaxLines(3);

        //设置描述
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        // Examples: department "Sales" and job "Lead" give "Sales/Lead"; only "Sales" gives
        // "Sales"; only "Lead" gives "Lead"; neither gives the not-set string. The result is then
        // highlighted with the keyword.
        StringBuilder sb = new StringBuilder();
        String department = person.department;
        String jobTitle = person.jobTitle;

        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(jobTitle)) {
            sb.append(department).append("/").append(jobTitle);
        } else {
            if (TextUtils.isEmpty(department) && TextUtils.isEmpty(jobTitle)) {
                sb.append(AndroidUtils.getStringRes(R.string.m_search_not_set));
            } else {
                sb.append(TextUtils.isEmpty(department) ? "" : department)
                        .append(TextUtils.isEmpty(jobTitle) ? "" : jobTitle);
            }
        }
        contactHolder.setSecondLineText(VerifyTools.highlightText(sb.toString(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));

        // Three icon states: disabled when the person's id is in selectedIds, checked when
        // isSelected finds the person in selectedPersons, and unchecked otherwise. The id list is
        // checked first, so it wins when a person appears in both.
        if (selectMode) {
            contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
            if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
            } else if (selectedPersons != null && isSelected(person)) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckIconVisibility(View.GONE);
        }

        contactHolder.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeywordClick) {
                    // History is written only for keyword-driven searches. subscribeOn moves the
                    // write onto the database scheduler so the click handler does not block the
                    // main thread, and the stream is subscribed with no callbacks.
                    SearchHistoryRepo.getInstance().saveSearchInfo(Me.get().open_eid, Me.get().userId, keyword, data)
                            .subscribeOn(OCDSchedulers.getDbScheduler())
                            .subscribe();
                }
                onItemClick(param, data);
                TrackUtil.reportEventWithFlags("search_exfriends_click_chat", isSendAPI, isInit, position);
            }
        });

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_cooperation_text, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_cooperation_text, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_cooperation_text, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_cooperation_text, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);
    }

    /**
     * Wraps a group as a PersonDetail carrying the group id, name and header URL, with isFake set.
     * Group rows can then be matched against selectedPersons through the same isSelected check
     * used for people.
     */
    private PersonDetail groupToPerson(Group group) {
        PersonDetail person = new PersonDetail();
        person.id = group.groupId;
        person.name = group.groupName;
        person.photoUrl = group.headerUrl;
        person.isFake = true;
        return person;
    }

    /**
     * Matches first through List.contains, which uses PersonDetail.equals. It then matches by id:
     * a selected entry counts when its id contains the person's id as a substring. Empty ids on
     * either side never match. Example: a selected id "g1_ext" matches a person id "g1". The
     * caller must check that selectedPersons is non-null.
     */
    private boolean isSelected(PersonDetail person) {
        if (selectedPersons.contains(person)) {
            return true;
        } else {
            for (PersonDetail p : selectedPersons) {
                if (!TextUtils.isEmpty(person.id) && !TextUtils.isEmpty(p.id) && p.id.contains(person.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Desk row from ttDestInfo: highlighted name and avatar only, with the second line, status and
     * ext tag hidden. ttDestInfo is used without a null check. Header and footer follow the shared
     * first-of-run and last-of-run rules.
     */
    private void bindDesk(SearchInfo data,
                          int position,
                          SearchInfo previousData,
                          SearchInfo nextData,
                          String keyword,
                          boolean ifNextUpToLimit,
                          boolean ifClickMoreBtn) {
        TTDestInfo desk = data.ttDestInfo;
        contactHolder.setFirstLineText(VerifyTools.highlightText(desk.name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        contactHolder.loadAvatar(desk.avatar);
        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setExtTagVisible(false);

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_desk, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_desk, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_desk, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_desk, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }

    /**
     * Outside friend row. Unlike bindExFriend, its right button opens the person chat directly
     * through SearchModuleRouter instead of going through onItemClick, so the choose, forward and
     * result modes do not apply. person must be non-null.
     */
    private void bindOutsideFriend(SearchInfo data,
                                   int position,
                                   SearchInfo previousData,
                                   SearchInfo nextData,
                                   String keyword,
                                   boolean ifNextUpToLimit,
                                   boolean isSendAPI, boolean isInit,
                                   boolean ifClickMoreBtn, boolean isKeywordClick) {
        PersonDetail person = data.person;
        contactHolder.setFirstLineText(VerifyTools.highlightText(person.name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        String url = getAvatarUrl(person);
        contactHolder.loadAvatarOrDefault(url, "");
        contactHolder.setStatusVisibility(View.GONE);

        // 默认不显示发送消息按钮
        if (showSendMsg) {
            contactHolder.setRightBtnVisibility(View.VISIBLE);
            contactHolder.setRightBtnSkinBackground(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightBtnVisibility(View.GONE);
        }
        contactHolder.setExtTagVisible(false);
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);
        // The three fields are applied one after another, and each non-empty one replaces the text
        // set before it. The not-set string is used only when department, job title and company
        // name are all empty.
        if (!StringUtils.isEmpty(person.department)) {
            contactHolder.setSecondLineText(person.department);
        }
        if (!StringUtils.isEmpty(person.jobTitle)) {
            contactHolder.setSecondLineText(person.jobTitle);
        }
        if (!StringUtils.isEmpty(person.company_name)) {
            contactHolder.setSecondLineText(person.company_name);
        }
        if (StringUtils.isEmpty(person.department) && StringUtils.isEmpty(person.jobTitle) && StringUtils.isEmpty(person.company_name)) {
            contactHolder.setSecondLineText(context.getString(R.string.m_search_not_set));
        }
        contactHolder.setOrgFlagText(person.getOrgFlagForOPPO());
        // Same three-state check icon as in bindExFriend: disabled for ids in selectedIds, checked
        // for persons found by isSelected, unchecked otherwise.
        if (selectMode) {
            contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
            if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
            } else if (selectedPersons != null && isSelected(person)) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckIconVisibility(View.GONE);
        }

        // Saves the keyword search to history when isKeywordClick is set, then opens the chat with
        // this person and reports the click with the send, init and position flags.
        contactHolder.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeywordClick) {
                    SearchHistoryRepo.getInstance().saveSearchInfo(Me.get().open_eid, Me.get().userId, keyword, data)
                            .subscribeOn(OCDSchedulers.getDbScheduler())
                            .subscribe();
                }
                SearchModuleRouter.openPersonChat(context, person);
                TrackUtil.reportEventWithFlags("search_exfriends_click_chat", isSendAPI, isInit, position);
            }
        });

        if (position == 0) {
            updateHeaderByResId(false, R.string.m_search_outside_friends, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.m_search_outside_friends, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.m_search_outside_friends, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.m_search_outside_friends, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }


    /**
     * Group chat row: title, member line, select icon, group class flag, badge and an
     * external-group label. Header and footer follow the shared first-of-run and last-of-run
     * rules, with the chat tips string as the title.
     */
    private void bindGroup(SearchInfo data, int position, SearchInfo previousData, SearchInfo nextData, String keyword, List<String> highPersonNames, boolean ifNextUpToLimit, boolean ifClickMoreBtn) {
        int highlightColor = SkinManager.INSTANCE.getColor(R.color.green_common_2);
        Group group = data.group;
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setFirstLineMaxLines(1);
        // First-line priority: the server title highlight rendered from <em> markup; then a local
        // highlight when the group name contains the keyword, ignoring case; then the plain group
        // name. The first line is limited to one line.
        if (!TextUtils.isEmpty(data.titleHighlight)) {
            String titleHighlight = SearchInfo.getHighLightToShowForHtml(data.titleHighlight, "<em>", "</em>", highlightColor);
            Spanned highlightText = Html.fromHtml(titleHighlight);
            contactHolder.setFirstLineText(highlightText);
        } else if (VerifyTools.containsIgnoreCase(group.groupName, keyword)) {
            contactHolder.setFirstLineText(VerifyTools.highlightText(group.groupName, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        } else {
            contactHolder.setFirstLineText(group.groupName);
        }
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);
        // Member-line priority: the server member highlight after the member-include prefix; then
        // a list built from the participants; then the single personName; and when none of these
        // exists the second line is hidden.
        if (!TextUtils.isEmpty(data.groupMemberHighlight)) {
            String groupMemberHighlight = context.getString(R.string.m_search_member_include) + SearchInfo.getHighLightToShowForHtml(data.groupMemberHighlight, "<em>", "</em>", highlightColor);
            contactHolder.setSecondLineText(Html.fromHtml(groupMemberHighlight));
        } else {
            if (group.paticipant != null && !group.paticipant.isEmpty()) {
                StringBuffer sb = new StringBuffer(context.getString(R.string.m_search_member_include));
                boolean isUsePinYin = true;
                for (PersonDetail person : group.paticipant) {
                    // Char count differs from byte count only when the keyword has a character
                    // that needs more than one byte in the default charset. For example, "é" is 1
                    // char but 2 bytes in UTF-8, while "ab" is 2 and 2. Multibyte keywords list
                    // members whose name contains the keyword. Single-byte keywords list members
                    // whose id appears in highPersonNames (bindData passes data.personIds),
                    // wrapped in colorizeText output.
                    if (keyword.length() != keyword.getBytes().length) {
                        if (person != null && person.name != null && person.name.contains(keyword)) {
                            sb.append(person.name);
                            sb.append(",");
                        }
                        isUsePinYin = true;
                    } else {
                        if (highPersonNames != null) {
                            for (String name : highPersonNames) {
                                if (person != null && name != null) {
                                    if (name.equals(person.id)) {
                                        sb.append(
                                                VerifyTools.colorizeText(person.name, person.name, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
                                        sb.append(",");
                                    }
                                }
                            }
                        }
                        isUsePinYin = false;
                    }
                }
                // Something matched only if the buffer grew past the prefix, and the substring
                // drops the trailing comma. The flag chooses the rendering: a local keyword
                // highlight for the name-match path, or Html.fromHtml for the colorizeText markup.
                // The keyword is the same on every loop pass, so the last pass decides the flag
                // the same way the first would.
                if (sb.length() > context.getString(R.string.m_search_member_include).length()) {
                    if (isUsePinYin) {
                        contactHolder.setSecondLineText(VerifyTools.highlightText(sb.substring(0, sb.length() - 1), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
                    } else {
                        contactHolder.setSecondLineText(Html.fromHtml(sb.substring(0, sb.length() - 1)));
                    }
                } else {
                    // No participant matched the keyword, so setGroupMembers builds the member
                    // line from the group itself.
                    contactHolder.setGroupMembers(group);
                }
            } else {
                if (!TextUtils.isEmpty(group.personName)) {
                    StringBuffer sb = new StringBuffer(context.getString(R.string.m_search_member_include));
                    sb.append(group.personName);
                    SpannableString spannable = VerifyTools.highlightText(sb.toString(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2));
                    if (spannable != null) {
                        contactHolder.setSecondLineText(spannable);
                    }
                } else {
                    contactHolder.setSecondLineVisibility(View.GONE);
                }
            }
        }
        if (selectMode) {
            contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
            // Selection for groups goes through a fake PersonDetail built from the group.
            // selectedIds is not consulted, so a group row never shows the disabled check image.
            PersonDetail person = groupToPerson(group);
            if (selectedPersons != null && isSelected(person)) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckIconVisibility(View.GONE);
        }
        // 添加标签显示
        Group.GroupParam param = group.param;
        // When a param exists, its groupClass replaces the group's own value before the flag is
        // drawn. This writes into the shared Group model, so later readers of the same object see
        // the replaced class.
        group.groupClass = param != null ? param.groupClass : group.groupClass;
        contactHolder.updateGroupFlag(group);

        contactHolder.updateGroupFlag(group);
        // The badge person comes from the delegate. An empty name is filled with the group name
        // before setAvatarName, and this writes into the returned object. Without a person, the
        // badge is hidden.
        PersonDetail person = SearchModuleDelegate.getInstance().getGroupPerson(data.group);
        if (person != null) {
            if (TextUtils.isEmpty(person.name)) {
                person.name = group.groupName;
            }
            contactHolder.updateBadge(contactHolder.badgeView, person, (int) context.getResources().getDimension(R.dimen.m_search_dimen_36));
            contactHolder.setAvatarName(person.name);
        } else {
            contactHolder.hideBadge(contactHolder.badgeView);
        }

        // Groups whose id ends in "_ext" get an org flag label: groupType 1 takes the
        // cooperation-group string and 2 the external-business string. Any other type keeps the
        // empty flag text set by bindData.
        if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("_ext")) {
            if (group.groupType == 1) {
                contactHolder.setOrgFlagText(context.getString(R.string.cooperation_group));
            } else if (group.groupType == 2) {
                contactHolder.setOrgFlagText(context.getString(R.string.ext_business));
            }
        }

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_chat, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_chat, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_chat, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_chat, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }

    /**
     * Knowledge-center file row. File details come from the JSON in message.paramJson, and the
     * overflow button is added at the end with the file name as the sheet title. data.message must
     * be non-null.
     */
    private void bindKnowledgeFile(SearchInfo data, int position, SearchInfo previousData, SearchInfo nextData, String keyword, boolean ifNextUpToLimit, boolean ifClickMoreBtn) {
        String paramJsonStr = data.message.paramJson;
        JSONObject obj = new JSONObject();
        boolean flag = StringUtils.isBlank(paramJsonStr);
        String name;
        // A non-blank paramJson that fails to parse leaves obj as an empty JSONObject, and
        // optString then returns empty strings. The first line and name become empty, the icon is
        // looked up for an empty extension, and only the time and sender can fill the second line.
        if (!flag) {
            try {
                obj = new JSONObject(paramJsonStr);
            } catch (JSONException ignored) {
            }
            name = obj.optString("name");
            contactHolder.setFirstLineText(obj.optString("name"));
            contactHolder.setAvatarImageResource(SearchModuleDelegate.getInstance().getFileIcon(obj.optString("ext")));
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setExtTagVisible(false);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(data.message.sendTime)) {
                sb.append(DateUtils.formatTime(data.message.sendTime)).append("  ");
            }
            String fileSize = obj.optString("size");
            if (!TextUtils.isEmpty(fileSize)) {
                sb.append(StringUtils.formatFileSize(fileSize)).append("  ");
            }
            if (data.person != null && !TextUtils.isEmpty(data.person.name)) {
                sb.append(data.person.name).append("  ");
            }
            // Parts are joined with two spaces and trimmed. For example, time T, size S and sender
            // N give "T  S  N". With no parts at all, the second line is hidden.
            if (sb.length() > 0) {
                contactHolder.setSecondLineText(VerifyTools.highlightText(sb.toString().trim(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            // Blank paramJson: the message content is used as the name, as both text lines with
            // the keyword highlighted, and the unknown-file icon is shown.
            name = data.message.content;
            contactHolder.setFirstLineText(VerifyTools.highlightText(name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setSecondLineText(VerifyTools.highlightText(data.message.content, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setAvatarImageResource(R.drawable.file_icon_unknow_big);
        }
        contactHolder.setStatusVisibility(View.GONE);

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_knowledge_center_file, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_knowledge_center_file, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_knowledge_center_file, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_knowledge_center_file, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
        bindMoreButton(data, name);
    }

    /**
     * Colleague row, used for searchType 110 and 120. Shows the highlighted search name, avatar
     * with badge, org or AI flags, a department/job line, the send button and the select icon. A
     * tap on the right button records analytics and history and opens the person detail page. The
     * isDuty argument receives bindData's isInit value.
     */
    private void bindColleague(final SearchInfo info,
                               int pos,
                               SearchInfo previousData,
                               SearchInfo nextData,
                               String keyword,
                               boolean ifNextUpToLimit,
                               boolean isSendAPI,
                               boolean isDuty,
                               boolean ifClickMoreBtn, boolean isKeywordClick) {
        PersonDetail person = info.person;

        // Clears the avatar first, so the image left by an earlier bind of this recycled view is
        // not shown until the new avatar is set.
        contactHolder.getAvatarView().setImageDrawable(null);
        int highlightColor = SkinManager.INSTANCE.getColor(R.color.green_common_2);
        String name = info.titleHighlight;

        if (!TextUtils.isEmpty(name)) {
            contactHolder.setFirstLineText(VerifyTools.highlightText(person.getSearchName(), keyword, highlightColor));
        } else {
            contactHolder.setFirstLineText(VerifyTools.highlightText(person.getSearchName(), keyword, highlightColor));
        }
        String url = getAvatarUrl(person);
        contactHolder.updateBadge(contactHolder.badgeView, person, 164);
        String status = person.workStatus;

        // Flag choice: cooperation users get an org icon from bindOrgFlag with the ext tag hidden.
        // AI employees get the digital-employee flag. Everyone else gets the ext tag from
        // getComUserIds().isExtPerson() and the org flag text from the person.
        if (person.isCooperationUser()) {
            contactHolder.setExtTagVisible(false);
            CooperationHelper.bindOrgFlag(contactHolder.getGroupClassIcon(), person.eid);
        } else if (person.isAiEmp()) {
            // Ai 助手
            contactHolder.showDigitalEmployeeFlag();
        } else {
            contactHolder.setExtTagVisible(person.getComUserIds().isExtPerson());
            contactHolder.setOrgFlagText(person.getOrgFlagForOPPO());
        }
        contactHolder.loadAvatarOrDefault(url, status);
        contactHolder.updateBadge(contactHolder.badgeView, person, (int) context.getResources().getDimension(R.dimen.m_search_dimen_36));
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        String jobTile = person.jobTitle;
        String department = person.department;
        StringBuilder sb = new StringBuilder();

        // The slash is added only when a department came first. For example, "Sales" and "Lead"
        // give "Sales/Lead", only "Lead" gives "Lead", and neither gives the not-set string.
        if (!TextUtils.isEmpty(department)) {
            sb.append(department);
        }
        if (!TextUtils.isEmpty(jobTile)) {
            sb.append(sb.length() == 0 ? jobTile : ("/" + jobTile));
        }
        if (sb.length() == 0) {
            sb.append(AndroidUtils.getStringRes(R.string.m_search_not_set));
        }
        contactHolder.setSecondLineText(VerifyTools.highlightText(sb.toString(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));

        if (showSendMsg) {
            contactHolder.setRightBtnVisibility(View.VISIBLE);
            contactHolder.setRightBtnSkinBackground(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightBtnVisibility(View.GONE);
        }

        // Colleague rows only check selectedPersons through isSelected. selectedIds is not read
        // here, so no disabled state is shown.
        if (selectMode) {
            contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
            if (selectedPersons != null && isSelected(person)) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckIconVisibility(View.GONE);
        }
        // Title choice: searchType 110 uses the recent-contacts string. 120 uses the recommend
        // string when person.recommend is exactly "true", and the contacts string otherwise. Any
        // other type reaching this binder also gets the contacts string.
        int titleId;
        if (info.searchType == 110) {
            titleId = R.string.search_recent_contacts_text;
        } else {
            titleId = R.string.search_contacts_text;
        }
        if (info.searchType == 120) {
            if (!TextUtils.isEmpty(person.recommend) && "true".equals(person.recommend)) {
                titleId = R.string.search_contacts_recommend_text;
            }
        }
        if (pos == 0) {
            updateHeaderByResId(false, titleId, ifClickMoreBtn, info);
        } else if (previousData == null) {
            updateHeaderByResId(false, titleId, ifClickMoreBtn, info);
        } else if (previousData.searchType != info.searchType) {
            updateHeaderByResId(false, titleId, ifClickMoreBtn, info);
        } else {
            updateHeaderByResId(true, titleId, ifClickMoreBtn, info);
        }
        //最后一页，不需要显示加载更多
        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(info, true);
            updateDividerForType(info, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(info, false);
            } else {
                if (nextData.searchType != info.searchType) {
                    updateFooterView(info, false);
                } else {
                    updateFooterView(info, true);
                }
            }
        }

        // On tap: raises SensorsManager.flushCount to 2, tracks the personal-card click, reports
        // where the result came from, optionally saves history, opens the person detail page and
        // reports the success click with the position.
        contactHolder.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map1 = new HashMap<>();
                SensorsManager.flushCount = 2;
                Map<String, String> personCardProps = new HashMap<>();
                personCardProps.put("card_type", context.getString(R.string.sensors_card_type_app));
                personCardProps.put("click_location", context.getString(R.string.sensors_person_card_from_search));
                personCardProps.put("card_operation_type", "点击头像");
                SensorsManager.track2("clickPersonalcard", personCardProps);
                // isSendAPI is tested before isDuty, so only one source label is sent even when
                // both are true. With neither flag set, no search_result_open event is reported.
                if (isSendAPI) {
                    map1.put(context.getString(R.string.search_colleague_text),
                            context.getString(R.string.search_file_from_msg_text));
                    TrackUtil.reportEventMap("search_result_open", map1);
                } else if (isDuty) {
                    map1.put(context.getString(R.string.search_colleague_text),
                            context.getString(R.string.search_file_from_col_text));
                    TrackUtil.reportEventMap("search_result_open", map1);
                }
                if (isKeywordClick) {
                    // A search that finds the current user is not written to history. The null
                    // check on info.person guards only this step; openPersonDetail below receives
                    // info.person as it is.
                    if (info.person != null && !Me.get().userId.equals(info.person.userId)) {
                        SearchHistoryRepo.getInstance().saveSearchInfo(Me.get().open_eid, Me.get().userId, keyword, info)
                                .subscribeOn(OCDSchedulers.getDbScheduler())
                                .subscribe();
                    }
                }
                SearchModuleRouter.openPersonDetail(context, info.person);
                TrackUtil.reportEventWithFlags("search_colleague_success_click", isSendAPI, isDuty, pos);
            }
        });
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.GONE);
    }

    /**
     * Public account row: the localized name from i18nNames when non-empty, else person.name,
     * highlighted on the first line; avatar only, with the second line, status and ext tag hidden.
     */
    private void bindPublicContact(SearchInfo info, int pos, SearchInfo previousData, SearchInfo nextData, String keyword, boolean ifNextUpToLimit, boolean ifClickMoreBtn) {
        PersonDetail person = info.person;
        String name = I18nParseHelper.getName(person.i18nNames);
        contactHolder.setFirstLineText(VerifyTools.highlightText(!TextUtils.isEmpty(name) ? name : person.name, keyword, context.getResources().getColor(R.color.green_common_2)));

        String url = getAvatarUrl(person);
        contactHolder.loadAvatar(url);

        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setExtTagVisible(false);
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);

        if (pos == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_public, ifClickMoreBtn, info);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_public, ifClickMoreBtn, info);
        } else if (previousData.searchType != info.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_public, ifClickMoreBtn, info);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_public, ifClickMoreBtn, info);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(info, true);
            updateDividerForType(info, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(info, false);
            } else {
                if (nextData.searchType != info.searchType) {
                    updateFooterView(info, false);
                } else {
                    updateFooterView(info, true);
                }
            }
        }
    }

    /**
     * Robot row: highlighted robotName and robotImg avatar, with the second line, status, ext tag
     * and right layout hidden. The bean is used without a null check.
     */
    private void bindRobot(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        RobotSearchBean bean = data.getRobotSearchBean();
        contactHolder.setFirstLineText(VerifyTools.highlightText(bean.robotName, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        contactHolder.loadAvatar(bean.robotImg);

        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setExtTagVisible(false);
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }

    /**
     * Robot app row: highlighted name, avatar with the default robot image, and the robot label in
     * the group class icon. The description appears on the second line only when it is non-empty.
     */
    private void bindRobotApp(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        RobotAppSearchBean bean = data.getRobotAppSearchBean();
        contactHolder.setFirstLineText(VerifyTools.highlightText(bean.robotName, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        contactHolder.loadAvatarWithDefault(bean.robotImg, R.drawable.robot_default_head_img);

        contactHolder.setSecondLineVisibility(View.GONE);
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setFirstLineMaxLines(1);
        contactHolder.setExtTagVisible(false);
        contactHolder.setAppTagVisible(false);
        contactHolder.getGroupClassIcon().setText(R.string.search_common_tips_robot);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX.
        // Passing it as sp or dp would scale it a second time.
        contactHolder.getGroupClassIcon().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.dimen_9_dp));
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);

        if (TextUtils.isEmpty(bean.robotDesc)) {
            contactHolder.setSecondLineVisibility(View.GONE);
        } else {
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setSecondLineText(bean.robotDesc);
        }

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_robot, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
    }

    /**
     * bindShimoFile row: highlighted file name, type icon, a line with the update time and
     * updater, or a server content highlight, plus the overflow sheet for forwarding or copying.
     * Unlike the other binders, the footer depends on data.isShowLoadMore.
     */
    private void bindShimoFile(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        SearchShimoResultBean shiMoFileBean = data.shiMoFileBean;
        // When shiMoFileBean.source is null, the name, icon and time line are all skipped. Only
        // the highlight content below can fill the second line, and the first line keeps its reset
        // state.
        int highlightColor = SkinManager.INSTANCE.getColor(R.color.green_common_2);
        // 文件名
        if (shiMoFileBean.source != null) {
            if (shiMoFileBean.highlight != null && !TextUtils.isEmpty(shiMoFileBean.highlight.name)) {
                String titleHighlight = SearchInfo.getHighLightToShowForHtml(
                        shiMoFileBean.highlight.name, "<em>", "</em>", highlightColor);
                Spanned highlightText = Html.fromHtml(titleHighlight);
                contactHolder.setFirstLineText(highlightText);
            } else {
                contactHolder.setFirstLineText(VerifyTools.highlightText(shiMoFileBean.source.name, keyword, highlightColor));
            }
            if (shiMoFileBean.source.type.isEmpty()) {
                contactHolder.setAvatarImageResource(SearchModuleDelegate.getInstance().getFileIconByExt("ext", true));
            } else {
                contactHolder.setAvatarImageResource(SearchModuleDelegate.getInstance().getShimoFileIcon(shiMoFileBean.source.type, true));
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(shiMoFileBean.source.updatedAt)) {
                // updatedAt is converted from GMT+00:00 using the ISO pattern with milliseconds
                // and a literal Z. An empty result skips the date part. The trailing space is
                // still appended whenever updatedAt was non-empty, even if the conversion failed.
                String createTime = TimeUtil.convertTimeZone(shiMoFileBean.source.updatedAt, "GMT+00:00", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if (!TextUtils.isEmpty(createTime)) {
                    if (DateUtils.isToday(createTime)) {
                        sb.append(context.getResources().getString(com.galvonex.common.util.R.string.common_util_today_text))
                                .append(" ").append(DateUtils.formatTime(createTime));
                    } else {
                        sb.append(DateUtils.formatSmartDate(createTime, true));
                    }
                }
                sb.append(" ");
            }
            // Adds the updater's name, a space and the author-update string. When updatedUser is
            // null, the line holds only the date part, or nothing at all.
            if (shiMoFileBean.source.updatedUser != null) {
                sb.append(shiMoFileBean.source.updatedUser.name + " " + context.getResources().getString(R.string.search_shimo_file_author_update));
            }
            if (sb.length() > 0) {
                contactHolder.setSecondLineText(sb.toString());
                contactHolder.setSecondLineVisibility(View.VISIBLE);
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }
            contactHolder.setGroupFlag("");
        }
        // 高亮
        if (shiMoFileBean.highlight != null && !TextUtils.isEmpty(shiMoFileBean.highlight.content)) {
            // A non-empty content highlight replaces whatever second line the source block
            // produced, and makes the line visible again.
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            // Removal order: first a real comma followed by a newline, then the two-character text
            // backslash-n followed by a comma, then any remaining backslash-n text. The cleaned
            // markup is then passed with the highlight color to getHighLightToShowForHtml.
            String replaceAllData = shiMoFileBean.highlight.content.replace(",\n", "").replace("\\n,", "").replace("\\n", "");
            String contentHighlight = SearchInfo.getHighLightToShowForHtml(replaceAllData, "<em>", "</em>", highlightColor);
            contactHolder.setSecondLineText(Html.fromHtml(contentHighlight));
        }

        contactHolder.setStatusVisibility(View.GONE);
        if (position == 0) {
            updateHeaderByResId(false, R.string.search_shimo_file_title, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_shimo_file_title, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_shimo_file_title, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_shimo_file_title, ifClickMoreBtn, data);
        }
        // A footer is possible only when the item allows loading more and the list is not in
        // more-click mode. It then shows at the end of the type run. In all other cases no footer
        // is shown and updateDividerForType handles the divider.
        if (data.isShowLoadMore && !ifClickMoreBtn) {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        } else {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        }
        bindShimoMoreButton(data);
    }

    /**
     * Chat document row from message.paramJson: first line from the server highlight or the
     * highlighted name, a type icon, and a line of time, size and sender, followed by the overflow
     * button. A JSON parse failure leaves empty fields, as in bindKnowledgeFile.
     */
    private void bindDocument(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        String paramJsonStr = data.message.paramJson;
        JSONObject obj = new JSONObject();
        boolean flag = StringUtils.isBlank(paramJsonStr);
        String name;
        if (!flag) {
            try {
                obj = new JSONObject(paramJsonStr);
            } catch (JSONException ignored) {
            }
            name = obj.optString("name");
            String ext = obj.optString("ext");
            String size = obj.optString("size");

            // A server highlight, when present, takes priority over the local keyword highlight of
            // the parsed name.
            if (data.highlight != null && !data.highlight.isEmpty()) {
                Spanned highlightText = Html.fromHtml(SearchInfo.getHighLightToShowForHtml(data.highlight, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
                contactHolder.setFirstLineText(highlightText);
            } else {
                contactHolder.setFirstLineText(VerifyTools.highlightText(name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            }

            // Smart documents take their icon from the fileExt key through getFileIconByExt; every
            // other file uses the ext key through getFileIcon.
            if (data.message.isSmartDoc()) {
                String fileExt = obj.optString("fileExt");
                contactHolder.setAvatarImageResource(SearchModuleDelegate.getInstance().getFileIconByExt(fileExt, true));
            } else {
                contactHolder.setAvatarImageResource(SearchModuleDelegate.getInstance().getFileIcon(ext));
            }


            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setExtTagVisible(false);
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(data.message.sendTime)) {
                // This binder passes sendTime through DateUtilsFollowLocale.normalizeTimestamp before formatting. The
                // knowledge and cloud file binders format the raw value.
                String sendTime = DateUtilsFollowLocale.normalizeTimestamp(data.message.sendTime);
                sb.append(DateUtils.formatTime(sendTime)).append("  ");
            }

            if (!TextUtils.isEmpty(size)) {
                sb.append(StringUtils.formatFileSize(size)).append("  ");
            }
            if (data.person != null && !TextUtils.isEmpty(data.person.name)) {
                sb.append(data.person.name).append("  ");
            }
            // Same two-space join and trim as in bindKnowledgeFile; an empty result hides the
            // second line.
            if (sb.length() > 0) {
                contactHolder.setSecondLineText(VerifyTools.highlightText(sb.toString().trim(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }

        } else {
            name = data.message.content;
            contactHolder.setFirstLineText(VerifyTools.highlightText(name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setSecondLineText(VerifyTools.highlightText(data.message.content, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setAvatarImageResource(R.drawable.file_icon_unknow_big);
        }
        contactHolder.setStatusVisibility(View.GONE);
        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_document, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_document, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_document, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_document, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
        bindMoreButton(data, name);
    }

    /**
     * Group message row: highlighted group name, an optional business-group flag, and a second
     * line with either the single hit or the hit count. data.group is dereferenced in the first
     * lines, so it must be non-null.
     */
    @SuppressLint("StringFormatInvalid")
    private void bindGroupMessage(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            int msgTotalCount,
            boolean ifClickMoreBtn,
            SearchParam param) {
        contactHolder.setStatusVisibility(View.GONE);

        contactHolder.setFirstLineText(VerifyTools.highlightText(data.group.groupName, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        if (data.group != null && data.group.isBusinessGroup()) {
            contactHolder.setGroupFlag(context.getString(R.string.ext_text_business));
        }
        // With at most one hit, the first found message is shown: server highlight HTML if
        // present, else the content with the keyword highlighted. If there is no found message,
        // the count text is shown. With more hits, the count text is shown and the digits are
        // highlighted; for example, count 5 formats the string and colors "5".
        int count = data.messageNumFound;
        if (count <= 1) {
            //获取命中关键字信息
            SearchMsgInfo searchMsgInfo = data.getSearchMsgInfoFound0();
            if (searchMsgInfo != null) {
                if (searchMsgInfo.highlight != null && !searchMsgInfo.highlight.isEmpty()) {
                    Spanned highlightText = Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchMsgInfo.highlight, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
                    contactHolder.setSecondLineText(highlightText);
                } else {
                    contactHolder.setSecondLineText(VerifyTools.highlightText(searchMsgInfo.message.content, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
                }
            } else {
                contactHolder.setSecondLineText(VerifyTools.highlightText(context.getString(R.string.search_common_tips_group_msg_count, data.messageNumFound), String.valueOf(data.messageNumFound), SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            }
        } else {
            contactHolder.setSecondLineText(VerifyTools.highlightText(context.getString(R.string.search_common_tips_group_msg_count, count), String.valueOf(data.messageNumFound), SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        }

        // 添加标签显示
        contactHolder.updateGroupFlag(data.group);
        // The flag is drawn once with the group's own class and again after the param's
        // groupClass, when present, has replaced it. The second call decides what stays on screen.
        Group.GroupParam groupParam = data.group.param;
        data.group.groupClass = groupParam != null ? groupParam.groupClass : data.group.groupClass;
        contactHolder.updateGroupFlag(data.group);

        String headText = context.getResources().getString(R.string.search_common_tips_message);
        // With a person filter in param and a keyword of at least two space-separated words, the
        // title names the total, the filtered person and the second word. For example, "Ann
        // report" gives "report". A one-word keyword keeps the plain message title.
        if (!TextUtils.isEmpty(param.getPersonId())) {
            String[] keywordArra = keyword.split(" ");
            if (keywordArra.length > 1) {
                String actionKeyword = keywordArra[1];
                headText = context.getResources().getString(R.string.search_common_tips_group_msg_found_hit, msgTotalCount, param.getPersonName(), actionKeyword);
            }
        }
        if (position == 0) {
            updateHeaderByText(false, headText, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByText(false, headText, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByText(false, headText, ifClickMoreBtn, data);
        } else {
            updateHeaderByText(true, headText, ifClickMoreBtn, data);
        }
        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }

        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);
    }

    /**
     * Person message row: highlighted person name, avatar with work status, ext tag, and the hit
     * count with its digits highlighted. The title names the person and a shortened action word
     * taken from the keyword.
     */
    @SuppressLint("StringFormatInvalid")
    private void bindPersonMessage(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        PersonDetail person = data.person;

        contactHolder.setFirstLineText(VerifyTools.highlightText(person.name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        String url = getAvatarUrl(person);
        String status = person.workStatus;
        contactHolder.loadAvatarOrDefault(url, status);
        contactHolder.setExtTagVisible(person.getComUserIds().isExtPerson());
        contactHolder.setStatusVisibility(View.GONE);
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        int count = data.messageNumFound;
        contactHolder.setSecondLineText(VerifyTools.highlightText(context.getString(R.string.search_common_tips_group_msg_count, count), String.valueOf(count), SkinManager.INSTANCE.getColor(R.color.green_common_2)));

        String actionKeyword = "";
        // The second space-separated word is cut to four characters plus "...", so "Ann meeting"
        // gives "meet...". Two spaces in a row make the second element empty, and it stays empty.
        // A one-word keyword leaves the word empty.
        String[] keywordArra = keyword.split(" ");
        if (keywordArra.length > 1) {
            actionKeyword = keywordArra[1];
            if (!TextUtils.isEmpty(actionKeyword)) {
                if (actionKeyword.length() > 3) {
                    actionKeyword = actionKeyword.substring(0, 4) + "...";
                }
            }
        }
        // Calls updateHeaderView directly, passing false as the last argument, where the other
        // binders pass true through updateHeaderByText. The first-of-run rule is the same.
        String headText = context.getResources().getString(R.string.search_common_tips_group_msg_hit, person.name, actionKeyword);
        if (position == 0) {
            updateHeaderView(false, headText, ifClickMoreBtn, data, false);
        } else if (previousData == null) {
            updateHeaderView(false, headText, ifClickMoreBtn, data, false);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderView(false, headText, ifClickMoreBtn, data, false);
        } else {
            updateHeaderView(true, headText, ifClickMoreBtn, data, false);
        }
        //最后一页，不需要显示加载更多
        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);
    }

    /**
     * Chat message row: sender display name or group name, the message highlight or content, the
     * group flag and the send time. When data.person is null, data.group must be non-null, and
     * data.message is always dereferenced.
     */
    private void bindMessage(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            int msgTotalCount,
            boolean ifClickMoreBtn,
            SearchParam param
    ) {
        contactHolder.setStatusVisibility(View.GONE);

        if (data.person != null) {
            contactHolder.setFirstLineText(VerifyTools.highlightText(data.person.getDisplayName(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        } else {
            contactHolder.setFirstLineText(VerifyTools.highlightText(data.group.groupName, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        }
        contactHolder.setSecondLineVisibility(View.VISIBLE);
        // A server highlight is rendered as HTML; without one, the raw content is highlighted
        // locally with the keyword.
        if (data.highlight != null && !data.highlight.isEmpty()) {
            Spanned highlightText = Html.fromHtml(SearchInfo.getHighLightToShowForHtml(data.highlight, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setSecondLineText(highlightText);
        } else {
            contactHolder.setSecondLineText(VerifyTools.highlightText(data.message.content, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
        }
        contactHolder.updateGroupFlag(data.group);
        // sendTime is normalized by DateUtilsFollowLocale before DateUtils formats it for the time
        // slot.
        String sendTime = DateUtilsFollowLocale.normalizeTimestamp(data.message.sendTime);
        String formatDate = DateUtils.formatTime(sendTime);
        contactHolder.setTimeText(formatDate);

        String headText = context.getResources().getString(R.string.search_common_tips_message);
        // The plain message title is used only when msgTotalCount is 0 or less. A positive total
        // shows the found-count title, and with a person filter and a two-word keyword the hit
        // title that names the person and the second word replaces it.
        if (msgTotalCount > 0) {
            headText = context.getResources().getString(R.string.search_common_tips_group_msg_found_tips1, msgTotalCount);
            if (!TextUtils.isEmpty(param.getPersonId())) {
                String[] keywordArra = keyword.split(" ");
                if (keywordArra.length > 1) {
                    String actionKeyword = keywordArra[1];
                    headText = context.getResources().getString(R.string.search_common_tips_group_msg_found_hit, msgTotalCount, param.getPersonName(), actionKeyword);
                }
            }
        }
        if (position == 0) {
            updateHeaderByText(false, headText, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByText(false, headText, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByText(false, headText, ifClickMoreBtn, data);
        } else {
            updateHeaderByText(true, headText, ifClickMoreBtn, data);
        }
        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
        listItem.getContactInfoHolder().setRightLayoutVisibility(View.INVISIBLE);
    }

    /**
     * Cloud document row. It builds the same lines and overflow button as bindKnowledgeFile from
     * message.paramJson and differs only in the header string. A blank paramJson falls back to the
     * message content, and a parse failure leaves empty fields.
     */
    private void bindYunDocument(
            SearchInfo data,
            int position,
            SearchInfo previousData,
            SearchInfo nextData,
            String keyword,
            boolean ifNextUpToLimit,
            boolean ifClickMoreBtn
    ) {
        String paramJsonStr = data.message.paramJson;
        JSONObject obj = new JSONObject();
        boolean flag = StringUtils.isBlank(paramJsonStr);
        String name;
        if (!flag) {
            try {
                obj = new JSONObject(paramJsonStr);
            } catch (JSONException ignored) {
            }
            name = obj.optString("name");
            contactHolder.setFirstLineText(obj.optString("name"));
            contactHolder.setAvatarImageResource(SearchModuleDelegate.getInstance().getFileIcon(obj.optString("ext")));
            contactHolder.setSecondLineVisibility(View.VISIBLE);
            contactHolder.setExtTagVisible(false);

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(data.message.sendTime)) {
                sb.append(DateUtils.formatTime(data.message.sendTime)).append("  ");
            }
            String fileSize = obj.optString("size");
            if (!TextUtils.isEmpty(fileSize)) {
                sb.append(StringUtils.formatFileSize(fileSize)).append("  ");
            }
            if (data.person != null && !TextUtils.isEmpty(data.person.name)) {
                sb.append(data.person.name).append("  ");
            }
            if (sb.length() > 0) {
                contactHolder.setSecondLineText(VerifyTools.highlightText(sb.toString().trim(), keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            } else {
                contactHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            name = data.message.content;
            contactHolder.setFirstLineText(VerifyTools.highlightText(name, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setSecondLineText(VerifyTools.highlightText(data.message.content, keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            contactHolder.setAvatarImageResource(R.drawable.file_icon_unknow_big);
        }
        contactHolder.setStatusVisibility(View.GONE);

        if (position == 0) {
            updateHeaderByResId(false, R.string.search_common_tips_yun_document, ifClickMoreBtn, data);
        } else if (previousData == null) {
            updateHeaderByResId(false, R.string.search_common_tips_yun_document, ifClickMoreBtn, data);
        } else if (previousData.searchType != data.searchType) {
            updateHeaderByResId(false, R.string.search_common_tips_yun_document, ifClickMoreBtn, data);
        } else {
            updateHeaderByResId(true, R.string.search_common_tips_yun_document, ifClickMoreBtn, data);
        }

        if (ifNextUpToLimit || ifClickMoreBtn) {
            updateFooterView(data, true);
            updateDividerForType(data, nextData);
        } else {
            if (nextData == null) {
                updateFooterView(data, false);
            } else {
                if (nextData.searchType != data.searchType) {
                    updateFooterView(data, false);
                } else {
                    updateFooterView(data, true);
                }
            }
        }
        bindMoreButton(data, name);
    }

    /**
     * Puts the overflow button on bindShimoFile rows. Tapping it opens the forward/copy sheet,
     * which first requests the file's password before acting.
     */
    private void bindShimoMoreButton(SearchInfo info) {
        listItem.getContactInfoHolder().setRightMoreResource(R.drawable.gf_btn_more);
        listItem.getContactInfoHolder().setRightMoreClickListener(v -> showShimoDialog(info, v));
    }

    /**
     * Returns null for a null user. Otherwise bit 2 of hasOpened chooses the plain photoUrl over
     * the URL built by ImageLoaderUtils.addSpecToUrl with 180. For example, hasOpened 5 gives
     * (5>>2)&1 = 1 and the plain URL, while 3 gives 0 and the built URL. Negative values always
     * get the built URL.
     */
    private String getAvatarUrl(PersonDetail user) {
        if (user == null) {
            return null;
        }

        String photoUrl = user.photoUrl;

        boolean enableOpened = false;
        int openId = user.hasOpened;
        if (openId >= 0) {
            enableOpened = ((openId >> 2) & 1) == 1;
        }

        String resizedUrl = ImageLoaderUtils.addSpecToUrl(photoUrl, 180);

        return enableOpened ? photoUrl : resizedUrl;
    }

    /**
     * When ifSuffixMore is true, the divider shows and an existing footer is hidden. When it is
     * false, the divider hides and a "more" footer is shown or added as the last child of
     * itemContainer. Tapping the footer posts the more-click event for the row's searchType.
     */
    private void updateFooterView(final SearchInfo info, boolean ifSuffixMore) {
        setDividerVisible(ifSuffixMore);
        if (!ifSuffixMore) {
            // Reads the last child without a count check, so itemContainer must already hold at
            // least the row content.
            View footer = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            if (footer.getId() == R.id.common_item_footer_more) {
                ((TextView) footer.findViewById(R.id.common_item_footer_more_tips)).setText(R.string.search_common_tips_footer);
                footer.setVisibility(View.VISIBLE);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postMoreClickEvent(info);
                    }
                });
            } else {
                // Inflating without a parent drops the layout root's own layout parameters, and
                // addView applies the container's defaults. Reuse relies on the inflated root
                // having id common_item_footer_more; if it did not, every bind would append
                // another footer.
                View view = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                ((TextView) view.findViewById(R.id.common_item_footer_more_tips)).setText(R.string.search_common_tips_footer);
                ((TextView) view.findViewById(R.id.common_item_footer_more_tips)).setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
                itemContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postMoreClickEvent(info);
                    }
                });
            }
        } else {
            // Only a view already known to be the footer is hidden; if the last child is the row
            // content, nothing changes.
            View footer = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            if (footer.getId() == R.id.common_item_footer_more) {
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the string resource and hands it to updateHeaderByText.
     */
    private void updateHeaderByResId(boolean ifSuffixMore, int headStringId, boolean isClickMore, final SearchInfo info) {
        updateHeaderByText(ifSuffixMore, context.getResources().getString(headStringId), isClickMore, info);
    }

    /**
     * Forwards to updateHeaderView with true as the final argument; bindPersonMessage is the one
     * caller that passes false directly.
     */
    private void updateHeaderByText(boolean ifSuffixMore, String headString, boolean isClickMore, final SearchInfo info) {
        updateHeaderView(ifSuffixMore, headString, isClickMore, info, true);
    }

    /**
     * When ifSuffixMore is false, the small-title header at index 0 is shown or inserted with the
     * given text, its divider hidden, and a "more" link that is visible only when isClickMore and
     * info.showMore are both true. When ifSuffixMore is true, an existing header is hidden. A tap
     * on "more" posts the more-click event.
     */
    private void updateHeaderView(boolean ifSuffixMore, final String headText, boolean isClickMore, final SearchInfo info, boolean enabled) {
        if (!ifSuffixMore) {
            View header = itemContainer.getChildAt(0);
            // Reuses the header found at index 0: it resets the title, hides the divider, shows
            // the title, makes the header visible and binds a fresh more listener, so nothing from
            // the previous row's header remains.
            if (header.getId() == R.id.common_item_header) {
                ((CommonListItem) header.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(headText);
                ((CommonListItem) header.findViewById(R.id.title_item)).getSmallTitleHolder().setDividerVisible(false);
                ((CommonListItem) header.findViewById(R.id.title_item)).getSmallTitleHolder().setTitleVisible(true);
                header.setVisibility(View.VISIBLE);
                header.findViewById(R.id.divider).setVisibility(View.GONE);
                ((CommonListItem) header.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreVisible(isClickMore && info.showMore);
                ((CommonListItem) header.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postMoreClickEvent(info);
                    }
                });
            } else {
                // First use on this container: a header is inflated and inserted at index 0. Later
                // binds find it there through the common_item_header id check above.
                View view = LayoutInflater.from(context).inflate(R.layout.fag_common_item_header, null);
                ((CommonListItem) view.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(headText);
                ((CommonListItem) view.findViewById(R.id.title_item)).getSmallTitleHolder().setDividerVisible(false);
                ((CommonListItem) view.findViewById(R.id.title_item)).getSmallTitleHolder().setTitleVisible(true);
                view.findViewById(R.id.divider).setVisibility(View.GONE);
                itemContainer.addView(view, 0);
                ((CommonListItem) view.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreVisible(isClickMore && info.showMore);
                ((CommonListItem) view.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postMoreClickEvent(info);
                    }
                });
            }
        } else {
            // A non-header first child means this container never received a header, so there is
            // nothing to hide.
            View header = itemContainer.getChildAt(0);
            if (header.getId() == R.id.common_item_header) {
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the modes in order. Choose mode hands the person to the ISearchForward context.
     * Forwarding mode forwards through the delegate. Send-out mode returns a Group in the result
     * intent and finishes. Otherwise it opens the staff-detail light app. Each mode returns once
     * handled, so only one runs.
     */
    private void onItemClick(SearchParam param, SearchInfo data) {
        if (param.isChooseMode()) {
            if (data != null && context instanceof ISearchForward) {
                ((ISearchForward) context).selectPerson(data.person, false);
            }
            return;
        }

        if (param.isSearchToForwarding() && context instanceof Activity) {
            SearchModuleDelegate.getInstance().forward((Activity) context, data);
            return;
        }

        if (param.isSearchToSendOutIntentData()) {
            Group group = data.group;
            Intent intent = new Intent();

            // A person-only result is wrapped as a fake Group using the person's id, name and
            // photo, so the result extra always carries a Group when a person exists.
            if (data.group == null && data.person != null) {
                group = new Group();
                PersonDetail person = data.person;
                group.groupId = person.id;
                group.groupName = person.name;
                group.headerUrl = person.photoUrl;
                group.isFake = true;
            }

            intent.putExtra("group_selected_choosed", group);

            // Outside an Activity the send-out branch does not return, and control falls through
            // to the staff-detail step. Inside one, the result is set; an ISearchForward context
            // also gets the result and finishes itself with the intent, and any other activity
            // simply finishes.
            if (context instanceof Activity) {
                ((Activity) context).setResult(Activity.RESULT_OK, intent);


                if (context instanceof ISearchForward) {
                    ((ISearchForward) context).setResultBack(Activity.RESULT_OK, intent);
                    ((ISearchForward) context).finish(intent);
                } else {
                    ((Activity) context).finish();
                }
                return;
            }
        }

        // Fallback for plain searches. data.person must be non-null. For example, oid "o1", eid
        // "e1" and spaceId "s1" give
        // "userOid=o1&eid=e1&spaceId=s1&resource=app&target=StaffDetail", opened through the
        // delegate with the fixed app id.
        String staffDetailQuery = "userOid=" + data.person.oid + "&eid=" + data.person.eid + "&spaceId=" + data.person.spaceId + "&resource=app&target=StaffDetail";
        SearchModuleDelegate.getInstance().openLightApp(context, "10959", "", staffDetailQuery);
    }

    /**
     * The sheet was created with dismissOnItemClick off, so it is closed here once the password is
     * known. Copy puts the URL on the clipboard, followed by the access-password label and the
     * password when it is non-blank. Forward passes the raw password, which may be null.
     */
    private void onShimoPasswordChosen(SearchInfo info, int which, String password) {
        String shiMoFiLePassword = "";
        boolean blnExist = !StringUtils.isBlank(password);
        if (blnExist) {
            shiMoFiLePassword = context.getString(R.string.search_shimo_access_password) + password;
        }
        bottomDialog.dismiss();
        if (which == R.string.search_shimo_file_forward) {
            SearchModuleDelegate.getInstance().forwardShimoFile((Activity) context, info, password);
        } else if (which == R.string.search_shimo_copy_file) {
            if (info.shiMoFileBean != null && info.shiMoFileBean.source != null) {
                CopyUtils.copyWithToast(context, info.shiMoFileBean.source.url + shiMoFiLePassword, "");
            }
        }
    }

    /**
     * Closes the sheet, then locates the result in its chat or opens the file's location. The cast
     * holds because showFilterDialog only builds the sheet for a FragmentActivity context.
     */
    private void onFilterMoreClick(SearchInfo searchInfo, int which) {
        bottomDialog.dismiss();
        if (which == R.string.search_filter_more_text1) {
            SearchModuleDelegate.getInstance().locateInChat((Activity) context, searchInfo);
        } else if (which == R.string.search_filter_more_text2) {
            SearchModuleDelegate.getInstance().openFileLocation((Activity) context, searchInfo);
        }
    }

    /**
     * Builds a two-item sheet titled with the given string, shows it with showNow under the tag
     * fileChatTime, and hides the keyboard unless the activity is finishing. A context that is not
     * a FragmentActivity gets no sheet.
     */
    private void showFilterDialog(String keyword, SearchInfo searchInfo, View v) {
        if (context instanceof FragmentActivity) {
            List<Integer> list = new ArrayList<>();
            list.add(R.string.search_filter_more_text1);
            list.add(R.string.search_filter_more_text2);
            bottomDialog = (SearchBottomDialog) SearchBottomDialog.newInstance().withData(list).setTitle(keyword);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            bottomDialog.setItemListener((SearchBottomDialog.DialogBottomItemListener) which -> onFilterMoreClick(searchInfo, which)).showNow(fm, "fileChatTime");
            if (context != null && !((FragmentActivity) context).isFinishing()) {
                KeyboardUtil.hideKeyboard((FragmentActivity) context);
            }
        }
    }

    /**
     * Always dismisses the loading dialog first. On success, the result string is parsed as JSON,
     * and a password is taken only when passwordProtected is true. For example,
     * {"passwordProtected":true,"password":"p1"} gives "p1", and false gives null. On failure, a
     * toast shows the error message and the sheet stays open.
     */
    private void onShimoPasswordResponse(SearchInfo info, int which, Response response) throws Exception {
        LoadingDialog.getInstance().dismissLoading();
        if (response.isSuccess()) {
            String resultString = (String) response.getResult();
            JSONObject resultObject = new JSONObject(resultString);
            boolean isPasswordProtected = resultObject.optBoolean("passwordProtected");
            String shiMoFiLePassword = null;
            if (isPasswordProtected) {
                shiMoFiLePassword = resultObject.optString("password");
            }
            onShimoPasswordChosen(info, which, shiMoFiLePassword);
        } else {
            ToastUtils.showShortToastText(context, response.getError().getErrorMessage());
        }
    }

    /**
     * Returns early without a file source, so nothing is shown. Otherwise it shows the loading
     * dialog and requests the password by file guid and the current user's job number. The
     * response is handled on the main thread; an error only dismisses the loading dialog.
     */
    private void requestShimoPassword(SearchInfo info, int which) {
        if (info.shiMoFileBean == null || info.shiMoFileBean.source == null) {
            return;
        }
        LoadingDialog.getInstance().showLoading(context, R.string.please_waiting);
        GetShimoFilePasswordRequest request = new GetShimoFilePasswordRequest();
        request.guid = info.shiMoFileBean.source.guid;
        request.jobNo = Me.get().jobNo;
        Disposable disposable = NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onShimoPasswordResponse(info, which, response),
                        throwable -> LoadingDialog.getInstance().dismissLoading());
        // The subscription is added to the activity's CompositeDisposable only when the context is
        // a BaseFragmentActivity; with any other context, nothing here keeps a reference to it.
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).getCompositeDisposable().add(disposable);
        }
    }

    /**
     * Opens the forward/copy sheet with an empty title. The sheet stays open after a tap so it
     * remains visible while requestShimoPassword waits for the response; onShimoPasswordChosen
     * closes it.
     */
    private void showShimoDialog(SearchInfo info, View v) {
        if (context instanceof FragmentActivity) {
            List<Integer> list = new ArrayList<>();
            list.add(R.string.search_shimo_file_forward);
            list.add(R.string.search_shimo_copy_file);
            bottomDialog = (SearchBottomDialog) SearchBottomDialog.newInstance().withData(list).setTitle("").setDismissOnItemClick(false);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            bottomDialog.setItemListener((SearchBottomDialog.DialogBottomItemListener) which -> requestShimoPassword(info, which)).showNow(fm, "fileChatTime");
            if (context != null && !((FragmentActivity) context).isFinishing()) {
                KeyboardUtil.hideKeyboard((FragmentActivity) context);
            }
        }
    }

    /**
     * Runs after updateFooterView(true) has already shown the divider. A null next item hides it
     * again, so the last row of the list has no divider. A type change sets it visible again, and
     * the same type leaves it as it is.
     */
    private void updateDividerForType(SearchInfo info, SearchInfo nextInfo) {
        if (nextInfo == null) {
            setDividerVisible(false);
        } else {
            if (nextInfo.searchType != info.searchType) {
                setDividerVisible(true);
            }
        }
    }

    /**
     * A null info is ignored. Otherwise the searchType is wrapped in a SearchItemMoreClickEvent
     * and posted on the default EventBus for whichever subscribers are registered.
     */
    private void postMoreClickEvent(SearchInfo info) {
        if (info == null) {
            return;
        }
        SearchItemMoreClickEvent event = new SearchItemMoreClickEvent(info.searchType);
        EventBus.getDefault().post(event);
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show up on the next
     * bind.
     */
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    /**
     * Entry point for each row. It clears leftovers from the previous bind, then dispatches on
     * data.searchType to one binder. A null data returns before the reset, leaving the old content
     * in place. isInit reaches bindColleague as its isDuty flag.
     */
    public void bindData(final SearchInfo data,
                         int position,
                         SearchInfo previousData,
                         SearchInfo nextData,
                         String keyword,
                         boolean isClickLetter,
                         int msgTotalCount,
                         boolean isSendAPI,
                         boolean isInit,
                         boolean ifClickMoreBtn,
                         boolean isKeywordClick, SearchParam param) {
        if (data == null) {
            return;
        }

        // When isClickLetter is false, it becomes the inverse of data.ifNextUpToLimit. For
        // example, an item with ifNextUpToLimit false turns it true, so the binders suppress the
        // footer; an item with true keeps it false, and the footer can appear at the end of its
        // run. The binders receive this value as their ifNextUpToLimit argument.
        if (!isClickLetter) {
            //标识根据当前数据获取下一条数据，而不是仅仅根据规则
            isClickLetter = !data.ifNextUpToLimit;
        }

        // Resets the shared holder before binding: send button hidden, holder reset, badge hidden,
        // org and group flags emptied, and the first-line color restored after the grey set for
        // invalid schedules.
        if (contactHolder != null) {
            contactHolder.setRightBtnVisibility(View.GONE);
            //处理可能遗留的痕迹
            contactHolder.reset();
            contactHolder.hideBadge(contactHolder.badgeView);
            contactHolder.setOrgFlagText("");
            contactHolder.setGroupFlag("");
            contactHolder.setFirstLineTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        }

        //比较searchType 有没有改变
        searchTypeChanged = previousData != null && data.searchType != previousData.searchType;
        // Hides the group class icon and the org flag view; binders that need them set them again.
        if (contactHolder != null) {
            contactHolder.getGroupClassIcon().setVisibility(View.GONE);
            contactHolder.getOrgFlagText().setVisibility(View.GONE);
        }
        if (contactHolder != null) {
            // Hidden by default. Only the email and Shimo binders make the subtitle visible again,
            // and only the email binder the third line.
            contactHolder.setSecondLineVisibility(View.GONE);
            contactHolder.setThirdTextVisibility(View.GONE);
        }
        // An unknown searchType hits the default branch and only the resets above apply; the
        // header, footer and divider keep the state from the previous bind.
        switch (data.searchType) {
            case 110:
            case 120:
                if (contactHolder != null) {
                    bindColleague(
                            data,
                            position,
                            previousData,
                            nextData,
                            keyword,
                            isClickLetter,
                            isSendAPI,
                            isInit,
                            ifClickMoreBtn,
                            isKeywordClick);
                }
                break;
            //搜索聊天记录的数据
            case 35:
                if (contactHolder != null) {
                    bindMessage(data, position, previousData, nextData, keyword, isClickLetter, msgTotalCount, ifClickMoreBtn, param);
                }
                break;
            case 130:
                if (contactHolder != null) {
                    bindExFriend(data, position, previousData, nextData, keyword, isClickLetter, isSendAPI, isInit, ifClickMoreBtn, isKeywordClick, param);
                }
                break;
            case 210:
                if (contactHolder != null) {
                    bindGroup(data, position, previousData, nextData, keyword, data.personIds, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 215:
                if (contactHolder != null) {
                    bindAiAssistant(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 220:
                if (contactHolder != null) {
                    bindGroupMessage(data, position, previousData, nextData, keyword, isClickLetter, msgTotalCount, ifClickMoreBtn, param);
                }
                break;
            case 230:
                if (contactHolder != null) {
                    bindPersonMessage(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 240:
                if (contactHolder != null) {
                    bindChatRecord(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 310:
                if (contactHolder != null) {
                    bindDocument(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 320:
                if (contactHolder != null) {
                    bindYunDocument(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 330:
                if (contactHolder != null) {
                    bindKnowledgeFile(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 350:
                if (contactHolder != null) {
                    bindShimoFile(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 360:
                if (contactHolder != null) {
                    bindSchedule(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 420:
                if (contactHolder != null) {
                    bindPublicContact(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 140:
                if (contactHolder != null) {
                    bindOutsideFriend(data, position, previousData, nextData, keyword, isClickLetter, isSendAPI, isInit, ifClickMoreBtn, isKeywordClick);
                }
                break;
            case 440:
                if (contactHolder != null) {
                    bindRobot(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 450:
                if (contactHolder != null) {
                    bindDesk(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 510:
                if (contactHolder != null) {
                    bindExtOrg(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 460:
                if (contactHolder != null) {
                    bindRobotApp(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            case 610:
                if (contactHolder != null) {
                    bindEmail(data, position, previousData, nextData, keyword, isClickLetter, ifClickMoreBtn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the reference; external-friend and outside-friend rows check it before
     * selectedPersons.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Takes effect on the next bindData call; rows already on screen keep their current check
     * icons until they are bound again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Read by the colleague, external-friend and outside-friend binders on each bind; rows already
     * on screen change only when bound again.
     */
    public void setShowSendMsg(boolean showSendMsg) {
        this.showSendMsg = showSendMsg;
    }
}
