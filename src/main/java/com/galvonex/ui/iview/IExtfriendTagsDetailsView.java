package com.galvonex.ui.iview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * View of the external-friend tag detail screen: the member list, its sort letters and the
 * selected persons at the bottom.
 */
public interface IExtfriendTagsDetailsView {
    void refreshListView(List<PersonDetail> persons);

    void refreshListScroller(String sortLetters);

    void refreshBottomView(List<PersonDetail> persons);
}
