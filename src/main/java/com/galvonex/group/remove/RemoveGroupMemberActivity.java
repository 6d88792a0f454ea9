/*
 * Picks group members either to remove them or only to return them. Started with start, it asks
 * for confirmation and has the view model send the removal, then finishes with the view model's
 * result intent once the request succeeds. Started with getStartIntent, it runs in select-only
 * mode over a given list of ComUserIds with select-all hidden. In that mode it builds a fallback
 * group from those people and returns the chosen ones as ComUserIds under personIds.
 */
package com.galvonex.group.remove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;
import com.galvonex.group.abs.NormalSelectedGroupMemberAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import java.util.ArrayList;
import java.util.List;

public class RemoveGroupMemberActivity extends AbsSelectGroupMemberActivity {
    /**
     * Read from the selectOnly extra; only getStartIntent sets it to true.
     */
    private boolean selectOnly;
    private boolean showSelectAll = true;
    private RemoveGroupMemberViewModel viewModel4;

    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, RemoveGroupMemberActivity.class);
        initIntent(intent, groupId, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No group id goes into this intent; the people come from personIds, which
     * newInstanceViewModel turns into the view model's fallback group.
     */
    public static Intent getStartIntent(Context context, ArrayList<ComUserIds> ids) {
        Intent intent = new Intent(context, RemoveGroupMemberActivity.class);
        intent.putExtra("selectOnly", true);
        intent.putExtra("showSelectAll", false);
        intent.putExtra("personIds", ids);
        return intent;
    }

    @Override
    protected boolean showSelectAll() {
        return showSelectAll;
    }

    @Override
    protected BottomSelectedLayout.ConfirmText getConfirmText() {
        return new BottomSelectedLayout.ConfirmText(R.string.group_member_confirm_delete, R.string.group_member_confirm_delete_format);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("delete_group_member",null));
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        viewModel4 = RemoveGroupMemberViewModel.obtain(this);
        // Present only in intents built by getStartIntent.
        ArrayList<ComUserIds> personIds = (ArrayList<ComUserIds>) getIntent().getSerializableExtra("personIds");
        if (personIds != null) {
            List<PersonDetail> persons = XTPersonDataHelper.getInstance().getPersonsByComUserIds(personIds);
            // A null lookup becomes an empty list, so the fallback group still has a participant
            // list.
            if (persons == null) {
                persons = new ArrayList<>();
            }
            boolean hasExternal = false;

            // Stops at the first external person, since one is enough for the _ext suffix.
            for (int i = 0; i < personIds.size(); i++) {
                ComUserIds person = personIds.get(i);
                if (person != null && person.isExtPerson()) {
                    hasExternal = true;
                    break;
                }
            }

            Group group = new Group();
            group.paticipant = persons;
            // The fallback group id is the class name. For example,
            // com.galvonex.group.remove.RemoveGroupMemberActivity becomes
            // com.galvonex.group.remove.RemoveGroupMemberActivity_ext when any external person is
            // present.
            group.groupId = getClass().getName();
            if (hasExternal) {
                group.groupId = group.groupId + "_ext";
            }
            viewModel4.setFallbackGroup(group);
        }

        // Fires after a successful removal; the view model's intent becomes this activity's
        // result.
        viewModel4.getIntentData().observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(@Nullable Intent intent) {
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        return viewModel4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the fields already hold the intent's values
        // while the base onCreate runs.
        selectOnly = getIntent().getBooleanExtra("selectOnly", false);
        showSelectAll = getIntent().getBooleanExtra("showSelectAll", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected AbsSelectGroupMemberAdapter newInstanceSelectGroupMemberAdapter(List<PersonDetail> personList) {
        return new NormalSelectedGroupMemberAdapter(this, personList);
    }

    @Override
    protected void clickConfirm(final List<PersonDetail> selectedPersonList, boolean extraCheck) {
        if (!selectOnly) {
            String content ;
            // selectedPersonList must not be empty, since both messages read its first entry; with
            // three people the plural message names the first one and the count 3.
            if (selectedPersonList.size() == 1) {
                content = FlutterMultiLangModel.getFormattedArgs("group_member_tip_delete",null, selectedPersonList.get(0).name);
            } else {
                content = FlutterMultiLangModel.getFormattedArgs("group_member_tip_delete_mul",null, selectedPersonList.get(0).name, selectedPersonList.size());
            }
            // The dialog's checkbox text comes from the multi-language map when it has a non-empty
            // entry, otherwise from the app's string resource.
            DialogFactory.buildCheckedNormalDialogDefault(this,
                    FlutterMultiLangModel.getFormattedText("tip",null),
                    content,
                    FlutterMultiLangModel.getFormattedText("dialog_resend_cancle",null),
                    null,
                    FlutterMultiLangModel.getFormattedText("sure",null),
                    new MyDialogBtnNormal.OnClickListenerWithExtraCheck() {
                        @Override
                        public void onCheck(boolean checked) {
                            // The checkbox state is passed on as saveRecord to the removal
                            // request.
                            viewModel4.removeMembers(selectedPersonList, checked);
                        }
                    },
                    //成员删除记录提示，支持多语言
                    TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap.get("save_record_for_user")) ? AndroidUtils.getStringRes(R.string.save_record_for_user) : FlutterMultiLangModel.multiLangMap.get("save_record_for_user")
            );
        } else {
            //仅仅选择模式，返回选中的成员
            ArrayList<ComUserIds> comUserIds = new ArrayList<>();
            for (PersonDetail personDetail : selectedPersonList) {
                // People with no id are skipped, so three selected with one empty id return two
                // ComUserIds.
                if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                    comUserIds.add(new ComUserIds(personDetail));
                }
            }
            Intent intent = new Intent();
            // Returned under the same personIds key that getStartIntent uses for its input.
            intent.putExtra("personIds", comUserIds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
