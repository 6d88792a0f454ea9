/*
 * Declares what the phone contact selector asks of its presenter. The view, the group and the
 * invite and select mode flags all arrive through setters before the presenter does any work.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.melvenix.android.domain.PhonePeople;
import java.util.List;

/**
 * Presenter of the phone contact selector: contacts, invites and the temporary invite group.
 */
public interface IMobileContactSelectorPresenter {
    void setView(IMobileContactSelectorView view);

    void setInviteMode(boolean inviteMode);

    void setSelectMode(boolean selectMode);

    void removeTempGroup(boolean success, Group g);

    void search(String inputText);

    /**
     * Both selection checks take the list to search as an argument, so the caller decides which
     * selection each call looks at.
     */
    boolean isPhonePeopleSelected(PhonePeople member, List<PhonePeople> members);

    void invitePhonePeople(PhonePeople phonePeople);

    boolean isPersonSelected(PersonDetail member, List<PersonDetail> members);

    void setGroup(Group group);

    /**
     * Turns a phone contact into a PersonDetail, the same type that addPersons and
     * isPersonSelected take.
     */
    PersonDetail toPersonDetail(PhonePeople phonePeople);

    void openInvitePhoneNumber();

    void loadData();

    void inviteWechatFriend();

    /**
     * The flag is passed through as given; this interface does not say what it resets.
     */
    void resetData(boolean disposableFinish);

    void addPersons(List<PersonDetail> details);

    void shareGroupQrCode(Group group);
}
