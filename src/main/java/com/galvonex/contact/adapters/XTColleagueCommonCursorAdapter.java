/*
 * Binds rows of a person cursor into colleague list items, turning each row into a PersonDetail
 * and filling in the avatar, name, optional second line, check icon, labels and an optional
 * register-reminder button. bindView keeps a holder for each row view and passes the row to
 * bindDetail. bindDetail decides letter headers by comparing each row's sortLetter with the row
 * before it. The SectionIndexer methods map the characters of sectionIndexText to cursor positions
 * by scanning the same cursor, and give no sections until setSectionIndexText supplies characters.
 * Tapping the reminder button sends an asynchronous request, and a success stores today's date on
 * the person so later binds show the reminded state.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemindsmsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.SmallTitleHolder;
import com.galvonex.utils.CurrentCompanyCountChecker;

import java.util.ArrayList;
import java.util.List;

public class XTColleagueCommonCursorAdapter extends CursorAdapter implements SectionIndexer {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set during each bind to the cursor being bound; together with previousDetail it serves only
     * the header comparison.
     */
    private Cursor currentCursor;
    private boolean showLetterHeaders = false;
    private List<PersonDetail> allDetails;
    private List<PersonDetail> disabledDetails;
    /**
     * Checked by isDisabled only when disabledDetails is null or empty.
     */
    private ArrayList<String> disabledIds;
    /**
     * Selected people; a row shows the checked icon when this list contains its PersonDetail, so
     * matching relies on PersonDetail equality.
     */
    private List<PersonDetail> checkedDetails;
    private boolean selectMode = false;
    private boolean checkboxDivider = false;
    /**
     * Holds the dialog of the latest reminder request so its callback can dismiss it; each new
     * request replaces it.
     */
    private V9LoadingDialog loadingDialog = null;
    private boolean showJobTitle = false;
    private boolean showRemindButton = false;
    /**
     * The row just before the one being bound, or null when there is none.
     */
    private PersonDetail previousDetail;
    private boolean showCompanyName = false;
    /**
     * Characters of the fast-scroll index, one section per character; while empty,
     * getPositionForSection returns -1.
     */
    private String sectionIndexText = "";
    /**
     * When set, bindView switches each row's title holder to its alternate style.
     */
    private boolean showTitleItem = false;
    private DividerType dividerType = DividerType.DEFAULT;

    public enum DividerType {
        WITH_CHECKBOX,
        DEFAULT
    }

    /**
     * Starts without a cursor and with auto-requery off, so rows appear only once a cursor is
     * given through the CursorAdapter methods. isSortLetter turns on letter headers and dividers,
     * and isSelectMode turns on check icons.
     */
    public XTColleagueCommonCursorAdapter(Context context, List<PersonDetail> all, List<PersonDetail> check, boolean isSortLetter, boolean isSelectMode) {
        super(context, null, false);
        this.context = context;
        this.allDetails = all;
        this.checkedDetails = check;
        this.showLetterHeaders = isSortLetter;
        this.selectMode = isSelectMode;
        inflater = LayoutInflater.from(context);
    }

    private void sendRegisterReminder(final PersonDetail detail, final TextView remainButton) {
        // The dialog cannot be closed by touching outside it, so it stays until the response
        // callback below dismisses it.
        loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(context.getString(R.string.contact_extfriend_sending_remind_register_please_waiting));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        RemindsmsRequest request = new RemindsmsRequest();
        request.personId = detail.id;
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response dr) {
                // On success today's date is written into the person and persisted. bindDetail
                // compares this field with DateUtil.currentDate(), so the button stays in the
                // reminded state for the rest of that day, even after rebinding.
                if (dr.isOk()) {
                    TrackUtil.reportSimpleEvent("exfriend_Reminder_activation");
                    detail.remindRegisterTime = DateUtil.currentDate();
                    XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                    remainButton.setText(R.string.contact_have_reminded);
                    remainButton.setClickable(false);
                    remainButton.setEnabled(false);
                    remainButton.setTextColor(context.getResources().getColor(R.color.fc2));
                    remainButton.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    String msg = dr.getError();
                    // Error code 100 is handled like a success for the stored date and the button
                    // state, but the error toast is still shown afterwards.
                    if (dr.getErrorCode() == 100) {
                        detail.remindRegisterTime = DateUtil.currentDate();
                        XTPersonDataHelper.getInstance().insertOrUpdate(detail);

                        remainButton.setText(context.getString(R.string.contact_have_reminded));
                        remainButton.setClickable(false);
                        remainButton.setEnabled(false);
                        remainButton.setTextColor(context.getResources().getColor(R.color.fc2));
                        remainButton.setBackgroundResource(R.drawable.transparent_background);
                    }
                    // A blank server message falls back to a generic server-error string, so the
                    // toast never shows empty text.
                    if (StringUtils.isBlank(msg)) {
                        msg = AndroidUtils.getStringRes(R.string.request_server_error);
                    }
                    T.showToast(context, msg);
                }
                // Runs for both outcomes and closes whichever dialog the field holds when the
                // callback runs.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * disabledDetails wins whenever it has entries, and disabledIds is consulted only when that
     * list is null or empty, so the two are never combined. With neither set, nothing is disabled.
     */
    private boolean isDisabled(PersonDetail detail) {
        if (disabledDetails != null && disabledDetails.size() > 0) {
            return disabledDetails.contains(detail);
        } else if (disabledIds != null && disabledIds.size() > 0) {
            return disabledIds.contains(detail.id);
        } else {
            return false;
        }
    }

    /**
     * Does nothing for a null cursor or one with zero rows.
     */
    private void bindDetail(PersonDetailHolder holder, PersonDetail detail, int mPosition, Cursor cursor) {
        if (cursor == null)
            return;
        int size = cursor.getCount();
        if (size > 0) {
            holder.listItem.setVisibility(View.VISIBLE);
            holder.noRecentDataLayout.setVisibility(View.GONE);
            holder.contactInfoHolder.setManagerVisibility(View.GONE);
            String name = "";
            // Opened accounts show their own name; others prefer the remark name and fall back to
            // the name when the remark is blank.
            if (detail.hasOpened()) {
                name = detail.name;
            } else if (!detail.hasOpened()) {
                name = StringUtils.isBlank(detail.remark_name) ? detail.name : detail.remark_name;
            }
            // The photo URL gets a size spec of 180 appended before the avatar is loaded.
            String imageUrl = ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180);
            holder.contactInfoHolder.loadAvatarOrDefault(imageUrl, detail.workStatus);
            if (showLetterHeaders) {
                if (size > 0) {
                    this.currentCursor = cursor;
                    previousDetail = null;
                    // Steps the shared cursor one row back to read the previous person; on row 0
                    // moveToPrevious returns false and previousDetail stays null.
                    if (currentCursor.moveToPrevious()) {
                        previousDetail = XTPersonDataHelper.getInstance().cursorToDetail(currentCursor);
                    }
                    // A one-row list always gets a header. Otherwise row 0 gets one and each later
                    // row gets one only when its sortLetter differs from the previous row's; e.g.
                    // letters A, A, B at rows 0, 1, 2 give headers on rows 0 and 2.
                    if (size == 1) {
                        holder.titleItem.setVisibility(View.VISIBLE);
                        holder.smallTitleHolder.setTitle(detail.sortLetter);
                    } else {
                        if (mPosition == 0) {
                            holder.titleItem.setVisibility(View.VISIBLE);
                            holder.smallTitleHolder.setTitle(detail.sortLetter);
                        } else if (mPosition >= 1 && mPosition < size - 1) {
                            if (previousDetail != null) {
                                if (!detail.sortLetter.equals(previousDetail.sortLetter)) {
                                    holder.titleItem.setVisibility(View.VISIBLE);
                                    holder.smallTitleHolder.setTitle(detail.sortLetter);
                                } else {
                                    holder.titleItem.setVisibility(View.GONE);
                                }
                            } else {
                                holder.titleItem.setVisibility(View.GONE);
                            }
                        } else if (mPosition == size - 1) {
                            if (previousDetail != null) {
                                if (!detail.sortLetter.equals(previousDetail.sortLetter)) {
                                    holder.titleItem.setVisibility(View.VISIBLE);
                                    holder.smallTitleHolder.setTitle(detail.sortLetter);
                                } else {
                                    holder.titleItem.setVisibility(View.GONE);
                                }
                            } else {
                                holder.titleItem.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (mPosition == size - 1) { // 只有最后一行才隐藏线
                        holder.dividerView.setVisibility(View.GONE);
                    } else {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.titleItem.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.GONE);
                }
                // The remind button is configured only inside the letter-header branch. It needs
                // showRemindButton, an external person and an account not yet opened.
                if (showRemindButton && detail.getComUserIds().isExtPerson() && !detail.hasOpened()) {
                    holder.contactInfoHolder.setRightBtnVisibility(View.VISIBLE);
                    // The stored date is compared with equals against today's, so a reminder
                    // stored on an earlier day no longer matches and the button is enabled again.
                    if (DateUtil.currentDate().equals(detail.remindRegisterTime)) {
                        holder.contactInfoHolder.setRightBtnText(context.getString(R.string.contact_have_reminded));
                        holder.contactInfoHolder.setRightBtnClickable(false);
                        holder.contactInfoHolder.setRightBtnEnabled(false);
                        holder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        holder.contactInfoHolder.setRightBtnBackground(R.drawable.transparent_background);
                    } else {
                        holder.contactInfoHolder.setRightBtnText(context.getString(R.string.contact_extfriend_remind_registe));
                        holder.contactInfoHolder.setRightBtnClickable(true);
                        holder.contactInfoHolder.setRightBtnEnabled(true);
                        holder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_withe));
                        holder.contactInfoHolder.setRightBtnBackground(R.drawable.v10_btn2_selector);
                    }
                    // Select mode overrides the visibility chosen above and hides the button.
                    if (selectMode) {
                        holder.contactInfoHolder.setRightBtnVisibility(View.GONE);
                    } else {
                        holder.contactInfoHolder.setRightBtnVisibility(View.VISIBLE);
                    }
                } else {
                    holder.contactInfoHolder.setRightBtnVisibility(View.GONE);
                }
            } else {
                // Without letter headers, both the header and the divider are hidden for every
                // row.
                holder.titleItem.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }
            // Divider indentation applies only when checkboxDivider is on and the type is
            // WITH_CHECKBOX.
            if (checkboxDivider) {
                switch (dividerType) {
                    case WITH_CHECKBOX:
                        int padding = context.getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_49dp);
                        holder.dividerView.setPadding(padding, 0, 0, 0);
                        break;
                    case DEFAULT:
                    default:
                        break;
                }
            }
            if (selectMode) {
                holder.contactInfoHolder.setLeftCheckIconVisibility(View.VISIBLE);
                if (checkedDetails != null && checkedDetails.contains(detail)) {
                    holder.contactInfoHolder.setLeftCheckIconResource(R.drawable.common_select_check);
                } else {
                    holder.contactInfoHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
                }
                // Checked last, so the disabled icon replaces either the checked or the unchecked
                // one.
                if (isDisabled(detail)) {
                    holder.contactInfoHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
                }
            } else {
                // Outside select mode, a manager badge appears for persons that are not public
                // accounts and whose manager field is 1.
                if (!detail.isPublicAccount() && detail.manager == 1) {
                    holder.contactInfoHolder.setManagerVisibility(View.VISIBLE);
                    holder.contactInfoHolder.setManagerVisibility(View.VISIBLE);
                } else {
                    holder.contactInfoHolder.setManagerVisibility(View.GONE);
                    holder.contactInfoHolder.setManagerVisibility(View.GONE);
                }
                holder.contactInfoHolder.setLeftCheckIconVisibility(View.GONE);
            }
            // Blank names and the literal text "null" both render as an empty first line.
            if (StringUtils.isNotBlank(name) && !"null".equals(name)) {
                holder.contactInfoHolder.setFirstLineText(name.trim());
            } else {
                holder.contactInfoHolder.setFirstLineText("");
            }
            // With both flags on, the company name replaces the job title.
            if (showJobTitle || showCompanyName) {
                holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                String jobTitle = detail.jobTitle;

                if (showCompanyName) {
                    jobTitle = detail.company_name;
                }
                // A blank value hides the second line for one fixed id or when isNotShowJob is
                // set; otherwise a placeholder string is shown.
                if (StringUtils.isBlank(jobTitle)) {
                    if ("XT-10000".equals(detail.id))
                        holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
                    else {
                        if (detail.isNotShowJob)
                            holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
                        else
                            holder.contactInfoHolder.setSecondLineText(context.getResources().getString(R.string.colleague_jobtitle_undefine));
                    }
                    if (showCompanyName)
                        holder.contactInfoHolder.clearSecondLineDrawables();
                } else {
                    holder.contactInfoHolder.setSecondLineText(jobTitle);
                    // The authentication mark appears only when isExtPersonCompanyAuth passes. All
                    // other paths clear the end icons, so recycled rows do not keep a stale mark.
                    if (showCompanyName) {
                        if (detail.isExtPersonCompanyAuth(detail))
                            holder.contactInfoHolder.setSecondLineEndIcon(R.drawable.authentication_tip_mark);
                        else
                            holder.contactInfoHolder.clearSecondLineDrawables();
                    } else {
                        holder.contactInfoHolder.clearSecondLineDrawables();
                    }
                }

            } else {
                holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
            // The 45dp dimension is converted to pixels and truncated to int before it is passed
            // to showPersonLabels.
            holder.contactInfoHolder.showPersonLabels(holder.contactInfoHolder.labelContainer, detail, (int) context.getResources().getDimension(R.dimen.dimen_45_dp));
            // Rows whose identity_postion is "5" replace the whole person item with the hint
            // layout, which shows the person's name.
            if ("5".equals(detail.identity_postion)) {
                holder.listItem.setVisibility(View.GONE);
                holder.noRecentDataLayout.setVisibility(View.VISIBLE);
                holder.noDataHint.setText(detail.name);
                holder.noDataHint.setClickable(true);
            }
            // A new listener is installed on every bind, so a recycled row's button always acts on
            // the person currently bound to it.
            holder.contactInfoHolder.setRightBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    sendRegisterReminder(detail, holder.contactInfoHolder.getRightBtn());
                    if (UserPrefs.isPersonalSpace()) {
                        //个人空间单独捕获埋点 外部联系人行为
                        CurrentCompanyCountChecker.trackEvent("perspace_ext_contact_login");
                    }
                }
            });
            if (detail.getComUserIds().isExtPerson()) {
                holder.contactInfoHolder.setExtTagVisibility(View.VISIBLE);
            } else {
                holder.contactInfoHolder.setExtTagVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PersonDetailHolder holder;
        // The holder is created once per inflated row view and then reused from the tag, which
        // avoids repeated view lookups.
        if (view.getTag() == null) {
            holder = new PersonDetailHolder(view);
            view.setTag(holder);
        } else {
            holder = (PersonDetailHolder) view.getTag();
        }
        if (showTitleItem) holder.smallTitleHolder.useAlternateStyle();

        // mCursor is the same cursor CursorAdapter passes in as the argument, already moved to
        // this row.
        PersonDetail person = XTPersonDataHelper.getInstance().cursorToDetail(mCursor);
        bindDetail(holder, person, cursor.getPosition(), cursor);
        view.setEnabled(false);
    }

    public void setDisabledDetails(List<PersonDetail> disabledDetails) {
        this.disabledDetails = disabledDetails;
    }

    public void setDisabledIds(ArrayList<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    public void setCheckboxDivider(boolean checkboxDivider) {
        this.checkboxDivider = checkboxDivider;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching to the parent, because the list attaches the row itself.
        return inflater.inflate(R.layout.v8_colleague_list_item, parent, false);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for negative positions or while no cursor is set. Otherwise it moves the
        // shared cursor, so later reads of the cursor see that row.
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return XTPersonDataHelper.getInstance().cursorToDetail(mCursor);
        }
        return null;
    }

    /**
     * Caches the child views of one inflated row; the contact and title holders come from the two
     * CommonListItem views.
     */
    private class PersonDetailHolder {
        private TextView noDataHint;
        private View noRecentDataLayout;
        private ImageView dividerView;
        private CommonListItem listItem;
        private ContactInfoHolder contactInfoHolder;
        private CommonListItem titleItem;
        private SmallTitleHolder smallTitleHolder;

        public PersonDetailHolder(View view) {
            noDataHint = view.findViewById(R.id.common_no_data_hint);
            noRecentDataLayout = view.findViewById(R.id.no_recent_contact_data_layout);
            dividerView = view.findViewById(R.id.iv_listview_divider);
            listItem = view.findViewById(R.id.common_list_item);
            contactInfoHolder = listItem.getContactInfoHolder();
            titleItem = view.findViewById(R.id.title_item);
            smallTitleHolder = titleItem.getSmallTitleHolder();
        }
    }

    public void setShowCompanyName(boolean showCompanyName) {
        this.showCompanyName = showCompanyName;
    }

    @Override
    public int getPositionForSection(int section) {
        // For each section from the requested one back to 0, the whole cursor is scanned from the
        // start. The first fitting row wins, and if none fits, the previous section is tried. Rows
        // with a blank letter or the unactivated-user letter are skipped.
        if (!TextUtils.isEmpty(sectionIndexText) && mCursor != null) {
            for (int i = section; i >= 0; i--) {
                mCursor.moveToPosition(-1);
                while (mCursor.moveToNext()) {
                    int position = mCursor.getPosition();
                    String letter = XTPersonDataHelper.getInstance().getStringColumn(mCursor, "sortLetter");
                    if (StringUtils.isBlank(letter) || letter.equals(OutSideFriendsActivity.SORTLETTER_UNACTIVITY_USER))
                        continue;
                    // '#' needs an exact first-character match; other sections accept the first
                    // row whose letter is at or after the index character. Example: index "#AB"
                    // with rows A, A, C gives row 2 for section 2; with rows A, A only, B matches
                    // nothing and section 1 returns row 0.
                    if (sectionIndexText.charAt(i) == '#') {
                        if (letter.charAt(0) == sectionIndexText.charAt(i))
                            return position;
                    } else if (isAtOrAfter(letter.charAt(0), sectionIndexText.charAt(i))) {
                        return position;
                    }
                }
            }
        }
        // -1 covers an empty index text, a missing cursor, or no match in any section down to 0.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character string per index character; an empty index gives an empty array.
        String[] sections = new String[sectionIndexText.length()];
        for (int i = 0; i < sectionIndexText.length(); i++) {
            sections[i] = String.valueOf(sectionIndexText.charAt(i));
        }
        return sections;
    }

    public void setShowRemindButton(boolean showRemindButton) {
        this.showRemindButton = showRemindButton;
    }

    public void setShowTitleItem(boolean showTitleItem) {
        this.showTitleItem = showTitleItem;
    }

    public void setSectionIndexText(String text) {
        this.sectionIndexText = text;
    }

    /**
     * 判断a是否是b或者之后的；
     */
    public static boolean isAtOrAfter(char a, char b) {
        // Compares UTF-16 code values, so it is case-sensitive: 'a' (97) counts as after 'B' (66),
        // and '#' (35) comes before every letter.
        if (a >= b) {
            return true;
        } else {
            return false;
        }
    }
}
