package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * View of the department group common persons list: the persons and their sort letters.
 */
public interface IDeptGroupCommonPersonsView {
    void refreshListScroller(String currentsortField);

    void refreshListView(List<PersonDetail> persons);
}
