/*
 * One screen with two modes, chosen from the "biz" extra when it is created. Group-name mode only
 * hands the trimmed text back to the caller. Nickname mode shows the stored nickname, sends the
 * change with UpdateGroupNicknameRequest, and writes GroupNicknameStore only after the server
 * accepts it. Both modes pick the user's id for the group's kind through getMyPersonId.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.UpdateGroupNicknameRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;

/**
 * Edits a group name or the current user's nickname in a group.
 * <p>Group name: the "groupname" extra is the current name; save returns RESULT_OK with the edited
 * "groupname" and the caller sends the update. Nickname: extras biz "nickname" and groupId; save
 * sends the nickname, stores it in GroupNicknameStore and returns RESULT_OK.
 */
public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {

    private static final String BIZ_NICKNAME = "nickname";

    private EditText nameEdit;
    private boolean isNickname;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any other "biz" value, or none at all, selects group-name mode.
        isNickname = BIZ_NICKNAME.equals(getIntent().getStringExtra("biz"));
        groupId = getIntent().getStringExtra("groupId");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_setting_group_name_modify);
        nameEdit = findViewById(R.id.et_group_name);
        if (isNickname) {
            Group group = Cache.loadGroupById(groupId);
            // The nickname is looked up under the user's id for this group. If the group is not
            // cached, getMyPersonId treats it as a non-external group.
            nameEdit.setText(GroupNicknameStore.getNicknameByGroupIdPersonId(groupId, getMyPersonId(group)));
        } else {
            nameEdit.setText(getIntent().getStringExtra("groupname"));
        }
        // Puts the cursor at the end of the prefilled text.
        nameEdit.setSelection(nameEdit.getText().length());
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText(isNickname ? "contact_input_nickname" : "group_details_group_name", null));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("save", null));
        mTitleBar.setTopRightClickListener(v -> save());
    }

    private void save() {
        // Trimmed, so an entry of only spaces becomes an empty string, which is not refused here.
        final String text = nameEdit.getText().toString().trim();
        // Group-name mode makes no request; the caller reads "groupname" from the result and sends
        // the update itself.
        if (!isNickname) {
            Intent data = new Intent();
            data.putExtra("groupname", text);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        UpdateGroupNicknameRequest request = new UpdateGroupNicknameRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // The group is loaded again when the answer arrives. The store is written only on
                // success, so a failed request leaves the stored nickname as it was.
                GroupNicknameStore.upsert(null, groupId, getMyPersonId(Cache.loadGroupById(groupId)), text);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the screen stays open with the entered text, so saving can be tried
                // again.
                ToastUtils.showShortToastText(ChatSettingGroupNameModifyActivity.this, e.getErrorMessage());
            }
        });
        request.setParam(groupId, text);
        NetManager.getInstance().enqueue(request);
    }

    private static String getMyPersonId(Group group) {
        // External groups use the user's external id. Every other group, and a null group, uses
        // the regular person id.
        return Me.get().getPersonIdOrExtId(group != null && group.isExtGroup());
    }
}
