/*
 * Lets the user pick group members to mention, on top of the shared member-selection screen. The
 * view model's list emission moves the adapter's offset past the robot rows put at the front, then
 * hands the new list to the base class. Its show-all emission drives both the select-all row and
 * the at_all result flag. On confirm, the chosen people go back through the IntentExtraData
 * singleton, while the flags travel in the result intent.
 */
package com.galvonex.group.at;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.AbsSelectGroupMemberAdapter;

import java.util.Collections;
import java.util.List;

public class AtMemberActivity extends AbsSelectGroupMemberActivity {

    /**
     * Copied from the view model's show-all value and false until that LiveData first emits, so
     * until then select-all is hidden and at_all cannot be true.
     */
    private boolean atAllEnabled;
    /**
     * Assigned in newInstanceSelectGroupMemberAdapter, which must have run before the person list
     * emits, because the observer calls it directly.
     */
    private AtMemberAdapter adapter2;

    public static Intent getStartIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        AbsGroupMemberActivity.initIntent(intent, groupId, false);
        return intent;
    }

    public static Intent getStartIntent(Context host, String groupId, boolean isSelectSingle) {
        Intent intent = new Intent(host, AtMemberActivity.class);
        AbsGroupMemberActivity.initIntent(intent, groupId, isSelectSingle);
        return intent;
    }

    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, AtMemberActivity.class);
        AbsGroupMemberActivity.initIntent(intent, groupId, false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("choose_mention_person_im", null));
    }

    @Override
    protected void clickConfirm(List<PersonDetail> personDetails, boolean remind) {
        // Reverses the caller's list in place before it is handed back.
        Collections.reverse(personDetails);

        // Copying the launching intent returns its extras, such as the group id, to the caller
        // along with the new ones.
        Intent intent = new Intent(getIntent());
        IntentExtraData.getInstance().setData(personDetails);
        // at_all is true only when mentioning everyone is allowed and the adapter reports every
        // member selected.
        intent.putExtra("at_all", atAllEnabled && adapter2.isAllSelected());
        intent.putExtra("strongReminderSwitch", remind);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected AbsSelectGroupMemberAdapter newInstanceSelectGroupMemberAdapter(List<PersonDetail> tempPersonDetails) {
        adapter2 = new AtMemberAdapter(this, tempPersonDetails);
        return adapter2;
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        final AtMemberViewModel atMemberViewModel = AtMemberViewModel.obtain(this);
        atMemberViewModel.getPersonListLiveData().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {
                // Passes the number of robot rows loaded by the view model so the adapter offsets
                // past them; for example, 2 robots with headerCount 1 give a section offset of 3.
                adapter2.selectPosition(atMemberViewModel.getSelectedCount());
                tempPersonDetails = personDetails;
                update(personDetails);
            }
        });

        atMemberViewModel.getShowAllLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean allVisible) {
                atAllEnabled = allVisible;
                showAllVisible(allVisible);
            }
        });
        // ViewModelProviders returns the instance already stored for this activity, so this is the
        // same object the observers were attached to.
        return AtMemberViewModel.obtain(this);
    }

    @Override
    protected boolean showSelectAll() {
        return atAllEnabled;
    }
}
