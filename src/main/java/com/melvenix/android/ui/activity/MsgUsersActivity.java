package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.func_skin.SkinManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.MessageNotifyUnReadRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.utils.dialog.DialogFactory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.ocrm.im.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Read and unread users of one message (extras groupId, msgId): an unread tab and a read tab over
 * one list, and below it the buttons that remind the unread users by SMS or by phone. Subclasses
 * fetch the two lists in getUnReadUser, close loadingDialog and show them with loadData.
 */
public abstract class MsgUsersActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Values of readStatus: which list the screen shows.
     */
    private static final int STATUS_UNREAD = 1;
    private static final int STATUS_READ = 2;

    protected Group group;
    protected String groupId;
    protected String msgId;
    protected V9LoadingDialog loadingDialog;
    protected List<PersonDetail> unreadUsers = new ArrayList<>();
    protected List<PersonDetail> readUsers = new ArrayList<>();
    protected MsgUnreadAdapter msgUnreadAdapter;
    protected TextView tabUnreadText;
    protected TextView tabReadText;
    protected TextView sendSmsText;
    protected TextView callText;
    /**
     * Set when the lists were fetched again while the screen was open; the caller then gets
     * RESULT_OK.
     */
    protected boolean userListChanged = false;
    protected int readStatus = STATUS_UNREAD;

    private View notifyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_unread_users);
        groupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra("msgId");
        group = Cache.loadGroupById(groupId);
        initActionBar(this);
        initHeaderView();
        initListView();
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.dealing_im));
        loadingDialog.show();
        getUnReadUser();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitleString(FlutterMultiLangModel.getFormattedText("msg_users_title", null));
    }

    /**
     * Binds the two tabs and the reminder buttons.
     */
    protected void initHeaderView() {
        tabUnreadText = findViewById(R.id.tv_tab_unread);
        tabReadText = findViewById(R.id.tv_tab_read);
        tabUnreadText.setText(FlutterMultiLangModel.getFormattedText("msg_users_unread", null));
        tabReadText.setText(FlutterMultiLangModel.getFormattedText("msg_users_read", null));
        tabUnreadText.setOnClickListener(this);
        tabReadText.setOnClickListener(this);

        notifyLayout = findViewById(R.id.ll_notify_unread);
        sendSmsText = findViewById(R.id.tv_notify_sms);
        callText = findViewById(R.id.tv_notify_call);
        sendSmsText.setText(FlutterMultiLangModel.getFormattedText("msg_users_notify_sms", null));
        callText.setText(FlutterMultiLangModel.getFormattedText("msg_users_notify_call", null));
        sendSmsText.setOnClickListener(this);
        callText.setOnClickListener(this);
    }

    private void initListView() {
        RecyclerView listView = findViewById(R.id.rv_msg_users);
        listView.setLayoutManager(new LinearLayoutManager(this));
        msgUnreadAdapter = new MsgUnreadAdapter(this);
        listView.setAdapter(msgUnreadAdapter);
    }

    /**
     * Fetches the read and unread users of msgId.
     */
    protected abstract void getUnReadUser();

    /**
     * Shows or hides the reminder buttons (a View visibility).
     */
    protected void changeBtn(int visibility) {
        notifyLayout.setVisibility(visibility);
    }

    /**
     * Shows the list of the given status and marks its tab; the reminder buttons show only over
     * a non-empty unread list.
     */
    protected void loadData(int status) {
        readStatus = status;
        boolean unread = status == STATUS_UNREAD;
        msgUnreadAdapter.setPersonList(unread ? unreadUsers : readUsers);
        msgUnreadAdapter.notifyDataSetChanged();
        tabUnreadText.setSelected(unread);
        tabReadText.setSelected(!unread);
        tabUnreadText.setTextColor(SkinManager.INSTANCE.getColor(unread ? R.color.blue_common_3 : R.color.text_common_base_1));
        tabReadText.setTextColor(SkinManager.INSTANCE.getColor(unread ? R.color.text_common_base_1 : R.color.blue_common_3));
        changeBtn(unread && unreadUsers != null && !unreadUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_unread) {
            loadData(STATUS_UNREAD);
        } else if (id == R.id.tv_tab_read) {
            loadData(STATUS_READ);
        } else if (id == R.id.tv_notify_sms) {
            notifyUnreadUsers("sms");
        } else if (id == R.id.tv_notify_call) {
            notifyUnreadUsers("phone");
        }
    }

    /**
     * Asks the server to remind the unread users of msgId; notifyType names the channel, as the
     * read-detail answer names its flags (smsNotify, phoneNotify).
     */
    private void notifyUnreadUsers(String notifyType) {
        MessageNotifyUnReadRequest request = new MessageNotifyUnReadRequest();
        request.setGroupId(groupId);
        request.setMessageId(msgId);
        request.setNotifyType(notifyType);
        NetInterface.executeAsync(request, new Response() {
            @Override
            protected void decodeBody(JSONObject res) throws Exception {
            }
        }, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (isDestroyed()) {
                    return;
                }
                if (response.isOk()) {
                    ToastUtils.showShortToastText(MsgUsersActivity.this, FlutterMultiLangModel.getFormattedText("msg_users_notify_sent", null));
                } else {
                    ToastUtils.showShortToastText(MsgUsersActivity.this, response.getError());
                }
            }
        });
    }

    @Override
    public void finish() {
        if (userListChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * One contact row per person: avatar, name and department.
     */
    protected static class MsgUnreadAdapter extends RecyclerView.Adapter<MsgUnreadAdapter.ItemViewHolder> {
        private final Context context;
        private List<PersonDetail> personList = new ArrayList<>();

        MsgUnreadAdapter(Context context) {
            this.context = context;
        }

        public void setPersonList(List<PersonDetail> personList) {
            this.personList = personList == null ? new ArrayList<>() : personList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CommonListItem item = new CommonListItem(context);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            PersonDetail person = personList.get(position);
            if (person == null) {
                return;
            }
            ContactInfoHolder infoHolder = holder.item.getContactInfoHolder();
            infoHolder.loadAvatar(person.getPhotoUrl());
            infoHolder.setFirstLineTextOrEmpty(person.name);
            infoHolder.setSecondLineTextOrEmpty(person.department);
        }

        @Override
        public int getItemCount() {
            return personList.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final CommonListItem item;

            ItemViewHolder(CommonListItem item) {
                super(item);
                this.item = item;
            }
        }
    }
}
