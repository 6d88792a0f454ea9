/*
 * Lists the outside friends. onCreate builds the adapter over the persons list and starts the
 * presenter with the launch intent, then loads the persons on a background task and asks the
 * presenter for the section letters. The task refills persons from getExtPersonsSorted in
 * onSuccess. The presenter calls back through IOutSideFriendView to set the index sections and to
 * refresh after its disabled-person lists change. onDestroy cancels both the load task and the
 * presenter's tasks.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.contract.IOutSideFriendPresenter;
import com.galvonex.ui.iview.IOutSideFriendView;
import com.galvonex.ui.presenter.OutSideFriendPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部好友列表. The outside friends (persons with extstatus 1) in letter order, with an index bar;
 * a row opens the person's info. Extras: "isEditModle" (read by the presenter) and "fromwhere"
 * (the title).
 */
public class OutSideFriendsActivity extends SwipeBackActivity implements IOutSideFriendView, AdapterView.OnItemClickListener {

    /**
     * sortLetter of outside friends who have not activated their account; such rows belong to no
     * index section. The value is a guess: nothing in the tree writes it.
     */
    public static final String SORTLETTER_UNACTIVITY_USER = "~";

    private IndexableListView listView;
    private XTColleagueCommonAdapter adapter;
    /**
     * Refilled in place and followed by notifyDataSetChanged rather than swapped for a new list,
     * and tap positions are looked up in it.
     */
    private final List<PersonDetail> persons = new ArrayList<>();
    private IOutSideFriendPresenter presenter;
    private Group group;
    /**
     * Stays -1 until runTask returns an id; onDestroy cancels whatever id is stored here.
     */
    private int loadTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_outside_friends);
        initActionBar(this);

        listView = (IndexableListView) findViewById(R.id.outside_friend_list);
        adapter = new XTColleagueCommonAdapter(this, persons, null, true, false);
        adapter.setShowJobTitle(true);
        // No index sections until the presenter delivers them through refreshListViewSection.
        adapter.setSectionLetters("");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        presenter = new OutSideFriendPresenter(this);
        presenter.setView(this);
        presenter.setIntent(getIntent());
        presenter.start();
        loadPersons();
        presenter.loadListSection();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String fromWhere = getIntent() == null ? null : getIntent().getStringExtra("fromwhere");
        mTitleBar.setTopTitle(TextUtils.isEmpty(fromWhere) ? getString(R.string.outside_friends) : fromWhere);
    }

    private void loadPersons() {
        loadTaskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Filled on the worker thread in run and read in onSuccess; it stays null if the
            // helper returns null.
            List<PersonDetail> extPersons;

            @Override
            public void run(Object param) throws AbsException {
                extPersons = XTPersonDataHelper.getInstance().getExtPersonsSorted();
            }

            @Override
            public void onSuccess(Object result) {
                persons.clear();
                // A null result leaves the list empty rather than keeping the old rows.
                if (extPersons != null) {
                    persons.addAll(extPersons);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Object input, AbsException exception) {
                // A failure is only logged, and the list keeps its previous contents.
                YZJLog.error("OutSideFriendsActivity", exception.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header rows. With one header, position 3 maps to persons index
        // 2, while a tap on the header gives -1 and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= persons.size()) {
            return;
        }
        PersonDetail detail = persons.get(index);
        // The presenter decides which persons are disabled, from the lists it passed to
        // refreshDisablePersonOrPersonIds.
        if (detail == null || presenter.isPersonDisabled(detail)) {
            return;
        }
        onPersonClicked(detail);
    }

    /**
     * A row of an enabled person was tapped: opens the person's card (openPersonInfo would open a
     * chat with the person).
     */
    protected void onPersonClicked(PersonDetail detail) {
        ActivityIntentTools.openUserInfoIfNotSpace(this, detail);
    }

    @Override
    public void refreshDisablePersonOrPersonIds(List<PersonDetail> disablePersons, List<String> leaderIds) {
        // The presenter keeps both lists and answers isPersonDisabled from them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setConfirmBtnCanClick() {
        // This screen has no confirm button.
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void refreshListViewSection(String section) {
        adapter.setSectionLetters(section);
        listView.setFastScrollEnabled(true);
        // Fast scroll is switched on only once sections exist, and the scroller gets the same
        // letters as the adapter.
        listView.getmScroller().setSections((String[]) adapter.getSections());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the load with interruption allowed, so a late onSuccess should not touch a
        // destroyed screen.
        TaskManager.getInstance().getExecutor().cancel(loadTaskId, true);
        presenter.cancelTasks();
    }
}
