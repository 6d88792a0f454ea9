/*
 * Shows the public accounts from the local cache, lets the user subscribe to one or open its
 * detail page, and reloads the list when that page reports a change. onCreate builds the list and
 * calls loadData. loadData reads and sorts the cached persons in a TaskManager task, then copies
 * them into the subscriptions list the adapter was given. Subscribing sends a network request. On
 * success it sets an OK result and stores the person's new state through XTPersonDataHelper.
 * Request code 1001 links openPublicInfo to onActivityResult.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AddSubscriptionAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddPublicSubscriptionActivity extends SwipeBackActivity {
    /**
     * The adapter gets this list by reference through setPersonList, so loadData refills the same
     * list in place and then notifies the adapter instead of handing it a new list.
     */
    private List<PersonDetail> subscriptions = new ArrayList<>();

    private RecyclerView recyclerView;
    private AddSubscriptionAdapter adapter;

    private ImageView emptyIcon;
    private TextView emptyTips;
    private TextView emptyDetail;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setTopTitle(R.string.app_subscription);
        // The left title-bar button closes the page without setting a result here.
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the detail page opened by openPublicInfo, with code 1001,
        // returns RESULT_OK; the OK result is also passed on to this activity's own caller.
        if (requestCode == 1001 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            loadData();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_act_public_subscription);
        initActionBar(this);

        emptyIcon = (ImageView) findViewById(R.id.common_nodata_view_icon);
        emptyTips = (TextView) findViewById(R.id.empty_view_tips);
        emptyDetail = (TextView) findViewById(R.id.empty_view_detail);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The list is placed below the title bar at full width and content height, which replaces
        // any layout params it had from the layout file.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.titlebar);
        recyclerView.setLayoutParams(layoutParams);
        adapter = new AddSubscriptionAdapter(this);
        adapter.setPersonList(subscriptions);
        adapter.setItemClickListener(new AddSubscriptionAdapter.ItemOnclickListener() {
            @Override
            public void onSubscribe(PersonDetail personA) {
                subscribePublicAccount(personA);
                TcAgentImpl.onEvent("Contact", "subscription account_subscribe");
            }

            @Override
            public void onItemClick(PersonDetail personUser) {
                openPublicInfo(personUser);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Reserves space under every item and paints the divider drawable into that space.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Loaded once when the decoration is created and reused for every item on every frame.
            Drawable divider = getResources().getDrawable(R.drawable.bg_list_view_divider_96px);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a bottom offset equal to the divider's intrinsic height and no
                // other offset.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                // The loop stops one short of childCount, so nothing is drawn under the last
                // attached child even though its bottom offset is still reserved; with 3 children,
                // dividers are drawn under children 0 and 1 only.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() - params.leftMargin;
                    // The right edge reaches past the child's right margin by the divider's
                    // intrinsic width.
                    int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                    // The divider starts at the child's bottom plus its bottom margin, which is
                    // the gap made by getItemOffsets.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * 打开公共账号详情页
     */
    private void openPublicInfo(final PersonDetail person) {
        // Tapping a null person, or one whose hasOpened is negative, does nothing.
        if (person == null || person.hasOpened < 0) return;
        final Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        intent.putExtra("userId", person.id);
        // The whole PersonDetail is passed as the header extra, alongside its id.
        intent.putExtra("header", person);
        // 1001 must match the check in onActivityResult for a reload to follow.
        startActivityForResult(intent, 1001);
    }

    /**
     * 订阅单个 公共号/服务号
     */
    private void subscribePublicAccount(final PersonDetail person) {
        // Nothing is sent when AndroidUtils.System.isNetworkConnected() returns false.
        if (!AndroidUtils.System.isNetworkConnected()) return;
        final SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setPublicId(person.id);
        // Sends 1 as the subscribe value for the chosen account's id.
        request.setSubscribe(1);
        NetInterface.sendRequest(AddPublicSubscriptionActivity.this, request,
                new SubscribePublicAccountResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        // A failed response changes nothing and shows no toast here.
                        if (response.isOk()) {
                            // Tells this page's caller that subscriptions changed, even if the
                            // user then simply goes back.
                            setResult(RESULT_OK);
                            OppoToastUtils.INSTANCE.showTextWithStyle(AndroidUtils.getStringRes(R.string.subscribe_success),
                                    MelvenixApplication.getContext(), true);
                            // The in-memory person is changed first so that updateSubscribe stores
                            // the new value; the list itself is not reloaded here.
                            person.subscribe = 0;
                            TrackUtil.reportSimpleEvent("pubacc_favorite_on");
                            XTPersonDataHelper.getInstance().updateSubscribe(person);
                        }
                    }
                });
    }

    /**
     * Shows or hides the three empty-state views together, and shows the list only while they are
     * hidden.
     */
    private void showEmptyView(boolean isShow) {
        emptyIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        emptyTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
        emptyDetail.setVisibility(isShow ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 加载本地缓存，更新页面
     */
    private void loadData() {
        // The cache read and the sort run in run(); their result reaches onSuccess through the
        // loaded field of this task object.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            List<PersonDetail> loaded;

            @Override
            public void run(Object attachData) throws AbsException {
                // Reads the subscription persons from the local cache with the arguments 1 and
                // null.
                loaded = Cache.searchSubscriptionPersons(1, null);
                // Sorts by id with String.compareTo, which is case-sensitive. A null person or a
                // null id counts as the empty string and sorts first, so ids "b", null, "a" end up
                // as null, "a", "b".
                Collections.sort(loaded, new Comparator<PersonDetail>() {
                    @Override
                    public int compare(PersonDetail o1, PersonDetail o2) {
                        String left = "";
                        String right = "";
                        if (o1 != null && o1.id != null) {
                            left = o1.id;
                        }
                        if (o2 != null && o2.id != null) {
                            right = o2.id;
                        }
                        return left.compareTo(right);
                    }
                });
            }

            // A failed load leaves both the list and the empty view as they were.
            @Override
            public void onFail(Object attachData, AbsException e) {
            }

            @Override
            public void onSuccess(Object attachData) {
                // When nothing is loaded, the empty view is shown and subscriptions keeps whatever
                // an earlier load put in it.
                if (loaded == null || loaded.size() <= 0) {
                    showEmptyView(true);
                } else {
                    subscriptions.clear();
                    subscriptions.addAll(loaded);
                    // The adapter refresh is posted to the UI thread, so it runs after the list
                    // contents have been replaced.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    showEmptyView(false);
                }
            }
        });
    }
}
