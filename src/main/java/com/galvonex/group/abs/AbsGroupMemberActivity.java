/*
 * Base screen that lists a group's members with a search header, a side index and a bottom
 * selection bar. Subclasses supply the adapter and view model. onCreate binds the views, then
 * either sets up data at once or first runs initModelData on the database scheduler and sets up on
 * the main thread afterwards. Setup initialises the view model from the launching Intent's
 * groupId, userId and group extras, builds the list, and subscribes to the view model's filter,
 * search, finish and searching streams. Those results are written into a single personList that
 * the adapter also holds.
 */
package com.galvonex.group.abs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.ui.side.SideLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupMemberActivity extends SwipeBackActivity {
    public static final String STRONG_REMINDER = "strong_reminder";
    protected RecyclerView recyclerView;
    protected BottomSelectedLayout bottomSelectedLayout;
    private AbsGroupMemberAdapter adapter;
    private List<PersonDetail> personList;
    private SideLayout sideLayout;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private AbsGroupMemberViewModel viewModel;
    protected EditText searchEdit;
    protected LinearLayout selectAllLayout;
    protected ImageView selectAllImage;
    protected LinearLayout strongReminderLayout;
    protected ImageView strongReminderCheck;
    protected boolean strongReminderFlag;

    /**
     * initView must run before initData, because data setup uses sideLayout and recyclerView,
     * which initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member);
        fullMyStatusBar(R.color.background_common_component);
        initActionBar(this);
        initView();
        initData();
    }

    /**
     * Writes the extras that initView and setupData read. The STRONG_REMINDER flag decides whether
     * the strong reminder row is shown.
     */
    protected static void initIntent(Intent intent, String groupId,
                                     boolean strongReminder) {
        intent.putExtra("groupId", groupId);
        intent.putExtra(STRONG_REMINDER, strongReminder);
    }

    /**
     * Puts the second id under "userId", which setupData passes to the view model's init as its
     * second argument.
     */
    protected static void initIntent(Intent intent, String groupId,
                                     String waitingId) {
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", waitingId);
    }

    protected void afterInitData() {
    }

    protected abstract AbsGroupMemberAdapter newInstanceAdapter(List<PersonDetail> personList);

    protected abstract AbsGroupMemberViewModel newInstanceViewModel();

    protected boolean showMe() {
        return false;
    }

    protected boolean showSelectAll() {
        return false;
    }

    /**
     * Return true to have initModelData run off the main thread before the list and observers are
     * created.
     */
    protected boolean handlerModelData() {
        return false;
    }

    /**
     * Reads adapter, which only exists after setupRecyclerView, so calling this earlier throws a
     * NullPointerException.
     */
    protected int getSideIgnoreCount() {
        return adapter.headerCount;
    }

    protected void initModelData() {

    }

    /**
     * Three observers are registered with observeForever, which is not tied to the activity's
     * lifecycle, so onDestroy removes them by hand. The searching stream uses the activity as
     * lifecycle owner instead, and the side index is visible only while its value is true.
     */
    private void observeViewModel() {
        viewModel.getFilterPersonData().observeForever(filterObserver);
        viewModel.getSearchResultData().observeForever(searchObserver);
        viewModel.getFinishedData().observeForever(finishObserver);
        viewModel.getSearchingData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                sideLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setupRecyclerView() {
        // The same list instance goes to the adapter and into personList, so update and
        // searchObserver change what the adapter shows by editing it in place rather than
        // replacing it.
        adapter = newInstanceAdapter(personList = new ArrayList<>());
        recyclerView.setLayoutManager(new FocusLinearLayoutManager(this));
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        recyclerView.setItemAnimator(null);
        headerFooterWrapper.setHasStableIds(true);
        headerFooterWrapper.setHeaderFooterEnabled(true);
        // The search header sits in front of the adapter's rows, which is why getSideIgnoreCount
        // reports header rows to skip.
        headerFooterWrapper.addHeaderView(createHeaderView());
        recyclerView.addItemDecoration(SelectHorizontalItemDecoration.createDecorationWithMargin(this, 1, 0, R.dimen.dimen_72_dp));
        recyclerView.addItemDecoration(SelectHorizontalItemDecoration.createStickyDecoration(this, 1, adapter));
        recyclerView.setAdapter(headerFooterWrapper);
        // The side index binds to the inner adapter rather than the header wrapper, so its
        // positions exclude the header.
        sideLayout.bindSection(recyclerView, adapter);
    }

    private void initData() {
        viewModel = newInstanceViewModel();
        if (handlerModelData()) {
            subscribeModelData();
        } else {
            setupData();
        }
    }

    private void initView() {
        sideLayout = findViewById(R.id.act_group_member_sl);
        recyclerView = findViewById(R.id.act_group_member_rv);
        bottomSelectedLayout = findViewById(R.id.act_group_member_bsl);
        strongReminderLayout = findViewById(R.id.act_group_member_strong_reminder);
        // The strong reminder row shows only when the launching Intent carries STRONG_REMINDER set
        // to true, and defaults to hidden.
        strongReminderLayout.setVisibility(getIntent().getBooleanExtra(
                STRONG_REMINDER, false) ? View.VISIBLE : View.GONE);
        strongReminderCheck = findViewById(R.id.ckStrong_reminder);
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.select_reply_header, recyclerView, false);
        View searchBtn = headerView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        final ImageView clearSearch = headerView.findViewById(R.id.search_header_clear);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // searchEdit and selectAllLayout are first assigned here, so they stay null until
        // setupRecyclerView runs. On the deferred path that happens after initModelData finishes.
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.search_common_hint);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed, but only the search action hides the keyboard.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    KeyboardUtil.hideKeyboard(AbsGroupMemberActivity.this);
                }
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearSearch.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Every text change, including clearing the field, triggers a new search.
                viewModel.search(s.toString());
                // Select-all is offered only when the subclass enables it and the query is empty.
                // The listener reads selectAllLayout, which is assigned a few lines below, but it
                // only fires on later text changes.
                selectAllLayout.setVisibility(showSelectAll() && TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        searchEdit.clearFocus();
        selectAllLayout = headerView.findViewById(R.id.ll_select_all);
        selectAllLayout.setVisibility(showSelectAll() ? View.VISIBLE : View.GONE);
        selectAllImage = headerView.findViewById(R.id.im_select_all);
        return headerView;
    }

    private void setupData() {
        // The "group" extra is cast to Group; the two initIntent helpers do not set it, so it is
        // null unless the caller adds it.
        viewModel.init(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("userId"), (Group)getIntent().getSerializableExtra("group"));
        // Filtering is requested before the list and observers exist; the filtered result reaches
        // the screen through filterObserver.
        viewModel.filter();
        setupRecyclerView();
        observeViewModel();
        afterInitData();
    }

    private void subscribeModelData() {
        // Runs initModelData on the database scheduler, then emits once so setupData runs on the
        // main thread. The emitter never completes, and an exception from initModelData goes to
        // onError, so setupData does not run.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                initModelData();
                emitter.onNext(true);
            }
        }).subscribeOn(OCDSchedulers.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is added to the activity's disposable container when one
                // exists, so it ends along with that container.
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }
            }

            @Override
            public void onNext(Object o) {
                setupData();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    protected void notifyDataSetChanged() {
        headerFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the shared list rather than the list itself, so the adapter keeps
     * seeing the same instance.
     */
    protected void update(List<PersonDetail> personDetails) {
        personList.clear();
        personList.addAll(personDetails);
        headerFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Handles a new filter result: the adapter rebuilds its rows from it and the side index takes
     * the result's data resource.
     */
    private Observer<FilterPerson> filterObserver = new Observer<FilterPerson>() {
        @Override
        public void onChanged(FilterPerson filterPerson) {
            adapter.refreshData(filterPerson);
            headerFooterWrapper.notifyDataSetChanged();
            sideLayout.setDataResource(filterPerson.getDataResource());
        }
    };

    /**
     * Swaps the shared list's contents for the search hits.
     */
    private Observer<SearchPeopleData> searchObserver = new Observer<SearchPeopleData>() {
        @Override
        public void onChanged(SearchPeopleData searchPeopleData) {
            int delItemCount = personList.size();
            personList.clear();
            personList.addAll(searchPeopleData.getPersonList());
            headerFooterWrapper.notifyDataSetChanged();
        }
    };

    /**
     * Any emitted value finishes the screen, whether it is true, false or null.
     */
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            finish();
        }
    };

    /**
     * The top-left button asks handleBack first and closes only if that returns false. Unlike the
     * back key, it does not clear a pending search.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleBack()) {
                    finish();
                }
            }
        });
    }

    /**
     * Before the header exists, back is ignored. With a query present, the first back press clears
     * it; with an empty query, handleBack decides and otherwise the default back runs.
     */
    @Override
    public void onBackPressed() {
        if (searchEdit == null) {
            return;
        }
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            if (!handleBack()) {
                super.onBackPressed();
            }
        } else {
            searchEdit.setText("");
            searchEdit.clearFocus();
        }
    }

    /**
     * Override and return true to consume back navigation from both the back key and the title
     * bar.
     */
    protected boolean handleBack() {
        return false;
    }

    /**
     * Removes the observeForever observers so the view model stops calling into this finished
     * activity. The null check covers the case where initData never assigned viewModel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.getFilterPersonData().removeObserver(filterObserver);
            viewModel.getSearchResultData().removeObserver(searchObserver);
            viewModel.getFinishedData().removeObserver(finishObserver);
        }
    }

    public AbsGroupMemberViewModel getMemberViewModel() {
        return viewModel;
    }
}
