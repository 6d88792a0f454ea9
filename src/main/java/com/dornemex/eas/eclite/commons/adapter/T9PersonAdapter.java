/*
 * Renders mixed search results (people, groups and external organizations) in one list and reports
 * taps through OnSelectedListener. Each row carries a searchType code. bindView shows a section
 * header when a row's type differs from the row before it, and a "more" footer on a section's last
 * row when that result was cut off at a limit. Selection state lives in id lists the host fills:
 * selectedIds in single-select mode, and selectedUserIds, selectedComUsers and wbUserIds in
 * multi-select mode. These both drive the check icons and block taps on people already chosen.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.OrgFlagInfoShow;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.cooperation.present.ComOpenIdAndEid;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.im.group.InventGroupAttrs;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.SmallTitleHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天联系人adapter
 */
public class T9PersonAdapter extends CommonListAdapter<SearchInfo> {
    /**
     * In multi-select mode, people matching these ids show a disabled icon and ignore taps; filled
     * by addExcludedWbUserIds and addSelectedWbUserIds.
     */
    List<String> wbUserIds;
    /**
     * Ids already chosen in single-select mode, set by reference through setSelectedIds; may stay
     * null.
     */
    List<String> selectedIds;
    /**
     * Chooses which id lists the click and check-icon logic consult.
     */
    public boolean multiSelect;
    /**
     * Text highlighted in names and second lines; set through setKeyword before binding.
     */
    private String keyword;
    /**
     * Person ids added by addSelectedPersons alongside their ComUserIds in selectedComUsers.
     */
    private List<String> selectedUserIds;
    private List<ComUserIds> selectedComUsers;
    /**
     * Users shown with a checked icon when no blocking list matches them; compared through
     * EcoUtils.findEqualUser.
     */
    List<ComUserIds> preselectedComUsers;
    OnSelectedListener listener;

    public T9PersonAdapter(Context context, List<ComUserIds> preselectedComUsers, OnSelectedListener listener) {
        super(context, R.layout.fag_xtperson_contacts_select_item);
        this.wbUserIds = new ArrayList();
        this.multiSelect = false;
        this.selectedUserIds = new ArrayList();
        this.selectedComUsers = new ArrayList();
        this.preselectedComUsers = preselectedComUsers;
        this.listener = listener;
    }

    /**
     * Works on the last child of rootLayout. To show, it reuses that child if it is already the
     * footer and otherwise inflates and appends one. To hide, it only hides a footer already in
     * last place. Row views are recycled, so a footer appended once stays in that view and is
     * toggled on later binds.
     */
    private void updateFooterMore(LinearLayout rootLayout, final SearchInfo searchInfo, boolean hideDis, String content) {
        if (!hideDis) {
            View childView = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
            View renderView;
            if (childView.getId() == R.id.common_item_footer_more) {
                TextView contentView = (TextView) childView.findViewById(R.id.common_item_footer_more_tips);
                contentView.setText(content);
                childView.setVisibility(View.VISIBLE);
                // The click listener is set again on every bind so a recycled footer reports the
                // current row's searchType.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        T9PersonAdapter.this.notifySearchType(searchInfo);
                    }
                });
            } else {
                ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.fag_common_item_footer_more, null, false);
                renderView = binding.getRoot();
                TextView descView = (TextView) renderView.findViewById(R.id.common_item_footer_more_tips);
                descView.setText(content);
                rootLayout.addView(renderView);
                renderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        T9PersonAdapter.this.notifySearchType(searchInfo);
                    }
                });
            }
        } else {
            View expanMoreView = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
            if (expanMoreView.getId() == R.id.common_item_footer_more) {
                expanMoreView.setVisibility(View.GONE);
            }
        }
    }

    private void onGroupItemClicked(SearchInfo searchInfo, View view) {
        if (this.listener != null) {
            this.listener.onGroupClicked(searchInfo.group);
        }

    }

    /**
     * Passes the tapped footer's searchType to the listener.
     */
    private void notifySearchType(SearchInfo searchInfo) {
        if (searchInfo != null) {
            this.listener.onSearchTypeSelected(searchInfo.searchType);
        }
    }

    /**
     * Adds and re-sorts under the lock by SearchInfo's natural order. bindView compares each row
     * with its neighbors, so rows of one searchType must sit together to get a single header and
     * footer per section.
     */
    public void appendItems(List<SearchInfo> items, boolean needNotify) {
        synchronized(this.lock) {
            super.items.addAll(items);
            Collections.sort(super.items);
            if (needNotify) {
                this.notifyDataSetChanged();
            }

        }
    }

    public List<String> getSelectedUserIdList() {
        // Returns a copy, so callers cannot change the adapter's selection through it.
        return new ArrayList(this.selectedUserIds);
    }

    @Override
    public SearchInfo getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void bindView(final SearchInfo searchInfo, View renderView, int currentPosition) {
        // Rows with no person, group or external org are left exactly as their recycled view was.
        if (searchInfo != null && (searchInfo.person != null || searchInfo.group != null || searchInfo.getExtOrgInfo() != null)) {
            YZJLog.logSilent("render", "item.getSearchType() = " + searchInfo.getSearchType());
            SearchInfo prevSearchInfo = null;
            SearchInfo nextSearchInfo = null;
            // The previous row decides the header and the next row decides the footer; each stays
            // null at its end of the list.
            if (currentPosition > 0) {
                prevSearchInfo = this.getItem(currentPosition - 1);
            }

            if (currentPosition < this.getCount() - 1) {
                nextSearchInfo = this.getItem(currentPosition + 1);
            }

            // The holder is cached in the row's tag so the view lookups run once per inflated
            // view.
            ViewHolder holder = (ViewHolder)renderView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.contactItem = (CommonListItem)renderView.findViewById(R.id.common_list_item);
                holder.contactHolder = holder.contactItem.getContactInfoHolder();
                holder.titleItem = (CommonListItem)renderView.findViewById(R.id.title_item);
                holder.titleHolder = holder.titleItem.getSmallTitleHolder();
                holder.divider = renderView.findViewById(R.id.title_divideline);
                holder.rootLayout = (LinearLayout)renderView.findViewById(R.id.item_root);
                renderView.setTag(holder);
            }

            // Clears state a recycled view may carry over from the row it showed before.
            holder.contactHolder.setGroupFlag((String)null);
            holder.divider.setVisibility(View.GONE);
            // The first row gets a header without a divider. A change of type gets a header with a
            // divider. The same type as the previous row gets no header. For example, types 120,
            // 120, 210 give headers on rows 0 and 2, with a divider only on row 2.
            if (prevSearchInfo == null) {
                holder.titleItem.setVisibility(View.VISIBLE);
                // Codes 110 to 140 are person sections, 210 groups and 510 external organizations;
                // an unlisted code keeps whatever header text the view had before.
                switch(searchInfo.searchType) {
                    case 110:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_recent_contacts_text", null));
                        break;
                    case 120:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_contacts_text", null));
                        break;
                    case 130:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_cooperation_text", null));
                        break;
                    case 140:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("ext_external_friends", null));
                        break;
                    case 210:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_group_text", null));
                        break;
                    case 510:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_ext_org_text", null));
                }
            } else if (prevSearchInfo.searchType != searchInfo.searchType) {
                switch(searchInfo.searchType) {
                    case 110:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_recent_contacts_text", null));
                        break;
                    case 120:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_contacts_text", null));
                        break;
                    case 130:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_cooperation_text", null));
                        break;
                    case 140:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("ext_external_friends", null));
                        break;
                    case 210:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_group_text", null));
                        break;
                    case 510:
                        holder.titleHolder.setIndexText(FlutterMultiLangModel.getFormattedText("search_ext_org_text", null));
                }

                holder.titleItem.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.titleItem.setVisibility(View.GONE);
            }
            TextView cvs = holder.contactHolder.getGroupClassIcon();
            cvs.setVisibility(View.GONE);
            switch(searchInfo.searchType) {
                case 110:
                case 120:
                case 130:
                case 140:
                    String imageUrl = searchInfo.person.photoUrl;
                    imageUrl = ImageLoaderUtils.addSpecToUrl(imageUrl, 180);
                    holder.contactHolder.loadAvatarOrDefault(imageUrl, searchInfo.person.workStatus);
                    // A tap reports onPersonSelected only if the person is not already taken. In
                    // multi-select mode, the tap ends on a match in selectedUserIds by id, openId
                    // or ext id; in wbUserIds by wbUserId, id, openId or ext id; or in
                    // selectedComUsers by equal non-empty openId. In single-select mode it ends on
                    // a match in selectedIds by id or ext id.
                    holder.contactItem.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (T9PersonAdapter.this.listener != null) {
                                if (T9PersonAdapter.this.multiSelect) {
                                    if (T9PersonAdapter.this.selectedUserIds != null && T9PersonAdapter.this.selectedUserIds.size() > 0 && (T9PersonAdapter.this.selectedUserIds.contains(searchInfo.person.id) || T9PersonAdapter.this.selectedUserIds.contains(searchInfo.person.getOpenId()) || T9PersonAdapter.this.selectedUserIds.contains(searchInfo.person.getPersonExtId(searchInfo.person)))) {
                                        return;
                                    }

                                    if (T9PersonAdapter.this.wbUserIds != null && T9PersonAdapter.this.wbUserIds.size() > 0 && (T9PersonAdapter.this.wbUserIds.contains(searchInfo.person.wbUserId) || T9PersonAdapter.this.wbUserIds.contains(searchInfo.person.id) || T9PersonAdapter.this.wbUserIds.contains(searchInfo.person.getOpenId()) || T9PersonAdapter.this.wbUserIds.contains(searchInfo.person.getPersonExtId(searchInfo.person)))) {
                                        return;
                                    }

                                    if (T9PersonAdapter.this.selectedComUsers != null && T9PersonAdapter.this.selectedComUsers.size() > 0) {
                                        Iterator iterator = T9PersonAdapter.this.selectedComUsers.iterator();

                                        while(iterator.hasNext()) {
                                            ComOpenIdAndEid ids = (ComOpenIdAndEid)iterator.next();
                                            if (!TextUtils.isEmpty(ids.getOpenId()) && !TextUtils.isEmpty(searchInfo.person.getOpenId()) && ids.getOpenId().equals(searchInfo.person.getOpenId())) {
                                                return;
                                            }
                                        }
                                    }
                                } else if (T9PersonAdapter.this.selectedIds != null && T9PersonAdapter.this.selectedIds.size() > 0 && (T9PersonAdapter.this.selectedIds.contains(searchInfo.person.id) || T9PersonAdapter.this.selectedIds.contains(searchInfo.person.getPersonExtId(searchInfo.person)))) {
                                    return;
                                }

                                T9PersonAdapter.this.listener.onPersonSelected(searchInfo.person.getComUserIds(), searchInfo.person, 2, true, 0);
                            }

                        }
                    });
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    holder.contactHolder.setThirdTextVisibility(8);
                    holder.contactHolder.setSecondLineVisibility(0);
                    // For external people, each non-blank field overwrites the line, so company
                    // name wins over job title, which wins over department. With department and
                    // company set, the company name shows. With all three blank, the
                    // not-configured text shows.
                    if (searchInfo.person.getComUserIds().isExtPerson()) {
                        if (!StringUtils.isBlank(searchInfo.person.department)) {
                            holder.contactHolder.setSecondLineTextOrEmpty(searchInfo.person.department);
                        }

                        if (!StringUtils.isBlank(searchInfo.person.jobTitle)) {
                            holder.contactHolder.setSecondLineTextOrEmpty(searchInfo.person.jobTitle);
                        }

                        if (!StringUtils.isBlank(searchInfo.person.company_name)) {
                            holder.contactHolder.setSecondLineTextOrEmpty(searchInfo.person.company_name);
                        }

                        if (StringUtils.isBlank(searchInfo.person.department) && StringUtils.isBlank(searchInfo.person.jobTitle) && StringUtils.isBlank(searchInfo.person.company_name)) {
                            holder.contactHolder.setSecondLineTextOrEmpty(FlutterMultiLangModel.getFormattedText("ext_no_configured", null));
                        }
                    } else {
                        // For other people the line is the department, plus "/title" only when the
                        // job title contains the keyword. With department Sales and title Manager,
                        // keyword "Man" gives "Sales/Manager" and keyword "Li" gives "Sales". An
                        // empty result becomes the not-configured text, which is then highlighted
                        // too.
                        String pos = searchInfo.person.jobTitle;
                        String org = searchInfo.person.department;
                        StringBuilder str = new StringBuilder();
                        if (!TextUtils.isEmpty(org)) {
                            str.append(org);
                        }

                        if (!TextUtils.isEmpty(pos) && pos.contains(T9PersonAdapter.this.keyword)) {
                            str.append(str.length() != 0 ? "/" + pos : pos);
                        }

                        if (str.length() == 0) {
                            str.append(FlutterMultiLangModel.getFormattedText("ext_no_configured", null));
                        }

                        holder.contactHolder.setSecondLineText(VerifyTools.highlightText(str.toString(), T9PersonAdapter.this.keyword, T9PersonAdapter.this.context.getResources().getColor(R.color.mr3)));
                    }

                    // The name is highlighted in a different color from the second line.
                    holder.contactHolder.setFirstLineTextWithDetail(searchInfo.person, VerifyTools.highlightText(searchInfo.person.getSearchName(), T9PersonAdapter.this.keyword, T9PersonAdapter.this.context.getResources().getColor(R.color.green_common_2)));
                    if (searchInfo.person.getComUserIds().isExtPerson()) {
                        holder.contactHolder.setFirstLineEndIcon(R.drawable.bg_ext_group_icon);
                    } else {
                        holder.contactHolder.clearFirstLineDrawables();
                    }

                    holder.contactHolder.updateBadge(holder.contactHolder.badgeView, searchInfo.person, 164);
                    holder.contactHolder.setLeftCheckIconVisibility(0);
                    // The org flag is bound here first, then may be replaced or hidden just below.
                    CooperationHelper.bindOppoOrgFlag(holder.contactHolder.getOrgFlagText());
                    TextView orgTv;
                    OrgFlagInfoShow orgFlagInfoShow;
                    if (searchInfo != null && searchInfo.person != null) {
                        // AI employees show their own flag. Other people show the org flag only
                        // when OrgFlagManager says it should be shown; otherwise the flag is
                        // hidden.
                        if (searchInfo.person.isAiEmp()) {
                            holder.contactHolder.showDigitalEmployeeFlag();
                        } else {
                            holder.contactHolder.getGroupClassIcon().setVisibility(View.GONE);
                            orgFlagInfoShow = OrgFlagManager.getOrgFlagInfo(searchInfo.person.rootOrgId, searchInfo.person.orgFlagId, searchInfo.person.eid);
                            if (orgFlagInfoShow.isShouldShow()) {
                                holder.contactHolder.setOrgFlagText(orgFlagInfoShow.getOrgFlag());
                            } else {
                                orgTv = holder.contactHolder.getOrgFlagText();
                                orgTv.setVisibility(View.GONE);
                            }
                        }
                    }

                    // In single-select mode, a match in selectedIds gives the disabled icon,
                    // otherwise a preselected user is checked, otherwise unchecked. Multi-select
                    // mode tests selectedUserIds by id or ext id, then wbUserIds by wbUserId only,
                    // before the preselected test.
                    if (!T9PersonAdapter.this.multiSelect) {
                        if (T9PersonAdapter.this.selectedIds != null && T9PersonAdapter.this.selectedIds.size() > 0 && (T9PersonAdapter.this.selectedIds.contains(searchInfo.person.id) || T9PersonAdapter.this.selectedIds.contains(searchInfo.person.getPersonExtId(searchInfo.person)))) {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
                        } else if (EcoUtils.findEqualUser(searchInfo.person.getComUserIds(), T9PersonAdapter.this.preselectedComUsers) != null) {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_select_check);
                        } else {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
                        }
                    } else {
                        holder.contactHolder.setLeftCheckIconVisibility(0);
                        if (T9PersonAdapter.this.selectedUserIds != null && T9PersonAdapter.this.selectedUserIds.size() > 0 && (T9PersonAdapter.this.selectedUserIds.contains(searchInfo.person.id) || T9PersonAdapter.this.selectedUserIds.contains(searchInfo.person.getPersonExtId(searchInfo.person)))) {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
                        } else if (T9PersonAdapter.this.wbUserIds != null && T9PersonAdapter.this.wbUserIds.size() > 0 && T9PersonAdapter.this.wbUserIds.contains(searchInfo.person.wbUserId)) {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_btn_check_disable);
                        } else if (EcoUtils.findEqualUser(searchInfo.person.getComUserIds(), T9PersonAdapter.this.preselectedComUsers) != null) {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_select_check);
                        } else {
                            holder.contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
                        }
                    }
                    break;
                case 210:
                    Group group = searchInfo.group;
                    SkinManager skin = SkinManager.INSTANCE;
                    int color = skin.getColor(R.color.green_common_2);
                    // Invent groups take their icon from InventGroupAttrs by groupId; other groups
                    // use the default people image.
                    int resId = group.isInventGroup() ? InventGroupAttrs.findByKey(group.groupId).getIconRes() : R.drawable.common_img_people;
                    holder.contactHolder.setGroupAvatar(group, resId);
                    String showTitle;
                    // Server highlights wrapped in em tags are turned into colored HTML. Without
                    // them, the group name is highlighted by the local keyword in both remaining
                    // branches.
                    if (!TextUtils.isEmpty(searchInfo.titleHighlight)) {
                        showTitle = SearchInfo.getHighLightToShowForHtml(searchInfo.titleHighlight, "<em>", "</em>", color);
                        holder.contactHolder.setFirstLineText(Html.fromHtml(showTitle));
                    } else if (VerifyTools.containsIgnoreCase(group.groupName, this.keyword)) {
                        holder.contactHolder.setFirstLineText(VerifyTools.highlightText(group.groupName, this.keyword, skin.getColor(R.color.green_common_2)));
                    } else {
                        holder.contactHolder.setFirstLineText(VerifyTools.highlightText(group.groupName, this.keyword, skin.getColor(R.color.green_common_2)));
                    }

                    holder.contactHolder.setLeftCheckIconVisibility(8);
                    // The second line appears only when a member name matched, prefixed with the
                    // member-include text.
                    if (!TextUtils.isEmpty(searchInfo.groupMemberHighlight)) {
                        holder.contactHolder.setSecondLineVisibility(0);
                        showTitle = SearchInfo.getHighLightToShowForHtml(searchInfo.groupMemberHighlight, "<em>", "</em>", color);
                        showTitle = FlutterMultiLangModel.getFormattedText("m_search_member_include", null) + showTitle;
                        holder.contactHolder.setSecondLineText(Html.fromHtml(showTitle));
                    } else {
                        holder.contactHolder.setSecondLineVisibility(8);
                    }
                    // Groups whose id ends with MelvenixConfiguration.extSuffix get a class label.
                    // Type 1 shows the other side's org flag only when its first user's eid
                    // belongs to another org. Type 2 shows the business label. Any other type
                    // keeps the label hidden by the earlier reset.
                    if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith(MelvenixConfiguration.extSuffix)) {
                        orgTv = holder.contactHolder.getGroupClassIcon();
                        boolean isOppoOrg = false;
                        if (group.groupType == 1) {
                            String otherFirstEid = null;
                            // firstUserEid is read only when the group has a user eid map;
                            // otherwise null goes to isOtherEid.
                            if (group.getUserEidMap() != null) {
                                otherFirstEid = group.firstUserEid;
                            }

                            if (CooperationHelper.isOtherEid(otherFirstEid)) {
                                isOppoOrg = true;
                                otherFirstEid = null;
                                if (group.getUserEidMap() != null) {
                                    otherFirstEid = group.firstUserEid;
                                }

                                CooperationHelper.bindOrgFlag(orgTv, otherFirstEid);
                            }

                            if (!isOppoOrg) {
                                orgTv.setVisibility(View.GONE);
                            }
                        } else if (group.groupType == 2) {
                            orgTv.setVisibility(View.VISIBLE);
                            orgTv.setText(FlutterMultiLangModel.getFormattedText("ext_text_business", null));
                            orgTv.setTextColor(skin.getColor(R.color.blue_common_3));
                            orgTv.setBackgroundResource(skin.resolveResourceId(R.drawable.bg_dept_group_icon));
                        }
                    } else {
                        // Groups without that suffix let the holder set their flag.
                        holder.contactHolder.updateGroupFlag(group);
                    }

                    // Taps pass this row's group to onGroupClicked when a listener is set.
                    holder.contactItem.setOnClickListener((view) -> {
                        this.onGroupItemClicked(searchInfo, view);
                    });
                    break;
                case 510:
                    final ExtOrgInfo extOrgInfo;
                    extOrgInfo = searchInfo.getExtOrgInfo();
                    // External orgs use a fixed icon, with the highlighted name on line one, the
                    // long name on line two and no check icon.
                    holder.contactHolder.setAvatarImageResource(R.drawable.search_ext_org_icon);
                    holder.contactHolder.setFirstLineText(VerifyTools.highlightText(extOrgInfo.getName(), this.keyword, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
                    holder.contactHolder.setSecondLineVisibility(View.VISIBLE);
                    holder.contactHolder.setSecondLineTextOrEmpty(extOrgInfo.getLongName());
                    holder.contactHolder.setLeftCheckIconVisibility(View.GONE);
                    holder.contactItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (T9PersonAdapter.this.listener != null) {
                                T9PersonAdapter.this.listener.onExtOrgClicked(extOrgInfo);
                            }

                        }
                    });
            }

            // A row flagged ifNextUpToLimit gets the footer only when it ends its section, meaning
            // it is the last row or the next row has another type. Every other row hides any
            // footer its recycled view holds.
            if (searchInfo.ifNextUpToLimit) {
                if (nextSearchInfo == null) {
                    this.updateFooterMore(holder.rootLayout, searchInfo, false, FlutterMultiLangModel.getFormattedText("search_common_tips_footer", null));
                } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                    this.updateFooterMore(holder.rootLayout, searchInfo, false, FlutterMultiLangModel.getFormattedText("search_common_tips_footer", null));
                } else {
                    this.updateFooterMore(holder.rootLayout, searchInfo, true, FlutterMultiLangModel.getFormattedText("search_common_tips_footer", null));
                }
            } else {
                this.updateFooterMore(holder.rootLayout, searchInfo, true, FlutterMultiLangModel.getFormattedText("search_common_tips_footer", null));
            }
        }

    }

    /**
     * The list is ignored unless setMultiSelect(true) was called first, as with the other add
     * methods.
     */
    public void addExcludedWbUserIds(List<String> wbUserIds) {
        if (this.multiSelect && wbUserIds != null && wbUserIds.size() > 0) {
            this.wbUserIds.addAll(wbUserIds);
        }

    }

    /**
     * Adds each person's id and ComUserIds to the lists checked by multi-select taps and icons;
     * duplicates are not filtered.
     */
    public void addSelectedPersons(List<PersonDetail> personDetails) {
        if (this.multiSelect && personDetails != null && personDetails.size() > 0) {
            Iterator iterator = personDetails.iterator();

            while(iterator.hasNext()) {
                PersonDetail personDetail = (PersonDetail)iterator.next();
                this.selectedUserIds.add(personDetail.id);
                this.selectedComUsers.add(personDetail.getComUserIds());
            }
        }

    }

    /**
     * Records wbUserIds, which block taps and show the disabled icon in multi-select mode.
     */
    public void addSelectedWbUserIds(List<PersonDetail> personDetails) {
        if (this.multiSelect && personDetails != null && personDetails.size() > 0) {
            Iterator iterator = personDetails.iterator();

            while(iterator.hasNext()) {
                PersonDetail personDetail = (PersonDetail)iterator.next();
                this.wbUserIds.add(personDetail.wbUserId);
            }
        }

    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectedIds(List<String> selectedIds) {
        // Stores the caller's list itself, so later changes to it affect the next binds and taps.
        this.selectedIds = selectedIds;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Callbacks for the adapter's taps on footers, external org rows, group rows and person rows.
     */
    public interface OnSelectedListener {
        void onSearchTypeSelected(int searchType);

        void onExtOrgClicked(ExtOrgInfo extOrgInfo);

        void onGroupClicked(Group group);

        void onPersonSelected(ComUserIds comUserIds, PersonDetail person, int source, boolean selected, int extra);
    }

    /**
     * Views looked up once per row view and kept in its tag.
     */
    class ViewHolder {
        ContactInfoHolder contactHolder;
        CommonListItem contactItem;
        SmallTitleHolder titleHolder;
        CommonListItem titleItem;
        View divider;
        LinearLayout rootLayout;
    }
}
