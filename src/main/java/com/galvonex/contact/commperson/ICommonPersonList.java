package com.galvonex.contact.commperson;

import android.content.Context;

import com.melvenix.android.event.DeleteManagerEvent;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Contract of the common person list: a list of persons loaded from one data origin, filterable,
 * from which persons can be picked.
 */
public interface ICommonPersonList {

    interface ICommonPersonView {
        void refreshListView(List<PersonDetail> newPersons, boolean isSearch);

        void showLoadingDialog(boolean show);
    }

    interface ICommonPersonPresenter {
        void loadCommonPersons(Object... args);

        void onPersonDeleted(DeleteManagerEvent event);

        void filterPersons(String filter);

        void setCacheKey(String cacheKey);

        void initDataOrigin(int dataOrigin);

        void setView(ICommonPersonView view);

        void setContext(Context context);
    }
}
