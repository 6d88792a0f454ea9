/*
 * Backs a contact list view with one row per person from a caller-owned list, binding each
 * recycled row through a cached view holder. getView inflates or reuses a row and then bindView
 * fills it from the person and the adapter's display flags: avatar, alphabetic section header,
 * divider, check icon or manager tag, org flag, name, job or company line, badge, external tag and
 * PC-online icon. A remind button can appear on a row. Its click sends a remind request, and a
 * success stamps today's date on the person, saves it and greys the button. getSections and
 * getPositionForSection serve a side index bar from the letter string given to setSectionLetters.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemindsmsRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.OrgFlagInfoShow;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.SmallTitleHolder;

import java.util.List;

/**
 * Rows assume personList is already ordered by sortLetter, because a section header is drawn only
 * where a row's letter differs from the row before it.
 */
public class XTColleagueCommonAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Gates the header, divider and remind-button logic in bindView; when false the header and
     * divider are hidden on every row.
     */
    private boolean showIndex = false;
    /**
     * In select mode rows show a left check icon and the remind button is hidden; otherwise the
     * manager tag is shown where it applies.
     */
    private boolean selectMode = false;
    private boolean withCheckbox = false;
    /**
     * A new dialog is stored here for each remind request, and the response callback dismisses
     * whatever dialog this field holds when it runs.
     */
    private V9LoadingDialog loadingDialog = null;
    private boolean showJobTitle = false;
    /**
     * Checked together with the person being external and not yet opened before a row gets the
     * remind button.
     */
    private boolean showRemindButton = false;
    /**
     * When true, the second line shows company_name instead of jobTitle and can carry the
     * company-auth mark.
     */
    private boolean showCompany = false;

    /**
     * One character per index-bar section; getSections splits it, and getPositionForSection
     * indexes it with the section index, so that index must be below its length.
     */
    private String sectionLetters = "";
    /**
     * Applied in getView before each bind, switching the header holder to its small style.
     */
    private boolean smallTitleEnabled = false;

    /**
     * 用来记录当前分割线的样式
     */
    private DividerType dividerType = DividerType.DEFAULT;

    public enum DividerType {
        WITH_CHECKBOX,//对应item带有checkBox样式
        DEFAULT//对应下方contentItem样式
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    /**
     * Held by reference and indexed directly by getView, bindView and getPositionForSection, so
     * the caller's edits appear after notifyDataSetChanged.
     */
    private List<PersonDetail> personList;
    /**
     * Marks checked rows in select mode; may be null, which bindView checks before calling
     * isSelected.
     */
    private List<PersonDetail> selectedList;
    private Context context;

    /**
     * The remaining display flags keep their false defaults until their setters are called.
     */
    public XTColleagueCommonAdapter(Context context,
                                    List<PersonDetail> personList,
                                    List<PersonDetail> selectedList, boolean showIndex, boolean selectMode) {
        this.context = context;
        this.personList = personList;
        this.selectedList = selectedList;
        this.showIndex = showIndex;
        this.selectMode = selectMode;

    }

    /**
     * 发送提醒请求
     */
    private void sendRemindRequest(final PersonDetail person, final TextView remainderTv) {

        // The dialog shows before the network call and cannot be closed by touching outside, so
        // the user waits for the result.
        loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setTextSilently(FlutterMultiLangModel.getFormattedText("contact_extfriend_sending_remind_register_please_waiting", null));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        RemindsmsRequest request = new RemindsmsRequest();
        // Only the person's id goes into the request.
        request.personId = person.id;
        OpenResponse response = new OpenResponse();

        // Both outcomes update the TextView passed in directly instead of rebinding the row.
        NetInterface.executeAsync(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    TrackUtil.logReport("exfriend_Reminder_activation");
                    // Storing today's date is what later binds compare against in bindView, so the
                    // row keeps showing as reminded for the rest of the day; saving the person
                    // keeps that across reloads.
                    person.remindRegisterTime = DateUtil.currentDate();
                    XTPersonDataHelper.getInstance().insertOrUpdate(person);
                    remainderTv.setText(FlutterMultiLangModel.getFormattedText("contact_have_reminded", null));
                    remainderTv.setClickable(false);
                    remainderTv.setEnabled(false);
                    remainderTv.setTextColor(context.getResources().getColor(R.color.fc2));
                    remainderTv.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    String errorInfo = response.getError();
                    // Error code 100 gets the same stored date and greyed button as a success, yet
                    // the server's error text is still shown as a toast below.
                    if (response.getErrorCode() == 100) {
                        person.remindRegisterTime = DateUtil.currentDate();
                        XTPersonDataHelper.getInstance().insertOrUpdate(person);
                        remainderTv.setText(FlutterMultiLangModel.getFormattedText("contact_have_reminded", null));
                        remainderTv.setClickable(false);
                        remainderTv.setEnabled(false);
                        remainderTv.setTextColor(context.getResources().getColor(R.color.fc2));
                        remainderTv.setBackgroundResource(R.drawable.transparent_background);
                    }
                    // Falls back to a generic localized server-error text when the response
                    // carries none.
                    if (StringUtils.isBlank(errorInfo)) {
                        errorInfo = FlutterMultiLangModel.getFormattedText("request_server_error", null);
                    }
                    T.showToast(context, errorInfo);
                }
                // The dialog is dismissed after either outcome.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });

    }

    /**
     * 判断此用户是否已经被选中(id有包含关系)
     */
    private boolean isSelected(PersonDetail person) {
        // First tries List.contains, which goes through PersonDetail.equals. Otherwise it matches
        // when this person's id contains a selected id as a substring, so id "ab12" matches
        // selected id "b1". An empty id on either side never matches.
        if (selectedList.contains(person)) {
            return true;
        } else {
            for (PersonDetail personDetail : selectedList) {
                if (!TextUtils.isEmpty(person.id) && !TextUtils.isEmpty(personDetail.id) && person.id.contains(personDetail.id)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 左边字母大于或等于右边字母
     */
    public static boolean isCharGreaterOrEqual(char leftLetter, char rightLetter) {
        // Compares raw char codes, so 'C' >= 'B' is true, and lowercase letters rank above every
        // uppercase one ('a' is 97, 'Z' is 90).
        return leftLetter >= rightLetter;
    }

    /**
     * Rows are recycled, so many properties are set on both branches of a check; otherwise a row
     * would keep the previous person's icons, tags or texts.
     */
    private void bindView(final PersonDetailHolder holder, final PersonDetail person, final int position) {
        // Restores the normal item layout first, since a recycled row may have been switched to
        // the hint layout by the identity_postion check near the end.
        holder.getListItem().setVisibility(View.VISIBLE);
        holder.getNoRecentLayout().setVisibility(View.GONE);
        holder.getContactInfoHolder().setManagerVisibility(View.GONE);
        holder.getSmallTitleHolder().setDividerVisible(false);

        //名字、头像显示字段
        String name = person.getDisplayName();
        String photoUrl = person.photoUrl;
        // 处理头像地址URL
        String addSpecPhotoUrl = ImageLoaderUtils.addSpecToUrl(photoUrl, 180);
        holder.getContactInfoHolder().loadAvatarOrDefault(addSpecPhotoUrl, person.workStatus);

        //没有排序索引 不显示
        if (showIndex) {
            if (personList.size() > 0) {
                // A single-row list always shows its letter, just as position 0 does in a longer
                // list.
                if (personList.size() == 1) {
                    //如果只有一条数据 直接显示字母
                    holder.getTitleItem().setVisibility(View.VISIBLE);
                    //当前排在第一位的联系人
                    holder.getSmallTitleHolder().setTitle(personList.get(position).sortLetter);
                } else {
                    // Headers appear at position 0 and wherever sortLetter changes; letters A, A,
                    // B give headers at positions 0 and 2 only.
                    if (position == 0) {
                        //当前排在第一位的联系人
                        holder.getTitleItem().setVisibility(View.VISIBLE);
                        holder.getSmallTitleHolder().setTitle(personList.get(position).sortLetter);
                    } else if (position >= 1 && position < personList.size()) {
                        //当前字母和上一个比较
                        if (TextUtils.equals(personList.get(position).sortLetter, personList.get(position - 1).sortLetter)) {
                            //当前字母和上一个一样 不显示
                            holder.getTitleItem().setVisibility(View.GONE);
                        } else {
                            //当前字母和上一个不一样 显示
                            holder.getTitleItem().setVisibility(View.VISIBLE);
                            holder.getSmallTitleHolder().setTitle(personList.get(position).sortLetter);
                        }
                    }
                }
                // The last row hides its divider and every other row shows one.
                if (position == personList.size() - 1) {
                    holder.getDividerView().setVisibility(View.GONE);
                } else {
                    holder.getDividerView().setVisibility(View.VISIBLE);
                }
            } else {
                holder.getTitleItem().setVisibility(View.GONE);
                holder.getDividerView().setVisibility(View.GONE);
            }
            if (showRemindButton && person.getComUserIds().isExtPerson() && !person.hasOpened()) {
                //未注册外部联系人 有提醒注册
                holder.getContactInfoHolder().setRightBtnVisibility(View.VISIBLE);
                // A remindRegisterTime equal to today's date means the person was already reminded
                // today, so the button is disabled with the reminded text; on a later day it turns
                // active again.
                if (DateUtil.currentDate().equals(person.remindRegisterTime)) {
                    //已提醒 需要按钮变灰
                    holder.getContactInfoHolder().setRightBtnText(FlutterMultiLangModel.getFormattedText("contact_have_reminded", null));
                    holder.getContactInfoHolder().setRightBtnClickable(false);
                    holder.getContactInfoHolder().setRightBtnEnabled(false);
                    holder.getContactInfoHolder().setRightBtnTextColor(SkinManager.INSTANCE.getColor(
                            R.color.text_common_base_3));
                    holder.getContactInfoHolder().setRightBtnBackground(R.drawable.transparent_background);
                } else {
                    holder.getContactInfoHolder().setRightBtnText(FlutterMultiLangModel.getFormattedText("contact_extfriend_remind_registe", null));
                    holder.getContactInfoHolder().setRightBtnClickable(true);
                    holder.getContactInfoHolder().setRightBtnEnabled(true);
                    holder.getContactInfoHolder().setRightBtnTextColor(SkinManager.INSTANCE.getColor(
                            R.color.text_common_withe));
                    holder.getContactInfoHolder().setRightBtnBackground(R.drawable.v10_btn2_selector);
                }
                //多选模式 隐藏提醒按钮
                if (selectMode) {
                    holder.getContactInfoHolder().setRightBtnVisibility(View.GONE);
                } else {
                    holder.getContactInfoHolder().setRightBtnVisibility(View.VISIBLE);
                }
            } else {
                holder.getContactInfoHolder().setRightBtnVisibility(View.GONE);
            }
        } else {
            holder.getTitleItem().setVisibility(View.GONE);
            holder.getDividerView().setVisibility(View.GONE);
        }

        if (withCheckbox) {
            DividerType type = DividerType.WITH_CHECKBOX;
        }


        //多选 右侧显示选择标记
        if (selectMode) {
            holder.getContactInfoHolder().setLeftCheckIconVisibility(View.VISIBLE);
            // A null selectedList leaves every row unchecked.
            if (selectedList != null && isSelected(person)) {
                holder.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_select_check);
            } else {
                holder.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }
            // A person with isShowInSelectViewBottm false gets the disabled icon, replacing the
            // checked or unchecked icon set just above.
            if (!person.isShowInSelectViewBottm) {
                //显示灰色标记
                holder.getContactInfoHolder().setLeftCheckIconResource(R.drawable.common_btn_check_disable);
            }
        } else {
            //非多选 右侧显示标签
            if (!person.isPublicAccount() && person.manager == 1) {
                holder.getContactInfoHolder().setManagerVisibility(View.VISIBLE);
                holder.getContactInfoHolder().setPartTimeVisible(false);
            } else {
                holder.getContactInfoHolder().setManagerVisibility(View.GONE);
                holder.getContactInfoHolder().setPartTimeVisible(false);
            }
            holder.getContactInfoHolder().setLeftCheckIconVisibility(View.GONE);
        }

        // AI employees get the digital-employee flag. Other persons hide the group class icon and
        // show the org flag only when OrgFlagManager reports it should be shown.
        if (person.isAiEmp()) {
            holder.getContactInfoHolder().showDigitalEmployeeFlag();
        } else {
            holder.getContactInfoHolder().getGroupClassIcon().setVisibility(View.GONE);
            OrgFlagInfoShow showFlagInfo = OrgFlagManager.getOrgFlagInfo(person.rootOrgId, person.orgFlagId, person.eid);
            //是否配置了个性化显示
            if (showFlagInfo.isShouldShow()) {
                holder.getContactInfoHolder().setOrgFlagText(showFlagInfo.getOrgFlag());
            } else {
                holder.getContactInfoHolder().getOrgFlagText().setVisibility(View.GONE);
            }
        }

        //显示名字
        if (StringUtils.isNotBlank(name) && !"null".equals(name)) {
            holder.getContactInfoHolder().setFirstLineText(name.trim());
            holder.getContactInfoHolder().setFirstLineMaxLines(1);
        } else {
            holder.getContactInfoHolder().setFirstLineText("");
        }


        //显示岗位/企业认证标记
        if (showJobTitle || showCompany) {
            holder.getContactInfoHolder().setSecondLineVisibility(View.VISIBLE);
            String jobTitle = person.jobTitle;
            if (showCompany)
                jobTitle = person.company_name;
            if (StringUtils.isBlank(jobTitle)) {
                if ("XT-10000".equals(person.id)) {
                    holder.getContactInfoHolder().setSecondLineVisibility(View.GONE);
                } else if (person.isNotShowJob) {
                    holder.getContactInfoHolder().setSecondLineVisibility(View.GONE);
                } else {
                    holder.getContactInfoHolder().setSecondLineText(FlutterMultiLangModel.getFormattedText("colleague_jobtitle_undefine", null));
                }
                // Clears any auth icon a recycled row still carries from a previous company.
                if (showCompany) {
                    holder.getContactInfoHolder().clearSecondLineDrawables();
                }
            } else {
                holder.getContactInfoHolder().setSecondLineText(jobTitle);
                if (showCompany) {
                    //企业认证
                    if (person.isExtPersonCompanyAuth(person)) {
                        holder.getContactInfoHolder().setSecondLineEndIcon(R.drawable.authentication_tip_mark);
                    } else {
                        holder.getContactInfoHolder().clearSecondLineDrawables();
                    }
                } else {
                    holder.getContactInfoHolder().clearSecondLineDrawables();
                }
            }
        } else {
            holder.getContactInfoHolder().setSecondLineVisibility(View.GONE);
        }

        // The badge size is the 45dp dimension in pixels, cut to an int.
        int dimension = (int) context.getResources().getDimension(R.dimen.dimen_45_dp);
        holder.getContactInfoHolder().updateBadge(
                holder.getContactInfoHolder().badgeView,
                person,
                dimension);
        // A person with identity_postion "5" turns the row into the hint layout showing the name.
        // The fields bound above stay set but hidden.
        if ("5".equals(person.identity_postion)) {
            holder.getListItem().setVisibility(View.GONE);
            holder.getNoRecentLayout().setVisibility(View.VISIBLE);
            holder.getHintText().setText(person.name);
            holder.getHintText().setClickable(true);
        }
        //提醒按钮点击监听
        holder.getContactInfoHolder().setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRemindRequest(person, holder.getContactInfoHolder().getRightBtn());
            }
        });

        //外部联系人显示群组标记
        if (person.getComUserIds().isExtPerson()) {
            Group group = Cache.loadGroupById(person.id);
            if (group != null) {
                holder.getContactInfoHolder().updateGroupFlag(group);
            } else {
                holder.getContactInfoHolder().setExtTagVisibility(View.VISIBLE);
            }
        } else {
            holder.getContactInfoHolder().setExtTagVisibility(View.GONE);
        }
        //展示pc在线Icon
        if (person.pcOnline) {//用户在线状态
            // The PC-online icon is resolved through the skin manager, so it follows the current
            // skin.
            holder.getContactInfoHolder().setFirstLineEndIcon(SkinManager.INSTANCE.resolveResourceId(R.drawable.icon_pc_online));
        } else {
            holder.getContactInfoHolder().clearFirstLineDrawables();
        }
    }


    /**
     * Looks up each row's views once per inflation; getView stores it as the row view's tag and
     * reads it back for recycled rows.
     */
    private class PersonDetailHolder {
        private CommonListItem listItem;
        private ContactInfoHolder contactInfoHolder;

        private ImageView dividerView;
        private TextView hintText;
        private View noRecentContactLayout;

        //smallTitle
        private CommonListItem titleItem;
        private SmallTitleHolder smallTitleHolder;

        /**
         * Expects the v8_colleague_list_item layout; the contact and small-title holders come from
         * its two CommonListItem views.
         */
        public PersonDetailHolder(View v) {
            //标签
            hintText = (TextView) v.findViewById(R.id.common_no_data_hint);
            //标签
            noRecentContactLayout = v.findViewById(R.id.no_recent_contact_data_layout);
            //分割线
            dividerView = (ImageView) v.findViewById(R.id.iv_listview_divider);
            //列表项
            listItem = (CommonListItem) v.findViewById(R.id.common_list_item);
            //具体信息绑定器
            contactInfoHolder = listItem.getContactInfoHolder();

            //标题布局
            titleItem = (CommonListItem) v.findViewById(R.id.title_item);
            //标题文字绑定器
            smallTitleHolder = titleItem.getSmallTitleHolder();
        }

        public ContactInfoHolder getContactInfoHolder() {
            return contactInfoHolder;
        }

        public CommonListItem getListItem() {
            return listItem;
        }

        public TextView getHintText() {
            return hintText;
        }

        public ImageView getDividerView() {
            return dividerView;
        }

        public View getNoRecentLayout() {
            return noRecentContactLayout;
        }

        public SmallTitleHolder getSmallTitleHolder() {
            return smallTitleHolder;
        }

        public CommonListItem getTitleItem() {
            return titleItem;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return personList != null ? personList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return personList != null ? personList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For each letter from the requested section downward, it returns the first row whose
     * sortLetter starts with that letter or any later one; '#' needs an exact match. With letters
     * "#ABC" and rows starting A, A, C, section 2 ('B') returns 2. Rows with a blank sortLetter
     * are skipped, and -1 means no section matched.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PersonDetail personDetail = personList.get(j);
                if (personDetail != null && !StringUtils.isBlank(personDetail.sortLetter)) {
                    if (sectionLetters.charAt(i) == '#') {
                        if (personDetail.sortLetter.charAt(0) ==
                                sectionLetters.charAt(i)) {
                            return j;
                        }
                    } else {
                        if (isCharGreaterOrEqual(personDetail.sortLetter.charAt(0),
                                sectionLetters.charAt(i))) {
                            return j;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * One single-letter string per character of sectionLetters, in order; an empty string gives no
     * sections.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position must lie within personList, since the list is read before any view work.
        final PersonDetail person = personList.get(position);

        PersonDetailHolder holder = null;
        if (convertView == null) {
            // The binding is used only to inflate the layout and get its root; the holder finds
            // the views by id.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.v8_colleague_list_item, parent, false);
            convertView = binding.getRoot();
            holder = new PersonDetailHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonDetailHolder) convertView.getTag();
        }
        if (smallTitleEnabled) {
            holder.getSmallTitleHolder().setSmallStyle();
        }
        bindView(holder, person, position);
        convertView.setEnabled(false);
        return convertView;
    }

    public void setWithCheckbox(boolean withCheckbox) {
        this.withCheckbox = withCheckbox;
    }

    public void setShowJobTitle(boolean showJobTitle) {
        this.showJobTitle = showJobTitle;
    }

    public void setShowSmallTitle(boolean smallTitleEnabled) {
        this.smallTitleEnabled = smallTitleEnabled;
    }

    /**
     * Supplies the letters that getSections and getPositionForSection work from; the default is
     * empty.
     */
    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }
}
