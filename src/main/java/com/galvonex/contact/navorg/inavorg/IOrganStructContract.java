/*
 * Declares the two-way contract for an org-structure screen. IOrganStructView receives what to
 * display: list contents, empty-state and title flags, select-all state, bottom views and added
 * member rows. IOrganStructPresenter receives user actions, the launching Intent, activity results
 * and an RxJava CompositeDisposable. The presenter gets the view through attachView and the bottom
 * setting view through setBottomSettingView, so each side knows the other only through these
 * interfaces.
 */
package com.galvonex.contact.navorg.inavorg;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public interface IOrganStructContract {

    interface IOrganStructView {
        void showEmptyOrgTips(boolean show);

        /**
         * The list is List<Object> so that rows of different item types can be mixed in one list.
         */
        void refreshOrgList(List<Object> list);

        void refreshTitleBarVisibleAndText(boolean isShow, String text);

        void refreshWaterMark();

        void selectedAllController(boolean isShow, boolean selectAll, String hasSelects);

        void isShowDeptListView(Boolean isShow);

        void showBottomSettingView(boolean isAddMember);

        void refreshBottomSelectView(List<PersonDetail> list);

        void addMemberPersons(List<Object> items, int updatePosition, boolean selectAll);
    }

    interface IOrganStructPresenter {
        /**
         * The presenter pushes all of its results to the view passed here.
         */
        void attachView(IOrganStructView view);

        void init();

        void clearSelection();

        void setSelectAll(boolean isSelectAll);

        void loadData();

        void loadMembers();

        void confirmSelection();

        void selectPerson(PersonDetail person);

        void updateSortPosition(int updatePosition, int shouldDismissPosition);

        void search(String keyword);

        void addDisposable(CompositeDisposable disposable);

        void setIntent(Intent intent);

        void setBottomSettingView(OrganStructBottomSettingView organStructBottomSettingView);

        void refresh();

        /**
         * Loads the current org again (after remarks or persons changed).
         */
        void refreshData();

        void selectTab(int tab);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
