/*
 * Declares the callbacks through which the user info presenter fills the screen. It can send a
 * header for an internal person or for an external person, the external person's company and
 * default phone, the phone rows, the other rows and the assigned leaders. It also sends the friend
 * and block-list state and the loading footer.
 */
package com.galvonex.ui.iview;

import com.melvenix.android.domain.LeaderBean;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoExtPersonHeaderViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;

import java.util.List;

/**
 * View of the user info screens, driven by IXTUserInfoCommonPresenter: each refresh method
 * replaces one group of rows, refreshWholeXTUserInfoView redraws the list.
 */
public interface IXTUserInfoFragmentView {
    void refreshHeaderView(XTUserInfoHeaderItem headerItem);

    void refreshExtPersonHeaderView(XTUserInfoExtPersonHeaderViewItem headerItem);

    void refreshExtPersonCompanyAndDefaultPhone(List<XTUserInfoCommonViewItem> items);

    void refreshPhoneItemView(List<XTUserInfoCommonViewItem> phoneItems);

    void refreshOtherItemView(List<XTUserInfoCommonViewItem> otherItems);

    /**
     * The animation and expand flags come with the leaders, so each refresh also says how the
     * leader rows should appear.
     */
    void refreshAssignLeaderView(List<LeaderBean> leaders, boolean needAnim, boolean isExpand);

    void refreshFriendStatus(int status);

    /**
     * The block-list row gets the person id, whether the list may be edited, and the current
     * state.
     */
    void showAddBlackListView(String personId, boolean canEditBlackList, boolean isBlackList);

    /**
     * true hides the loading footer, and false shows it.
     */
    void isHideLoadingFooterView(boolean isHide);

    void scrollToBottom();

    void refreshWholeXTUserInfoView();
}
