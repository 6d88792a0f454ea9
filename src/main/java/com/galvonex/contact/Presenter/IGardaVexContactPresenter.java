/*
 * Declares the calls an activity makes on the contact picker's presenter, which reports its
 * results back through the IGardaVexContactView passed to setView.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.melvenix.android.event.DeleteManagerEvent;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.IView.IGardaVexContactView;

import java.util.List;

/**
 * Presenter of the contact picker: loading, search, selection, calls and invites.
 */
public interface IGardaVexContactPresenter {
    boolean isDisabledPerson(PersonDetail p);

    void loadData();

    void showBindPhoneDialog(Context context);

    void searchContacts(String searchContent);

    void handleSelect(DeleteManagerEvent gevent);

    void handleCall(DeleteManagerEvent event);

    void onInviteClick(EditText editText);

    void setCacheLoadEnabled(boolean cacheLoadEnabled);

    void setLoadFlag(boolean loadFlag);

    void setView(IGardaVexContactView view);

    void recordRecentContact(Activity activity, PersonDetail person);

    /**
     * The list to search is passed in, so the caller decides which list the person is checked
     * against.
     */
    boolean containsPerson(PersonDetail p, List<PersonDetail> list);

    void loadSectionList();
}
