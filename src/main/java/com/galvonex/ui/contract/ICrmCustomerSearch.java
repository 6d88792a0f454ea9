/*
 * The presenter takes its view through attachView and answers each call through the view's list,
 * history, empty and loading-footer methods.
 */
package com.galvonex.ui.contract;

import com.galvonex.domain.CRMContactBean;
import com.galvonex.search.entity.SearchHistory;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * Contract of the CRM customer search screen: searching customers page by page, the search
 * history and following a customer.
 */
public interface ICrmCustomerSearch {

    interface ICrmCustomerSearchView {
        void showLoadingMoreView(LoadingFooter.State state);

        void refreshSearchListView(List<CRMContactBean> customers);

        void refreshHistoryView(List<SearchHistory> histories);

        void isShowHistoryView(boolean isShow);

        void isShowSearchEmpty(boolean isEmpty);
    }

    interface ICrmCustomerSearchPresenter {
        /**
         * The page number and the loadMore flag are passed separately; the footer state the view
         * gets through showLoadingMoreView is of LoadingFooter.State.
         */
        void searchCustomer(String key, int page, boolean loadMore);

        void clearHistory();

        void saveSearchHistory(String key);

        void loadSearchHistory();

        /**
         * The list position travels with the customer bean, so a reply can name the row it belongs
         * to.
         */
        void applyFollow(CRMContactBean contactBean, int position);

        void attachView(ICrmCustomerSearchView view);
    }
}
