/*
 * Lists what a presenter for a user info screen must offer. It receives its view through
 * attachView and then refreshes status, friend state, details, avatar and action buttons from
 * PersonInfo and PersonDetail data. It also takes status change events. The int state values are
 * used by the avatar and action button methods.
 */
package com.galvonex.ui.contract;

import android.graphics.drawable.BitmapDrawable;

import com.melvenix.android.event.StatusChangeEvent;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;

public interface IXTUserInfoCommonPresenter {
    void refreshUserStatus(PersonInfo pi, boolean status);

    void refreshFriendStatus(PersonInfo pi, boolean friendStatus);

    void showUserDetail(PersonInfo pi, PersonDetail detail);

    void setPersonDetail(PersonDetail personDetail);

    void updateUserInfo(PersonInfo personInfo, PersonDetail detail);

    void attachView(IXTUserInfoFragmentView iXTUserInfoFragmentView);

    void showAvatar(String cloudPath, PersonDetail pd, int state, BitmapDrawable personDetailDrawable);

    void loadPersonInfo(PersonInfo mPersonInfo);

    void updateActionButton(PersonInfo pi, int state, boolean showAtBottom);

    void showDetailInfo(PersonDetail detail);

    void showPersonInfo(PersonInfo pi, PersonDetail detail, boolean showMobile);

    void onStatusChangeEvent(StatusChangeEvent statusChangeEvent);
}
