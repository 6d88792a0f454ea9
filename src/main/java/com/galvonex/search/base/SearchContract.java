/*
 * Pairs a search View and Presenter: the presenter runs searches from a SearchParam, a keyword or
 * a SearchKeyParam, and the view receives result lists and loading states for its header and
 * footer.
 */
package com.galvonex.search.base;

import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchKeyParam;

import java.util.List;

public interface SearchContract {

	interface View extends com.melvenix.android.base.BaseView<Presenter> {

		void refreshList(int type, int index, List<SearchInfo> items, String keyword, boolean isNotify);

		void setHeaderState(LoadingFooter.State state);

		/**
		 * execTextChangeTask:(调整主线程的执行task ). <br/>
		 */
		void execTextChangeTask();

		/**
		 * setFooterState:(设置footer状态 ). <br/>
		 */
		void setFooterState(LoadingFooter.State state);

		/**
		 * Separate entry for T9 results, delivering the items together with the keyword that
		 * produced them.
		 */
		void t9SearchFinish(List<SearchInfo> items, String keyword);

	}

	interface Presenter extends com.melvenix.android.base.BasePresenter {

		void startSearch(SearchParam param);

		void searchKeyword(String text);

		void setNeedRefresh(boolean isNeedRefresh);

		void searchWithKey(SearchKeyParam searchKeyParam);

		void onKeywordChanged(String keyword);

	}
}
