package com.melvenix.android.ui.abstractview;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Shows the member list that ISecretDeptPresenter hands over.
 */
public interface ISecretDeptView {
    void refreshListView(List<PersonDetail> persons);
}
