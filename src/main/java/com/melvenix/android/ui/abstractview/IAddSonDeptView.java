package com.melvenix.android.ui.abstractview;

import com.galvonex.response.HidePersonInfo;

import java.util.List;

/**
 * The sub-department screen: the department group's name and the department's secrecy settings
 * as AddSonDeptPresenter loads them.
 */
public interface IAddSonDeptView {

    void setDeptGroupName(String groupName);

    void refreshSecretNavorgHideView(String hidetype, List<HidePersonInfo> hidePerson);

    void refreshSecretNavorgVisiView(String visitype, List<HidePersonInfo> visiPerson);

    void resetIsSecretAndMsg(boolean isSecret, String msgNew, boolean isFeeStart);
}
