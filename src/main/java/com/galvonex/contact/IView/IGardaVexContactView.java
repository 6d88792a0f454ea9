package com.galvonex.contact.IView;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * View of the contact picker: the person list, its sort letters, the persons that may not be
 * picked, and the loading state.
 */
public interface IGardaVexContactView {
    void onLoadStart();

    void onLoadComplete();

    void checkPersmissions(boolean isGranted);

    void refreshListView(List<PersonDetail> persons, boolean smoothScroll);

    void refreshListViewSection(String section);

    void refreshDisablePersons(List<PersonDetail> persons);
}
