/*
 * Fills a ListView with PersonDetail rows and doubles as a SectionIndexer that maps section
 * letters onto each person's sortLetter. For each row, getView reuses or inflates a
 * CommonMemberHolder, and bindMember fills the name, check icon, avatar and second line. getView
 * then sets section headers and dividers, the right-hand button, the org flag and the work status,
 * and attaches listeners that post DeleteManagerEvent on BusProvider. The mode flags are read
 * afresh on every getView, so changes through the setters show only after the list is refreshed.
 * bindMember writes into the PersonDetail objects themselves when extFlagMap has an entry for
 * them.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.OrgFlagInfoShow;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.ocrm.im.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.group.helper.UIHelper;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.HashMap;
import java.util.List;

public class PersonChooseAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<PersonDetail> persons;
    /**
     * Selection is decided by List.contains, so it relies on PersonDetail equality. The list is
     * held by reference, so the caller's changes show on the next redraw.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Each character is one section. The empty default means no fast-scroll index (getSections
     * returns null).
     */
    private String sectionLetters = "";
    /**
     * Scratch field holding the last flag looked up in bindMember; it is used only within that
     * call.
     */
    private ExtFlagBean currentFlag;

    private boolean showSection = false;
    private boolean extMode = false;
    private boolean hideCheckBox = false;
    private HashMap<String, ExtFlagBean> extFlagMap = null;
    private int sectionPosition = -1;
    //是否显示删除按钮
    private boolean showDelete = false;
    //是否显示底部线条
    private boolean showBottomLine = false;
    //是否显示当前状态信息
    private boolean showWorkStatus = false;
    //是否显示客户端动作按钮
    private boolean showAction = false;
    //是否显示自定义按钮，及其文字
    private boolean showCustomAction = false;
    private String customActionText = null;
    //号码选择器是否显示号码
    private boolean showPhone = false;

    /**
     * Five backgrounds; setAvatarText picks one with a hash modulo 5, which keeps the index inside
     * this array.
     */
    int[] avatarBackgrounds = {R.drawable.bg_shape_createcompany_member, R.drawable.bg_shape_createcompany_member1,
            R.drawable.bg_shape_createcompany_memmber2, R.drawable.bg_shape_createcompany_memmber3,
            R.drawable.bg_shape_createcompany_memmber4};
    private boolean extPersonOnly = false;//仅仅展示外部联系人

    public PersonChooseAdapter(Context context, List<PersonDetail> persons,
                               List<PersonDetail> selectedPersons) {
        this.context = context;
        this.persons = persons;
        this.selectedPersons = selectedPersons;
    }

    /**
     * extFlagMap gives, by wbUserId, the team name shown beside a person's name and the work status
     * written into the person; null shows every person plainly.
     */
    public PersonChooseAdapter(Context context, List<PersonDetail> persons,
                               List<PersonDetail> selectedPersons, HashMap<String, ExtFlagBean> extFlagMap) {
        this(context, persons, selectedPersons);
        this.extFlagMap = extFlagMap;
    }

    /**
     * Runs first for every row. The third line is hidden before the null check, so a null person
     * returns with only that view reset and the rest left from the recycled row.
     */
    private void bindMember(CommonMemberHolder mHolder, PersonDetail person, final int position) {
        mHolder.contactInfoHolder.setThirdTextVisibility(View.GONE);
        if (person == null) {
            return;
        }
        String displayName = null;
        // With a flag entry for the person, the team name is appended unless it is empty or equal
        // to the name, e.g. name "X" and team "Y" give "X(Y)". The person's workStatus is
        // overwritten with the flag's status, with blank becoming "".
        if (extFlagMap != null && extFlagMap.get(person.wbUserId) != null) {
            currentFlag = extFlagMap.get(person.wbUserId);
            displayName = person.name;
            //展示范围与组织人员数据区分
            if (!TextUtils.isEmpty(currentFlag.teamName)
                    && !TextUtils.isEmpty(person.name)
                    && !currentFlag.teamName.equals(person.name)) {
                displayName = person.name + "(" + currentFlag.teamName + ")";
            }
            person.workStatus = (StringUtils.isBlank(currentFlag.workStatus)) ? "" : currentFlag.workStatus;
        }

        // Used when there is no flag entry, or when the flagged name was empty.
        if (TextUtils.isEmpty(displayName)) {
            displayName = person.name;
        }

        String displayjob = person.jobTitle;
        // The literal string "null" is treated like a blank name.
        if (!StringUtils.isNotBlank(displayName)
                || "null".equals(displayName)) {
            mHolder.contactInfoHolder.setFirstLineText("");
        } else {
            mHolder.contactInfoHolder.setFirstLineText(displayName);
        }
        if (selectedPersons != null && selectedPersons.contains(person)) {
            mHolder.contactInfoHolder.setLeftCheckIconResource(R.drawable.common_select_check);
        } else {
            mHolder.contactInfoHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
        }
        // 置灰样式
        if (!person.isShowInSelectViewBottm) {
            mHolder.contactInfoHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
        }

        // The ext tag is hidden except when both hold: the person is external, and either the map
        // exists but has no entry for them or extPersonOnly is set. Short-circuit order keeps
        // isNotExtFlagged from running with a null map.
        if (extMode) {
            if ((!hasExtFlags() || !isNotExtFlagged(person.wbUserId) || !person.getComUserIds().isExtPerson())
                    && (!extPersonOnly || !person.getComUserIds().isExtPerson())) {
                mHolder.contactInfoHolder.setExtTagVisibility(View.GONE);
            }
        } else {
            mHolder.contactInfoHolder.setExtTagVisibility(View.GONE);
        }
        mHolder.contactInfoHolder.setAvatarVisibility(View.VISIBLE);
        mHolder.contactInfoHolder.getContactPersonIcon().setVisibility(View.GONE);
        mHolder.contactInfoHolder.getAvatarView().setVisibility(View.VISIBLE);
        // Requests the photo with size spec 180; loadAvatarOrDefault also receives the work status
        // set above.
        String photoUrl = ImageLoaderUtils.addSpecToUrl(person.photoUrl,180);
        mHolder.contactInfoHolder.loadAvatarOrDefault(photoUrl, person.workStatus);
        // Phone mode: contactName, when present, replaces the first line, and the phone number
        // becomes the second line.
        if (showPhone) {
            String phoneOrPos = person.defaultPhone;
            String contactName = person.contactName;
            if (!TextUtils.isEmpty(contactName)) {
                mHolder.contactInfoHolder.setFirstLineText(contactName);
            } else if (StringUtils.isNotBlank(displayName) && !"null".equals(displayName)) {
                mHolder.contactInfoHolder.setFirstLineText(displayName);
            }
            // 当电话为空时候，取消设置phoneView
            if (!StringUtils.isNotBlank(phoneOrPos)
                    || "null".equals(phoneOrPos)) {
                mHolder.contactInfoHolder.setSecondLineText("");
                mHolder.contactInfoHolder.setSecondLineVisibility(View.GONE);
            } else {
                mHolder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                mHolder.contactInfoHolder.setSecondLineText(phoneOrPos);
            }
            // Call and message icons post the same event type, told apart by setPosition 1 (call)
            // and 2 (message). The listeners are replaced on every bind, so a recycled row always
            // reports its current person and index.
            mHolder.contactInfoHolder.getFreeCallIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DeleteManagerEvent deleteManagerEvent = new DeleteManagerEvent();
                    deleteManagerEvent.setSelectedIndex(position);
                    deleteManagerEvent.setPerson(person);
                    deleteManagerEvent.setPosition(1);
                    BusProvider.post(deleteManagerEvent);
                }
            });
            mHolder.contactInfoHolder.getSendMsgIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DeleteManagerEvent deleteManagerEvent = new DeleteManagerEvent();
                    deleteManagerEvent.setSelectedIndex(position);
                    deleteManagerEvent.setPerson(person);
                    deleteManagerEvent.setPosition(2);
                    BusProvider.post(deleteManagerEvent);
                }
            });
            // With no photo URL, a text avatar made from the phone number's last two characters
            // replaces the image view.
            if(TextUtils.isEmpty(person.photoUrl)){
                mHolder.contactInfoHolder.getContactPersonIcon().setVisibility(View.VISIBLE);
                mHolder.contactInfoHolder.getAvatarView().setVisibility(View.GONE);
                setAvatarText(mHolder.contactInfoHolder.getContactPersonIcon(),person.defaultPhone);
            }

            if (extMode) {
                mHolder.contactInfoHolder.getExtTagView().setVisibility(View.VISIBLE);
                mHolder.contactInfoHolder.getGroupClassIcon().setVisibility(View.GONE);
            } else {
                mHolder.contactInfoHolder.getExtTagView().setVisibility(View.GONE);
                mHolder.contactInfoHolder.getGroupClassIcon().setVisibility(View.GONE);
            }
        } else {
            // Outside phone mode the job title fills the second line, hidden when blank or the
            // string "null".
            if (!StringUtils.isNotBlank(displayjob)
                    || "null".equals(displayjob)) {
                mHolder.contactInfoHolder.setSecondLineText("");
                mHolder.contactInfoHolder.setSecondLineVisibility(View.GONE);
            } else {
                mHolder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
                mHolder.contactInfoHolder.setSecondLineText(displayjob);
            }

            BaseHolder h =  mHolder.contactInfoHolder;
            // getDimension already returns pixels; the int cast drops the fraction.
            h.updateBadge(h.badgeView,person,(int)context.getResources().getDimension(R.dimen.dimen_45_dp));
        }
    }

    /**
     * Returns false for a null id and true only when the map has no entry for it. It must not be
     * called with a null map; bindMember checks hasExtFlags first.
     */
    private boolean isNotExtFlagged(String wbUserId) {
        if (wbUserId == null)
            return false;
        ExtFlagBean bean = extFlagMap.get(wbUserId);
        if (bean == null)
            return true;
        else
            return false;
    }

    private boolean hasExtFlags() {
        if (extFlagMap == null)
            return false;
        return true;
    }


    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public void setShowSection(boolean showSection) {
        this.showSection = showSection;
    }

    public void setShowDivider(boolean showDivider) {
        this.showBottomLine = showDivider;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDelete = showDeleteButton;
    }

    /**
     * In edit mode the rows show delete buttons instead of checkboxes.
     */
    public void setEditMode(boolean editMode) {
        // Sets both flags at once: hiding the checkbox and showing the delete button.
        this.hideCheckBox = editMode;
        this.showDelete = editMode;
    }

    @Override
    public int getCount() {
        // Null-safe, but getView reads persons directly, so getView is only reached while the list
        // is non-null.
        return (persons != null) ? persons.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return (persons != null) ? persons.get(index) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Scans from the requested section back towards 0. For each letter it returns the first person
     * whose sortLetter starts at or above it, with "#" needing an exact match. Rows with an empty
     * sortLetter or the administrator label are skipped. Example: letters "AB#", section 1 ('B'),
     * sort letters A, A, C give 2. This is the start of the section only if persons is sorted by
     * sortLetter. A section beyond the string's length throws.
     */
    @Override
    public int getPositionForSection(int section) {
        if (this.sectionLetters != null && this.sectionLetters.length() > 0) {
            // If there is no item for current section, previous section will be
            // selected
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    PersonDetail person = persons.get(j);
                    if (TextUtils.isEmpty(person.sortLetter) || UIHelper.KeyValue.administratorLabel.equals(person.sortLetter))
                        continue;
                    if (sectionLetters.charAt(i) == '#') {
                        if (person.sortLetter.charAt(0) == sectionLetters
                                .charAt(i))
                            return j;
                    } else {
                        if (isCharGreaterOrEqual(person.sortLetter.charAt(0),
                                sectionLetters.charAt(i)))
                            return j;
                    }
                }
            }
        } else {
            return 0;
        }
        // Reached when no person matches any letter from the requested section down to 0.
        return -1;
    }

    /**
     * Compares raw UTF-16 code values, so case matters: 'a' (97) counts as greater than 'Z' (90).
     */
    public static boolean isCharGreaterOrEqual(char c1, char c2) {
        int i1 = c1;
        int i2 = c2;
        if (i1 >= i2)
            return true;
        else
            return false;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always reports section 0 whatever the position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        if (this.sectionLetters != null && this.sectionLetters.length() > 0) {
            String[] sections = new String[this.sectionLetters.length()];
            for (int i = 0; i < this.sectionLetters.length(); i++)
                sections[i] = String.valueOf(this.sectionLetters.charAt(i));
            return sections;
        } else {
            return null;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonMemberHolder mHolder = null;
        if (convertView == null) {
            convertView=DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.common_member_item, null, false).getRoot();
            mHolder = new CommonMemberHolder(convertView);
            convertView.setTag(mHolder);
        }
        mHolder = (CommonMemberHolder) convertView.getTag();
        PersonDetail person = persons.get(position);
        bindMember(mHolder, person, position);
        // A header shows at position 0 and wherever sortLetter differs from the previous row's,
        // both being non-empty. Example: letters "-", "-", "A" give row 0 the recommend header and
        // row 2 header "A", plus itemDivider because the group before it was "-".
        if (showSection) {
            if (persons.size() > 0) {
                String curLetter = persons.get(position).sortLetter;
                if (position == 0) {
                    mHolder.titleLayout.setVisibility(View.VISIBLE);
                    mHolder.titleView.setText(translateSortLetter(curLetter));
                    mHolder.itemDivider.setVisibility(View.VISIBLE);
                } else {
                    String previousLetter = persons.get(position - 1).sortLetter;
                    if (!TextUtils.isEmpty(curLetter) && !TextUtils.isEmpty(previousLetter)
                            && !curLetter.equals(previousLetter)) {
                        mHolder.titleLayout.setVisibility(View.VISIBLE);
                        mHolder.titleView.setText(translateSortLetter(curLetter));

                        if (TextUtils.equals(previousLetter, "-")) {
                            mHolder.itemDivider.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.itemDivider.setVisibility(View.GONE);
                        }
                    } else {
                        mHolder.titleLayout.setVisibility(View.GONE);
                        mHolder.itemDivider.setVisibility(View.GONE);
                    }
                }

                // The bottom divider is hidden on the last row and on the last row of the "-"
                // group. The last-row test comes first, so position+1 is always in range.
                if (position == persons.size() - 1) {
                    mHolder.divider.setVisibility(View.GONE);
                }else if(TextUtils.equals("-",curLetter)&&!TextUtils.equals("-", persons.get(position+1).sortLetter)){
                    //判断是否是"建议项"分类的最后一项
                    mHolder.divider.setVisibility(View.GONE);
                } else {
                    mHolder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                mHolder.itemDivider.setVisibility(View.GONE);
                mHolder.titleLayout.setVisibility(View.GONE);
                mHolder.divider.setVisibility(View.GONE);
            }

        }else {
            mHolder.itemDivider.setVisibility(View.GONE);
            mHolder.titleLayout.setVisibility(View.GONE);

            if (showBottomLine) {
                mHolder.divider.setVisibility(View.VISIBLE);
            } else {
                mHolder.divider.setVisibility(View.GONE);
            }
        }
        // The check icon is hidden in extMode or when hideCheckBox is set, overriding the icon
        // chosen in bindMember.
        if(extMode || hideCheckBox){
            mHolder.contactInfoHolder.setLeftCheckIconVisibility(View.GONE);
        }else{
            mHolder.contactInfoHolder.setLeftCheckIconVisibility(View.VISIBLE);
        }
        //控制删除按钮、自定义按钮的显示
        if (showDelete) {
            mHolder.contactInfoHolder.setRightBtnVisibility( View.VISIBLE);
            mHolder.contactInfoHolder.setRightBtnText(AndroidUtils.getStringRes(R.string.delete));
            mHolder.contactInfoHolder.setRightBtnBackground(R.drawable.bg_red_btn);
        } else if (showCustomAction && !TextUtils.isEmpty(customActionText)) {
            mHolder.contactInfoHolder.setRightBtnVisibility( View.VISIBLE);
            mHolder.contactInfoHolder.setRightBtnText(customActionText);
            mHolder.contactInfoHolder.setRightBtnBackground(R.drawable.bg_male_btn);
        } else {
            mHolder.contactInfoHolder.setRightBtnVisibility(View.GONE);
        }

        if (showAction) {
            mHolder.contactInfoHolder.getRightOperateView().setVisibility(View.VISIBLE);
        } else {
            mHolder.contactInfoHolder.getRightOperateView().setVisibility(View.GONE);
        }

        //状态信息默认隐藏
        mHolder.contactInfoHolder.getContactStatusLayout().setVisibility(View.GONE);
        //绑定企业标签;
        CooperationHelper.bindOppoOrgFlag(mHolder.contactInfoHolder.getOrgFlagText());
        // The org flag shows only when OrgFlagManager says so; AI employees get the
        // digital-employee flag instead.
        if(persons.get(position)!=null){
            PersonDetail personDetail =  persons.get(position);
            //机器人联系人
            if (personDetail.isAiEmp()){
                mHolder.contactInfoHolder.showDigitalEmployeeFlag();
            }else{
                mHolder.contactInfoHolder.getGroupClassIcon().setVisibility(View.GONE);
                OrgFlagInfoShow orgFlagInfoShow = OrgFlagManager.getOrgFlagInfo(personDetail.rootOrgId
                        , personDetail.orgFlagId, personDetail.eid);
                if ( orgFlagInfoShow.isShouldShow()) {
                    mHolder.contactInfoHolder.setOrgFlagText(orgFlagInfoShow.getOrgFlag());
                } else {
                    mHolder.contactInfoHolder.getOrgFlagText().setVisibility(View.GONE);
                }
            }
        }

        //工作状态
        if (showWorkStatus) {
            PersonDetail person2 = persons.get(position);
            if (!TextUtils.isEmpty(person2.workStatusJson)) {
                StatusInfo statusInfo = new StatusInfo(person2.workStatusJson);
                if (statusInfo.valid() && !TextUtils.isEmpty(statusInfo.getEmoji()) && !TextUtils.isEmpty(statusInfo.getType())) {
                    if(!TextUtils.equals(statusInfo.getType(),"custom")) {
                        mHolder.contactInfoHolder.getContactStatusLayout().setVisibility(View.VISIBLE);
                        Integer res = ExpressionUtilCore.getStatusEmojiResId(statusInfo);
                        if (res == null || res < 0) {
                            mHolder.contactInfoHolder.getContactStatusIcon().setVisibility(View.GONE);
                            mHolder.contactInfoHolder.getContactStatusLayout().setVisibility(View.VISIBLE);
                        } else {
                            mHolder.contactInfoHolder.getContactStatusIcon().setVisibility(View.VISIBLE);
                            mHolder.contactInfoHolder.getContactStatusIcon().setImageResource(res);
                        }

                        if (!TextUtils.isEmpty(statusInfo.getStatus())) {
                            mHolder.contactInfoHolder.getContactStatusContent().setVisibility(View.VISIBLE);
                            mHolder.contactInfoHolder.getContactStatusContent().setText(statusInfo.getStatus());
                        } else {
                            mHolder.contactInfoHolder.getContactStatusContent().setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // Both the right button and the operate view post a DeleteManagerEvent with the id and
        // person. They read persons at click time, using the position captured at bind.
        mHolder.contactInfoHolder.setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userId = persons.get(position).id;
                PersonDetail person = persons.get(position);
                DeleteManagerEvent evt = new DeleteManagerEvent(userId, person);
                BusProvider.post(evt);
            }
        });

        mHolder.contactInfoHolder.getRightOperateView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userId = persons.get(position).id;
                PersonDetail person = persons.get(position);
                DeleteManagerEvent evt = new DeleteManagerEvent(userId, person);
                BusProvider.post(evt);
            }
        });

        return convertView;
    }
    
    /**
     * Takes the last two characters only when the text is longer than two, so a two-character
     * phone gives "". The hash modulo 5 lies in -4..4 and negatives fall back to 0; e.g. "" hashes
     * to 0 and gets the first background.
     */
    private void setAvatarText(TextView avatarTextBox, String name) {
        String shortName = "";
        if(!StringUtils.isBlank(name) && name.length()>2){
            shortName = name.substring(name.length()-2, name.length());
        }
        
        avatarTextBox.setText(shortName);
        int hashCode = shortName.hashCode();
        int mod = hashCode % 5;
        if(mod<0 || mod>6){
            mod = 0;
        }
        avatarTextBox.setBackgroundResource(avatarBackgrounds[mod]);
    }

    /*
     * 将"-"分组显示为推荐分组名称
     */
    private String translateSortLetter(String letter) {
        return TextUtils.equals("-",letter)?AndroidUtils.getStringRes(R.string.group_at_recommend):letter;
    }

    /**
     * Replaces the reference only; the caller refreshes the list to show the new check states.
     */
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }
}
