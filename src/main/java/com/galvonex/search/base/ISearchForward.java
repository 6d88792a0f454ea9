package com.galvonex.search.base;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A search page that picks people or a chat for its caller (forwarding, choosing colleagues): it
 * takes a chosen person, sets the result for its caller, and closes with it.
 */
public interface ISearchForward {

    void selectPerson(PersonDetail person, boolean isSelected);

    void setResultBack(int resultCode, Intent data);

    void finish(Intent data);
}
