/*
 * Screen for searching CRM customers: typing asks the presenter for page one of matches, and an
 * empty box swaps the result list for a grid of saved searches. The view-interface methods let the
 * presenter fill the contact and history lists, show the no-result text and set the loading
 * footer's state. Scrolling the result list to its last row while idle requests the next page for
 * the same text. Pressing Enter saves the typed text as history and hides the keyboard. Tapping a
 * history entry refills the box, which starts a new search through the text watcher.
 */
package com.galvonex.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.search.all.history.SearchHistoryAdapter;
import com.galvonex.search.entity.SearchHistory;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.contract.ICrmCustomerSearch;
import com.galvonex.ui.presenter.CrmCustomerSearchPresenter;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.List;

public class CrmCustomerSearchActivity extends SwipeBackActivity implements View.OnClickListener, ICrmCustomerSearch.ICrmCustomerSearchView {
	
    private EditText searchEdit;
    TextView noResultText;
	private TextView cancelButton;
	
	private View historyLayout;
	private TextView clearHistoryButton;
	private RecyclerView historyRecycler;
	private SearchHistoryAdapter historyAdapter;
	
	CRMContactRecyclerAdapter contactAdapter;
	
	RecyclerView resultList;
    
    /**
     * Last visible adapter position, updated on every scroll and compared with the item count to
     * detect the bottom of the list.
     */
    private int scrollPosition = 0;
    private RecyclerView.LayoutManager layoutManager;
    private LoadingFooter loadingFooter;
    
    /**
     * The adapter is built on this same list, so refreshSearchListView replaces its contents in
     * place rather than assigning a new list.
     */
    List<CRMContactBean> contacts = null;
    List<SearchHistory> histories = null;
    
    /**
     * Page last requested, reset to 1 on each text change and raised by one before each load-more
     * request.
     */
    private int pageIndex = 1;
    
    private ICrmCustomerSearch.ICrmCustomerSearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crmcustomer_search);
        // initData needs resultList and loadingFooter from initViews, and the presenter is created
        // last.
        initViews();
        initData();
        initListeners();
        initPresenter();
    }
    
    private void initViews(){
        searchEdit = findViewById(R.ViewId.txtSearchedit);
        cancelButton = findViewById(R.ViewId.searchBtn);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        
        historyLayout = findViewById(R.ViewId.search_history_layout);
        initHistoryView();
        clearHistoryButton = findViewById(R.ViewId.clear_history);
        clearHistoryButton.setOnClickListener(this);
        
        resultList = findViewById(R.ViewId.search_listview);
        noResultText = findViewById(R.ViewId.search_customer_noresult);
        initItemDecoration();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		resultList.setLayoutManager(layoutManager);
		 
		loadingFooter = new com.melvenix.android.ui.view.LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        initScrollListener();
    }
    
    private void initHistoryView() {
        historyRecycler = findViewById(R.ViewId.search_history_recycler);
        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.setHistoryItemClickListener(new SearchHistoryAdapter.HistoryItemClickListener() {
			@Override
			public void onItemClick(View v) {
				TrackUtil.reportSimpleEvent("contact_customer_search_history_click");
                // The item's tag is cast to String and trimmed; setText then fires the text
                // watcher, which runs a search with it.
                final String content = ((String) v.getTag(R.ViewId.search_history_item)).trim();
                searchEdit.setText(content);
                searchEdit.setSelection(content.length());
			}
		});
        historyRecycler.setAdapter(historyAdapter);
        historyRecycler.setHasFixedSize(true);
        // History entries are laid out in four vertical staggered columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        historyRecycler.setLayoutManager(layoutManager);
    }

    private void initListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            	final String keyWord = s.toString().trim();
            	pageIndex = 1;
            	// A search is requested even for an empty keyword, always with the load-more flag
            	// off; history is then reloaded as well when the keyword is empty.
            	presenter.searchCustomer(keyWord, pageIndex, false);
            	if(StringUtils.isEmpty(keyWord)) {
            		presenter.loadSearchHistory();
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check uses the untrimmed text, so input of only spaces keeps the result
                // list shown while afterTextChanged searches with an empty keyword.
                String input = searchEdit.getText().toString();
                pageIndex = 1;
                if (input != null && input.length() > 0) {
                	historyLayout.setVisibility(View.GONE);
                	resultList.setVisibility(View.VISIBLE);
                } else {
                	historyLayout.setVisibility(View.VISIBLE);
                	resultList.setVisibility(View.GONE);
                }
            }

        });
        
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event saves, so one press stores one entry; both branches
				// return false, so the EditText still gets the key.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String content = searchEdit.getText().toString();
					presenter.saveSearchHistory(content);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(CrmCustomerSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return false;
				}
				return false;
			}
		});
    }

    private void initData() {
    	contacts = new ArrayList<CRMContactBean>();
    	histories = new ArrayList<SearchHistory>();
		contactAdapter = new CRMContactRecyclerAdapter(contacts, new CRMContactRecyclerAdapter.OnClickListenerCallback() {
			@Override
			public void onItemClick(int position) {
				
				// Ignores clicks when the list has been emptied or the position is invalid.
				if(position < 0 || contacts.isEmpty())
					return;
				TrackUtil.reportSimpleEvent("contact_customer_search_click");
				
				CRMContactBean user = contacts.get(position);
        		String optId = user.appId;
        		String urlParam = user.urlParam;
        		// Items without an appId only record the tracking event.
        		if(!StringUtils.isEmpty(optId)) {
        			LightAppUIHelper.startWebWithTitle(CrmCustomerSearchActivity.this, 
        					optId, urlParam);
        		}
			}
			@Override
			public void onItemButtonClick(int position) {
				if(position < 0 || contacts.isEmpty())
					return;
				TrackUtil.reportSimpleEvent("contact_customer_search_follow_button_click");
				CRMContactBean user = contacts.get(position);
				presenter.applyFollow(user, position);
			}
		});
        resultList.setAdapter(contactAdapter);
       
        FrameLayout footerview = new FrameLayout(this);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        layoutparams.gravity = Gravity.CENTER;
        footerview.setLayoutParams(layoutparams);
        footerview.addView(loadingFooter.getView());
        
        // The footer is added as an extra adapter item, so the item count used by the scroll
        // listener includes it.
        contactAdapter.addFooterView(footerview);
    }
    
    private void initPresenter() {
    	presenter = new CrmCustomerSearchPresenter(this);
    	presenter.attachView(this);
    	presenter.loadSearchHistory();
    }
    
    private LoadingFooter.State getLoadingFooterState() {
        return loadingFooter.getState();
    }

	@Override
	public void showLoadingMoreView(LoadingFooter.State state) {
		loadingFooter.setState(state);
        if (state == LoadingFooter.State.TheEnd) {
    		loadingFooter.setTextRes(R.string.data_load_finish);
        }
	}

	@Override
	public void refreshSearchListView(List<CRMContactBean> customers) {
		// A null list keeps the current results; a non-null empty list clears them.
		if(customers != null) {
			contacts.clear();
			contacts.addAll(customers);
			
			contactAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshHistoryView(List<SearchHistory> histories) {
		// A null list leaves the previously shown history in place.
		if(histories == null)
			return;
		this.histories.clear();
		this.histories.addAll(histories);
		this.historyAdapter.setData(this.histories);
		this.historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void isShowHistoryView(boolean isShow) {
		// Shows exactly one of the history panel and the result list.
		if(isShow) {
			historyLayout.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		}else {
			historyLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void isShowSearchEmpty(boolean isEmpty) {
		// Passing false only hides the no-result text; it does not make the result list visible
		// again.
		if(isEmpty) {
			noResultText.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
		}else {
			noResultText.setVisibility(View.GONE);
		}
	}
    
    private void initItemDecoration() {
        resultList.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_listview_diver);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves space below every item equal to the divider's intrinsic height.
                outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                // Stops one child short, so no divider is drawn under the last attached child.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() - params.leftMargin;
                    // The right edge also extends by the drawable's intrinsic width.
                    int right = child.getRight() + params.rightMargin + drawable.getIntrinsicWidth();
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + drawable.getIntrinsicHeight();
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(c);
                }
            }

        });


    }

    private void initScrollListener() {
        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int  lastPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                scrollPosition = lastPosition;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No new page is requested while one is loading or after the presenter has
                // reported the end.
                if (getLoadingFooterState() != LoadingFooter.State.Loading && getLoadingFooterState() != LoadingFooter.State.TheEnd) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int childCount = layoutManager.getChildCount();
                    int itemCount = layoutManager.getItemCount();
                    // Example: 20 contacts plus the footer give 21 items; when the last visible
                    // position is 20 and scrolling stops, the next page is requested.
                    if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && scrollPosition == itemCount - 1) {
                    	// pageIndex is raised before the call, so from 1 it passes 2; this uses
                    	// the untrimmed box text, unlike the text watcher.
                    	presenter.searchCustomer(searchEdit.getText().toString(), pageIndex+=1, true);
                    }
                }
            }

        });
    }



	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The search button was relabelled as cancel in initViews, so it closes the screen.
		if (id == R.ViewId.searchBtn) {
			this.finish();
		} else if (id == R.ViewId.clear_history) {
			TrackUtil.reportSimpleEvent("contact_customer_clear_search_history_click");
			presenter.clearHistory();
		}
	}
}
