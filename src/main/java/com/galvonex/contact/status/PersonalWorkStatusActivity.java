/*
 * Runs the work-status screen: it fetches the status options from the server into a list,
 * highlights the user's current status and saves a tapped one. onCreate must find the ListView
 * before initData attaches the adapter, and both must run before initListener and
 * loadSystemStatus. A tapped preset status is sent by ChangeStatusRequest. On success its JSON is
 * stored on Me and handed to StatusManager, and the screen finishes with RESULT_OK. Custom
 * statuses and the row button open StatusEditActivity, whose RESULT_OK also closes this screen; a
 * "third" status simply closes it.
 */
package com.galvonex.contact.status;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.ChangeStatusRequest;
import com.galvonex.contact.status.requests.GetSystemStatusRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.adapter.PersonalWorkstatusAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 状态设置页面， 展示状态列表，并对事件进行处理
 */
public class PersonalWorkStatusActivity extends SwipeBackActivity {

    private ListView listView;
    private PersonalWorkstatusAdapter adapter;
    /**
     * Refilled in place from the server, because the adapter holds this same list.
     */
    List<StatusInfo> statusList;
    /**
     * The status that is highlighted and later saved; it starts from Me's cached JSON and changes
     * on each tap of a preset row.
     */
    private StatusInfo currentStatus;

    /**
     * Request code for StatusEditActivity; onActivityResult finishes this screen only for this
     * code.
     */
    public final int REQ_CODE = 1;

    /**
     * Returns false only when the type is "custom" and the text equals the contact_status_custom
     * string; a null status, blank type or blank text counts as preset. Example: type "custom"
     * with any other text is still preset and is saved directly on tap.
     */
    private boolean isPresetStatus(StatusInfo info) {

        if (info == null) {
            return true;
        }

        String type = info.getType();
        String status = info.getStatus();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(status)) {
            return true;
        }

        if (type.equals("custom") && status.equals(AndroidUtils.getStringRes(R.string.contact_status_custom))) {
            return false;
        }

        return true;
    }

    /**
     * 加载系统状态列表
     * isResult 为 true 时把当前状态设为最后一条记录，否则读取本地保存的当前状态
     */
    private void loadSystemStatus(final boolean isResult) {

        GetSystemStatusRequest request = new GetSystemStatusRequest(new Response.Listener<List<StatusInfo>>() {
            @Override
            protected void onSuccess(List<StatusInfo> status) {
                // A null or empty reply keeps the current rows.
                if (status != null && status.size() > 0) {
                    statusList.clear();
                    statusList.addAll(status);
                    if (isResult) {
                        // The last element of the reply becomes the current status.
                        currentStatus = status.get(status.size() - 1);
                        adapter.setSelectedStatus(currentStatus);
                    } else {
                        // The local status is read only after statusList is filled, so its
                        // fallback to the first row has data.
                        loadCurrentStatus();
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(PersonalWorkStatusActivity.this,
                        exception.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private void trackChosenStatus(int index) {
        // index is the tapped row position; rows 1 to 5 report an event, and any other row reports
        // nothing.
        switch (index) {
            case 1:// 出差
                TrackUtil.reportSimpleEvent("choose_business_trip_status");
                break;
            case 2:// 开会
                TrackUtil.reportSimpleEvent("choose_meeting_status");
                break;
            case 3:// 休假
                TrackUtil.reportSimpleEvent("choose_vacation_status");
                break;
            case 4:// 外出
                TrackUtil.reportSimpleEvent("choose_out_status");
                break;
            case 5:// 忙碌
                TrackUtil.reportSimpleEvent("choose_busy_status");
                break;
        }
    }

    private void saveStatusRemotely(final StatusInfo status) {

        if (status == null) {
            return;
        }

        TcAgentImpl.onEvent("Me", "custom work status_choose");
        ChangeStatusRequest request = new ChangeStatusRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void s) {

                // A status with no stored JSON gets one built from the user's ids and its own
                // fields, so Me gets a JSON string to cache.
                if (TextUtils.isEmpty(status.getJsonObject())) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("eid", Me.get().open_eid);
                        object.put("epersonIdid", Me.get().id);
                        object.put("status", status.getStatus());
                        object.put("emoji", status.getEmoji());
                        object.put("type", status.getType());

                        status.setJsonObject(object.toString());
                    } catch (Exception e) {
                    }
                }

                // Me is updated before finish, so code that reads Me after this screen returns
                // RESULT_OK sees the new JSON.
                Me.get().setWorkStatusJson(status.getJsonObject());

                // The write is handed to a TaskManager task, and finish is called without waiting
                // for its result.
                saveStatusLocally(status);

                ToastUtils.showShortToastText(PersonalWorkStatusActivity.this, getString(R.string.contact_status_save_success));
                Intent data = new Intent();
                PersonalWorkStatusActivity.this.setResult(RESULT_OK, data);
                PersonalWorkStatusActivity.this.finish();

            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(PersonalWorkStatusActivity.this, exception.getErrorMessage());
            }
        });

        // Only type, text and emoji are sent; the JSON above is built on the client side.
        request.setStatusType(status.getType());
        request.setStatus(status.getStatus());
        request.setEmoji(status.getEmoji());

        NetManager.getInstance().enqueue(request);
    }

    private void initData() {
        statusList = new ArrayList<>();
        adapter = new PersonalWorkstatusAdapter(this, statusList);
        // Until the server list and the local record load, the highlight comes from Me's cached
        // JSON; an empty value leaves currentStatus null.
        String json = Me.get().workStatusJson;
        if (!TextUtils.isEmpty(json))
            currentStatus = new StatusInfo(json);

        adapter.setSelectedStatus(currentStatus);

        adapter.setListener(new PersonalWorkstatusAdapter.OnBtnClickedListener() {
            @Override
            public void onBtnClicked(int position, StatusInfo status) {
                //执行自定义编辑
                TrackUtil.reportSimpleEvent("custom_status_edit_button_click");
                Intent intent = new Intent();
                // The status is passed to the editor unless its type is blank or "third"; in that
                // case the editor opens with no status extra.
                if (status != null && !TextUtils.isEmpty(status.getType())
                        && !status.getType().equals("third")) {
                    intent.putExtra("intent_statusinfo", status);
                }
                intent.setClass(PersonalWorkStatusActivity.this,
                        StatusEditActivity.class);
                startActivityForResult(intent, REQ_CODE);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.contact_workstatus));
        // Both click listeners do nothing and the right button is hidden, so the title bar offers
        // no save action here.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTitleBar.setRightBtnText(AndroidUtils.getStringRes(R.string.contact_edit_namecard_save));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data, or without RESULT_OK, leaves this screen open.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        //编辑页面编辑状态后返回，关闭相应的状态列表页面
        if (requestCode == REQ_CODE) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_workstatus);
        initActionBar(this);
        // Order matters: initData sets the adapter on listView, and initListener reads statusList,
        // which initData creates.
        initListView();
        initData();
        initListener();
        //isResult 为 false：加载列表后读取本地保存的当前状态
        loadSystemStatus(false);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_workstatus);
    }

    private void loadCurrentStatus() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Written in run and read in onSuccess; the task carries its result in this field.
            private StatusInfo status = null;

            @Override
            public void run(Object context) throws AbsException {
                // Looks up the user's person record through XTPersonDataHelper; its workStatusJson
                // is copied into Me even when empty.
                PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(
                        Me.get().id);
                if (person != null) {
                    String json = person.workStatusJson;
                    Me.get().setWorkStatusJson(json);
                    if (!TextUtils.isEmpty(json)) {
                        status = new StatusInfo(json);
                    }
                }
            }

            @Override
            public void onSuccess(Object context) {

                // The task can finish after the user has left; a finishing activity is not
                // touched.
                if (ActivityUtils.isActivityFinishing(PersonalWorkStatusActivity.this)) {
                    return;
                }

                // A missing status, or one with no emoji, falls back to the first row the server
                // sent.
                if (status == null || TextUtils.isEmpty(status.getEmoji())) {

                    if (statusList != null && statusList.size() > 0) {
                        status = statusList.get(0);
                    }
                }
                adapter.setSelectedStatus(status);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(Object context, AbsException exception) {
            }
        });
    }

    private void saveStatusLocally(final StatusInfo status) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object context) throws AbsException {
                // StatusManager takes a list, so the single status is wrapped in one.
                List list = new ArrayList();
                list.add(status);
                StatusManager.getInstance().saveStatusList(list);
            }

            @Override
            public void onSuccess(Object context) {

            }

            @Override
            public void onFail(Object context, AbsException exception) {
            }
        });
    }

    private void initListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap is handled in this order: a null row is ignored, a "third" row closes the
                // screen, a non-preset row opens the editor, and a preset row is highlighted and
                // saved.
                StatusInfo status = statusList.get(position);
                if (status == null) {
                    return;
                }

                if (!TextUtils.isEmpty(status.getType())
                        && status.getType().equals("third")) {
                    //第三方状态，点击后直接退出
                    PersonalWorkStatusActivity.this.finish();
                    return;
                }

                //不是预设的状态，进入编辑页面
                if (!isPresetStatus(statusList.get(position))) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_statusinfo", statusList.get(position));
                    intent.setClass(PersonalWorkStatusActivity.this,
                            StatusEditActivity.class);
                    startActivityForResult(intent, REQ_CODE);
                    return;
                }

                trackChosenStatus(position);

                currentStatus = statusList.get(position);
                adapter.setSelectedStatus(currentStatus);
                adapter.notifyDataSetChanged();

                String statusDesc = currentStatus.getStatus();
                String type = currentStatus.getType();
                //系统状态且为忙碌时，按需先弹出提示，再提交状态
                if (TextUtils.isEmpty(statusDesc) || TextUtils.isEmpty(type) ||
                        !type.equals("system") || !statusDesc.equals(getString(R.string.contact_status_type_busy))) {

                    saveStatusRemotely(currentStatus);

                } else {
                    //忙碌状态
                    if (UserPrefs.isShowPersonStatusBusyTip()) {
                        String desc = getString(R.string.contact_status_busy_tip_content);
                        String confirm = AndroidUtils.getStringRes(R.string.i_know_im);
                        DialogFactory.createSimpleDialog(PersonalWorkStatusActivity.this, null, desc, confirm, new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btnTxt) {

                                // 以后不再显示
                                UserPrefs.setShowPersonStatusBusyTip(false);
                                saveStatusRemotely(currentStatus);
                            }
                        });

                    } else {
                        saveStatusRemotely(currentStatus);
                    }
                }
            }
        });
    }
}
