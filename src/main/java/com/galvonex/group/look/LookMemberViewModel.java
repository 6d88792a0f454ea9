/*
 * Backs a group member list that puts managers first, counts the current user in, and drives
 * adding people. A filter moves managers out of the regular list into members and gives them the
 * administrator label. Once the base filtering is done, it sorts them and inserts them at the top,
 * and it appends the current user's entry, updated for this group. The member count and the add
 * permission are published through LiveData. Adding runs through startAddPerson, which opens a
 * person selector with request code 1111; the result then reaches AddPersonModel through
 * handleActivityResult or forwardActivityResult.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.helper.UIHelper;
import com.galvonex.im.group.setting.model.AddPersonModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LookMemberViewModel extends AbsGroupMemberViewModel {

    /**
     * Posted in prepareMembers as the participant count plus one for the current user; for example
     * three participants give 4, and a null participant list gives 1.
     */
    private MutableLiveData<Integer> memberCountData = new MutableLiveData<>();
    /**
     * Managers collected by LookFilter.shouldExclude; prepareMembers empties it and onFiltered
     * sorts it and puts it at the head of the list.
     */
    private List<PersonDetail> members = new ArrayList<>();
    private String adminLabel = FlutterMultiLangModel.getFormattedText("administrator", null);
    /**
     * True when the current user manages the group or the group does not restrict adding members
     * to managers.
     */
    private MutableLiveData<Boolean> canAddData = new MutableLiveData<>();
    private UpdateMemberHelper updateHelper;
    private MutableLiveData<Intent> intentData = new MutableLiveData<>();

    /**
     * Created once, on the first startAddPerson call with a non-null activity; until then both
     * result handlers do nothing.
     */
    private AddPersonModel addPersonModel;
    private LookMemberAddPersonAdapter addPersonAdapter;
    private Activity activity;

    public LookMemberViewModel(@NonNull final Application application) {
        super(application);
        updateHelper = new UpdateMemberHelper(application);
    }

    public static LookMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LookMemberViewModel.class);
    }

    /**
     * Stores the activity for handleActivityResult and opens the selector with request code 1111,
     * the only code handleActivityResult accepts; external people are selectable only when
     * groupType is 2, and getCurrentGroup() must be non-null here.
     */
    void startAddPerson(Activity activity) {
        this.activity = activity;
        if (addPersonModel == null && activity != null) {
            addPersonAdapter = new LookMemberAddPersonAdapter(this, activity);
            addPersonModel = new AddPersonModel(activity, addPersonAdapter, addPersonAdapter);
        }
        boolean canSelectExternal = getCurrentGroup().groupType == 2;
        UIHelper.openPersonSelector(activity, getCurrentGroup(), 1111, canSelectExternal);
    }

    MutableLiveData<Intent> getIntentData() {
        return intentData;
    }

    public int getMemberCount() {
        return members.size();
    }

    public MutableLiveData<Integer> getMemberCountData() {
        return memberCountData;
    }

    MutableLiveData<Boolean> getCanAddData() {
        return canAddData;
    }

    /**
     * Passes any request code on to AddPersonModel, unlike handleActivityResult, which checks for
     * 1111 and RESULT_OK.
     */
    void forwardActivityResult(int requestCode, Intent data) {
        if (addPersonModel != null) {
            addPersonModel.handleChooseOrCreateGroupResult(requestCode,data);
        }
    }

    boolean handleActivityResult(final int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle any other result or request code.
        if (resultCode != Activity.RESULT_OK || requestCode != 1111) {
            return false;
        }

        // A result that arrives before startAddPerson has stored an activity still returns true,
        // but nothing is added.
        if (addPersonModel != null && activity != null) {
            addPersonModel.handleAddPersonIntent(data, getCurrentGroup(), 2, null, false);
        }
        return true;
    }

    private class LookFilter extends EmptyFilterListener {

        @Override
        public boolean shouldExclude(PersonDetail person) {
            //将群管理员置于首位
            if (getCurrentGroup().isManager(person.getComUserIds())) {
                // Manager rows get the administrator label as their sort letter and return true so
                // they stay out of the regular list; onFiltered adds them back at the top.
                person.sortLetter = adminLabel;
                members.add(person);
                return true;
            }
            return super.shouldExclude(person);
        }

        @Override
        public void onFiltered(final List<PersonDetail> personList) {
            // 将群管理员排序后置于首位
            super.onFiltered(personList);
            sortByPinyin(members);
            // Inserting at index 0 keeps the sorted managers ahead of every entry the base filter
            // produced.
            personList.addAll(0, members);
        }

        @Override
        public void prepareMembers(Group currentGroup, List<PersonDetail> personList, Set<String> personIds) {
            super.prepareMembers(currentGroup, personList, personIds);
            updateHelper.setGroup(currentGroup);
            memberCountData.postValue(currentGroup.paticipant == null ? 1 : currentGroup.paticipant.size() + 1);

            boolean canAdd = currentGroup.isGroupManagerIsMe() || !currentGroup.isOnlyManagerCanAddMember();
            canAddData.postValue(canAdd);

            // Empties the manager list so entries from an earlier load do not stay in it.
            members.clear();
            final PersonDetail me = Me.get().getMe();

            final String personIdOrExtId = Me.get().getPersonIdOrExtId(currentGroup.isExtGroup());
            String open_eid = Me.get().open_eid;
            String groupNickname = GroupNicknameStore.getNicknameByGroupIdPersonId(currentGroup.groupId, personIdOrExtId);
            // The group nickname, the person or external id and open_eid replace the user's fields
            // only when non-empty, so blank values leave what Me already holds.
            if (!TextUtils.isEmpty(groupNickname)) {
                me.name = groupNickname;
            }

            if (!TextUtils.isEmpty(personIdOrExtId)) {
                me.id = personIdOrExtId;
            }

            if (!TextUtils.isEmpty(open_eid)) {
                me.eid = open_eid;
            }

            // Runs before the manager check, so when the user manages the group the administrator
            // label is the sort letter that remains.
            fillSortKeys(me);


            //当前用户是管理员
            if (currentGroup.isGroupManagerIsMe()) {
                me.sortLetter = adminLabel;
            }

            // The current user is appended after the base preparation, making it the last entry
            // personList holds when this method returns.
            personList.add(me);
        }
    }

    @Override
    protected OnFilterListener createFilterListener() {
        return new LookFilter();
    }

    void refreshMembers() {
        loadMembers(getCurrentGroup());
    }

    /**
     * Only sets the current group; unlike refreshMembers it does not call loadMembers.
     */
    void loadMembers2(Group group) {
        setCurrentGroup(group);
    }
}
