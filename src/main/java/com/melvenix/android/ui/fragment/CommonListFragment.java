/*
 * Base for list screens that show a loader's cursor in a ListView, with pull-to-refresh and a
 * loading footer, and pass each lifecycle step to an optional presenter. Subclasses supply the
 * arguments, the content layout, the adapter and the data helper. onCreateView inflates their
 * layout into a ViewStub, calls initContentView and initAdapter, then attaches the footer and the
 * adapter. onActivityCreated starts loader 0 from dataHelper, so dataHelper must be set by then.
 * Pull-to-refresh and scrolling near the end both call loadData, whose base version only shows the
 * refresh spinner or the footer's loading state.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.IFragListPresenter;
import com.ocrm.im.R;

public abstract class CommonListFragment extends KDBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Optional; every use is null-checked.
	 */
	protected IFragListPresenter presenter = null;

	/**
	 * Must be set by the subclass before onActivityCreated, because onCreateLoader uses it without
	 * a check.
	 */
	protected AbstractDataHelper dataHelper = null;

	protected ListView listView;

	/**
	 * Set by initAdapter; setAdapter, changeCursor and the click handlers all use it without a
	 * check.
	 */
	protected CursorAdapter adapter;

	private LoadingFooter loadingFooter;

	private PullToRefreshLayout refreshLayout;

	private ViewStub contentStub;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
		if (presenter != null)
			presenter.onActivityCreated();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (presenter != null)
			presenter.onAttach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read before onCreateView, so initContentView and initAdapter can rely on
		// them.
		readArguments(savedInstanceState);
	}

	public abstract void initAdapter();

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return dataHelper.createLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fag_common_fragment,
				container, false);
		if (presenter != null)
			presenter.onCreateView();
		contentStub = (ViewStub) rootView
				.findViewById(R.ViewId.common_viewstub);
		// The stub's layout must be set before inflate, and a ViewStub can be inflated only once.
		contentStub.setLayoutResource(getContentLayoutId());
		contentStub.inflate();
		initContentView(rootView);
		// The list is looked up after the stub is inflated, so common_listView may come from the
		// subclass layout.
		listView = (ListView) rootView.findViewById(R.ViewId.common_listView);
		loadingFooter = new LoadingFooter(getActivity(), listView);
		// initAdapter runs after listView and the footer exist, and before setAdapter needs the
		// adapter.
		initAdapter();
		listView.addFooterView(loadingFooter.getView());
		listView.setAdapter(adapter);
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.ViewId.common_ptr_layout);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				if (presenter != null)
					presenter.updateItem(pos,
							adapter.getItem(pos - listView.getHeaderViewsCount()));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The long press is consumed only when the presenter says the item can move.
				if (presenter != null)
					return presenter.canMoveItem(pos,
							adapter.getItem(pos - listView.getHeaderViewsCount()));
				return false;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (!RuntimeConfig.isConnected())
					return;
				if (loadingFooter.getState() == LoadingFooter.State.Loading
						|| loadingFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}
				if (refreshLayout.isRefreshing()) {
					return;
				}
				// Loads the next page when the last row is visible and the list holds more than
				// headers and footers: with one footer, 20 rows, first 12 and 9 visible, 21 >= 21,
				// so it loads; with no rows, total 1 equals the footer count, so it skips.
				if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
						&& totalItemCount != 0
						&& totalItemCount != listView.getHeaderViewsCount()
								+ listView.getFooterViewsCount()
						&& adapter.getCount() > 0) {
					loadData(false);
				}
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null)
			presenter.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (presenter != null)
			presenter.onDestroyView();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.changeCursor(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (presenter != null)
			presenter.onPause();
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null)
			presenter.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (presenter != null)
			presenter.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null)
			presenter.onStop();
	}

	public abstract void initContentView(View view);

	public abstract int getContentLayoutId();

	public void loadData(boolean isRefresh) {
		setLoadingState(isRefresh);
	}

	public abstract void readArguments(Bundle savedInstanceState);

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.changeCursor(data);
		// A null cursor counts as empty, the same as zero rows.
		setEmptyState(data == null || data.getCount() <= 0);
	}

	public abstract void setEmptyState(boolean isEmpty);

	public void setLoadingState(boolean isRefresh) {
		// A refresh shows the pull-to-refresh spinner; paging shows the footer's Loading state,
		// which also blocks further onScroll loads.
		if (isRefresh) {
			refreshLayout.setRefreshing(true);
		} else {
			loadingFooter.setState(LoadingFooter.State.Loading);
		}
	}
}
