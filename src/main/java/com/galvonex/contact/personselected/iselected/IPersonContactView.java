/*
 * Callbacks that a person-picker view implements so a controller can toggle its widgets, such as
 * the alphabet bar, link-space icon, header and tips. The controller also uses them to push person
 * lists, the current selection and the chosen group type into the view.
 */
package com.galvonex.contact.personselected.iselected;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.ecosystem.data.EcoEntryController;

import java.util.List;

//人员选择控件
public interface IPersonContactView {

    //设置符号栏是否显示排序
    void isShowAlphabetButton(boolean show);

    //设置是否出现链接空间图标
    void isShowLinkSpaceView(EcoEntryController eco);

    //设置是否可以选择自己
    void T9SearchShowMyself(boolean showMyself);

    //设置提示
    void showPersonListTips(String tips);

    //列表是否无header
    void isListViewNoHeader(boolean noHeader);

    //刷新列表头部UI
    void refreshListViewHeaderUI(PersonContactUIInfo uiInfo);

    //刷新人员列表
    void refreshPersonListView(List<PersonDetail> personDetails);

    //刷新按拼音排列列表
    void setAdapterSectionsValues(String sortKey);

    //刷新选人中列表
    void refreshListViewWhenSelectPerson(List<PersonDetail> selectedPersons, List<ComUserIds> comUserIds, int personListNum);

    //刷新群聊人员列表
    void refreshGroupSelectedPersons(List<PersonDetail> selectedPersons);

    /**
     * Receives the wb user ids of the current selection.
     */
    void refreshBreenoWbUserId(List<String> selectWbUserIds);

    /**
     * Receives the group type chosen for group creation.
     */
    void updateSelectGroupType(int selectGroupType);
}
