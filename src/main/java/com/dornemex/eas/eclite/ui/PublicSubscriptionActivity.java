/*
 * Shows the user's public-account subscriptions in a four-column grid. loadSubscriptions reads the
 * cached subscriptions on a background task, sorts them by id and posts them to the handler. The
 * handler rebuilds the shared entries list into a user section with an add tile and an optional
 * company section, then refreshes the adapter. A refresh through PubAccManager posts message 18,
 * which reloads the list. Tapping a subscribed account opens a chat, looking up a cached group
 * first on the database executor; tapping any other account opens its info screen, and a RESULT_OK
 * from that screen or the add screen reloads the list.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.entity.SubscriptionEntity;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewSubscriptionAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.manager.PubAccManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PublicSubscriptionActivity extends SwipeBackActivity {

    /**
     * Used as a request code for both the info screen (openPublicInfo passes the literal 16) and
     * the add screen's sibling code below, and also as the handler message that only refreshes the
     * adapter.
     */
    public static final int REQ_SUBSCRI_ALL = 16;
    /**
     * The handler's case 17 has the same value but is a message code carrying the loaded list, not
     * this request code.
     */
    public static final int REQ_SUBSCRI_ADD = 17;
    /**
     * The adapter holds this same list, and so does the span lookup, so it is only cleared and
     * refilled in place and never reassigned.
     */
    private List<SubscriptionEntity> entries = new ArrayList<SubscriptionEntity>();
    /**
     * Holds the id of the last task started by loadSubscriptions and stays -1 until then;
     * onDestroy cancels the task only when this is positive.
     */
    private int taskId = -1;

    private NewSubscriptionAdapter adapter;

    private Activity activity = this;

    /**
     * Built while the activity is being constructed, so its cases run on the main thread;
     * background callbacks post here so that entries and the adapter are only touched on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQ_SUBSCRI_ALL:
                    adapter.notifyDataSetChanged();
                    break;
                case 17:
                    // Only onSuccess in loadSubscriptions sends message 17, and it always attaches
                    // the sorted List<PersonDetail>.
                    List<PersonDetail> personDetails = (List<PersonDetail>) msg.obj;
                    refreshEntries(personDetails);
                    break;
                case 18: //同步公共号结束，重查本地数据库
                    loadSubscriptions();
                    break;
                case 19: //本地数据库没有数据
                    // Used when loading fails or finds nothing, so the grid shows only the section
                    // header and the add tile.
                    entries.clear();
                    addDefaultEntries();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A group with a single participant also passes that participant's id as userId; groupType 2
     * or above counts as opened, otherwise the first participant's hasOpened() decides.
     */
    private void startGroupChat(Group cachedGroup) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        // CLEAR_TOP makes an existing ChatActivity in the task come forward and removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", cachedGroup.groupId);
        intent.putExtra("header", cachedGroup);
        intent.putExtra("title", cachedGroup.groupName);
        if (cachedGroup.paticipant.size() == 1) {
            intent.putExtra("userId", cachedGroup.paticipant.get(0).id);
        }

        if (cachedGroup.groupType >= 2) {
            intent.putExtra("hasOpened", true);
        } else {
            intent.putExtra("hasOpened", cachedGroup.paticipant.get(0).hasOpened());
        }
        startActivity(intent);
        overridePendingTransition(com.ocrm.im.R.anim.activity_in_from_right, com.ocrm.im.R.anim.hold);
    }

    private void startPersonChat(PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        // The cast makes putExtra store the menu as a Serializable extra.
        intent.putExtra("menu", (Serializable) person.menu);
        intent.setClass(PublicSubscriptionActivity.this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(com.ocrm.im.R.anim.activity_in_from_right, com.ocrm.im.R.anim.hold);
    }

    /**
     * Does nothing for a null detail or a negative hasOpened. Request code 16 equals
     * REQ_SUBSCRI_ALL, so a RESULT_OK from the info screen reloads the list.
     */
    private void openPublicInfo(PersonDetail personDetail) {
        if (personDetail != null && personDetail.hasOpened >= 0) {
            Intent intent = new Intent();
            intent.setClass(PublicSubscriptionActivity.this, PublicInfoActivity.class);
            intent.putExtra("userId", personDetail.id);
            intent.putExtra("header", personDetail);
            startActivityForResult(intent, 16);
        }
    }

    private void initRecyclerView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview);
        // The grid has 4 columns. Active entries (titles) fill the whole row, and all others
        // take one cell.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(PublicSubscriptionActivity.this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (entries.get(position).isActive()) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        rv.setLayoutManager(gridLayoutManager);
        adapter = new NewSubscriptionAdapter();
        adapter.setEntries(entries);
        // The add tile opens the add screen under REQ_SUBSCRI_ADD. A subscribed account goes to
        // chat through loadDetail, and any other account goes to its info screen.
        adapter.setItemClickListener(new NewSubscriptionAdapter.ItemOnclickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent();
                intent.setClass(PublicSubscriptionActivity.this, AddPublicSubscriptionActivity.class);
                startActivityForResult(intent, REQ_SUBSCRI_ADD);
                TcAgentImpl.onEvent("Contact", "subscription account_add");
            }

            @Override
            public void onPersonClick(PersonDetail detail) {
                if (detail.isPubAccSubscribed()) {
                    loadDetail(detail);
                } else {
                    openPublicInfo(detail);
                }

            }
        });
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * These entries have no PersonDetail: a header in state 0 and an add tile identified by the
     * plus drawable stored as its index.
     */
    private void addDefaultEntries() {
        // 添加默认条目
        SubscriptionEntity entryHead = new SubscriptionEntity();
        String txtDefHead = AndroidUtils.getStringRes(R.string.i_subscript);
        entryHead.setRemark(txtDefHead);
        entryHead.setState(0);
        entries.add(entryHead);

        SubscriptionEntity entryAdd = new SubscriptionEntity();
        entryAdd.setIndex(R.drawable.subscription_plus_normal);
        entryAdd.setRemark(AndroidUtils.getStringRes(R.string.ext_170));
        entries.add(entryAdd);
    }

    /**
     * Example: three details, two with canUnsubscribe 1 and one with 0, give six entries: header,
     * two cells, add tile, company header, one cell. Without company accounts the list stops after
     * the add tile. Any value other than 1 counts as a company account, and each group keeps the
     * id order from loadSubscriptions.
     */
    private void refreshEntries(List<PersonDetail> subscriptions) {
        entries.clear();
        List<PersonDetail> stdSubscripts = new ArrayList<PersonDetail>();
        List<PersonDetail> compSubscripts = new ArrayList<PersonDetail>();

        for (PersonDetail detail : subscriptions) {
            if (detail.canUnsubscribe == 1) {
                stdSubscripts.add(detail);
            } else {
                compSubscripts.add(detail);
            }
        }

        SubscriptionEntity p;

        // 标准用户订阅的公共号
        p = new SubscriptionEntity();
        p.setRemark(AndroidUtils.getStringRes(R.string.i_subscript));
        p.setState(0);
        entries.add(p);
        for (PersonDetail detail : stdSubscripts) {
            p = new SubscriptionEntity();
            p.setState(1);
            p.setPersonDetail(detail);
            entries.add(p);
        }

        // The add tile always follows the user's own subscriptions and comes before the company
        // section.
        p = new SubscriptionEntity();
        p.setIndex(R.drawable.subscription_plus_normal);
        p.setRemark(AndroidUtils.getStringRes(R.string.ext_170));
        entries.add(p);

        // 公司公共号
        if (compSubscripts.size() > 0) {
            p = new SubscriptionEntity();
            p.setRemark(AndroidUtils.getStringRes(R.string.company_subscript));
            p.setState(0);
            entries.add(p);
            for (PersonDetail detail : compSubscripts) {
                p = new SubscriptionEntity();
                p.setState(1);
                p.setPersonDetail(detail);
                entries.add(p);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 同步公共号列表
     */
    private void syncPublicAccounts() {
        // The dialog is shown before syncing. PubAccManager runs the completion on the UI thread,
        // also when the last refresh is too recent to sync again.
        LoadingDialog.getInstance().showLoading(PublicSubscriptionActivity.this, null, true, true);
        PubAccManager.refresh(false, new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().dismissLoading();
                handler.obtainMessage(18).sendToTarget();
            }
        });
    }

    /**
     * Example: six details give iCount = 6/4 + 1 = 2 rows, the first holding items 0 to 3 and the
     * second items 4, 5, null, null; an empty list gives no rows.
     */
    public List<SubscriptionModel> chgToSubscriptionModels(List<PersonDetail> listDetails) {
        // 一排4个图标
        final int NUM_LINE = 4;
        List<SubscriptionModel> mModels = new ArrayList<SubscriptionModel>();
        int iCurrent = 0;
        int iCount = listDetails.size() / NUM_LINE;
        if (listDetails.size() % NUM_LINE != 0) {
            iCount += 1;
        }

        for (iCurrent = 0; iCurrent < iCount; iCurrent++) {
            SubscriptionModel s = new SubscriptionModel();
            for (int iList = 0; iList < NUM_LINE; iList++) {
                int index = iCurrent * NUM_LINE + iList;
                if (index < listDetails.size()) {
                    s.items.add(listDetails.get(index));
                } else {
                    s.items.add(null);
                }
            }
            mModels.add(s);
        }

        return mModels;
    }

    @Override
    public void finish() {
        super.finish();
        // The closing screen slides out to the right while the one beneath holds still.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button refreshes the public accounts through syncPublicAccounts.
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnText(R.string.webview_refresh);
        getTitleBar().setTopTitle(R.string.ext_561);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncPublicAccounts();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for either request code reloads the list; other codes and results leave the
        // grid as it is.
        if (requestCode == REQ_SUBSCRI_ALL || requestCode == REQ_SUBSCRI_ADD) {
            if (Activity.RESULT_OK == resultCode) {
                loadSubscriptions();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ocrm.im.R.layout.new_act_public_subscription);
        initActionBar(this);
        // The adapter must exist before loading starts, because every handler case calls it. The
        // local data then shows at once, and the sync reloads the list again through message 18.
        initRecyclerView();
        loadSubscriptions();
        syncPublicAccounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        // Cancels the pending load only if one was started.
        if (taskId > 0)
            TaskManager.getInstance().getExecutor().cancel(taskId, true);
    }

    /**
     * Opens the group chat when a cached group was found and the person chat otherwise; loadDetail
     * posts it with runOnUiThread so the activity starts on the main thread.
     */
    private class OpenChatRunnable implements Runnable {

        final Group group;
        final PersonDetail person;

        OpenChatRunnable(Group cachedGroup, PersonDetail person) {
            group = cachedGroup;
            this.person = person;
        }

        @Override
        public void run() {
            if (group != null) {
                startGroupChat(group);
            } else {
                startPersonChat(person);
            }
        }

    }

    private void loadDetail(final PersonDetail person) {
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                // 先要判断是否已经存在群信息？
                final Group cachedGroup = GroupCacheItem.loadGroup(null, person.id);
                runOnUiThread(new OpenChatRunnable(cachedGroup, person));
            }
        });
    }

    /**
     * Holds one grid row of up to four details, with null for each empty trailing cell.
     */
    public static class SubscriptionModel {

        public List<PersonDetail> items = new ArrayList<PersonDetail>();
    }

    private void loadSubscriptions() {
        taskId = TaskManager.runTask(null,
                new TaskManager.TaskRunnable<Object>() {
                    // Kept as a field so the list built in run can be read later in onSuccess.
                    List<PersonDetail> loaded;

                    @Override
                    public void run(Object obj) throws AbsException {
                        loaded = Cache.searchSubscriptionPersons(0, null);
                        // Sorts ascending by id; a null person or null id compares as an empty
                        // string and so sorts first.
                        Collections.sort(loaded, new Comparator<PersonDetail>() {
                            @Override
                            public int compare(PersonDetail p1, PersonDetail p2) {
                                String s1 = (p1 == null || p1.id == null) ? "" : p1.id;
                                String s2 = (p2 == null || p2.id == null) ? "" : p2.id;
                                return s1.compareTo(s2);
                            }
                        });
                    }

                    @Override
                    public void onFail(Object o, AbsException e) {
                        // A failed load is handled like an empty one, leaving only the default
                        // entries.
                        handler.obtainMessage(19).sendToTarget();
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // A null or empty result sends message 19, so the grid falls back to the
                        // default entries.
                        if (loaded != null && loaded.size() > 0) {
                            handler.obtainMessage(17, loaded).sendToTarget();
                        } else {
                            handler.obtainMessage(19).sendToTarget();
                        }
                    }
                });
    }
}
