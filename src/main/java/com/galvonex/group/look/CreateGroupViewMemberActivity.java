/*
 * Shows the people chosen while a group is still being created, before any real group exists. The
 * caller passes a ComUserIds list and an eid map through getStartIntent. newInstanceViewModel
 * turns them into PersonDetail records and wraps them in a placeholder Group that VM uses as its
 * fallback group. VM's injected filter excludes nobody and puts the current user first under the
 * administrator label. The title count adds one for that user, and tapping a row opens the
 * person's profile.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 描述：创建群时-查看群成员
 */
public class CreateGroupViewMemberActivity extends AbsGroupMemberActivity {

    private static final String KEY_PERSON_IDS = "personIds";
    private static final String KEY_PERSON_EIDS = "personEids";

    /**
     * The eid map is a raw HashMap here; newInstanceViewModel casts it back to HashMap<String,
     * String>.
     */
    public static Intent getStartIntent(Context context, ArrayList<ComUserIds> addMemberIds, HashMap extrasPersonEids) {
        Intent intent = new Intent(context, CreateGroupViewMemberActivity.class);
        intent.putExtra(KEY_PERSON_IDS, addMemberIds);
        intent.putExtra(KEY_PERSON_EIDS, extrasPersonEids);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        List<ComUserIds> comUserIdsList = (List<ComUserIds>) getIntent().getSerializableExtra(KEY_PERSON_IDS);
        if (comUserIdsList == null) {
            comUserIdsList = new ArrayList<>();
        }
        // Adds one for the current user, who is prepended in onFiltered; for example, three
        // selected ids give a title count of 4.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedArgs("group_member_format_count",null, comUserIdsList.size() + 1));
    }

    @Override
    protected AbsGroupMemberAdapter newInstanceAdapter(List<PersonDetail> showPersons) {
        Adapter adapter = new Adapter(this, showPersons);
        adapter.setClickListener(new AbsGroupMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(PersonDetail person, int index, int position) {
                ActivityIntentTools.openUserInfoLinked(CreateGroupViewMemberActivity.this, person,
                        false);
            }
        });
        return adapter;
    }

    @Override
    protected AbsGroupMemberViewModel newInstanceViewModel() {
        List<ComUserIds> comUserIdsList = (List<ComUserIds>) getIntent().getSerializableExtra(KEY_PERSON_IDS);
        // May be null; it is passed to the lookup unchanged.
        HashMap<String, String> personEids = (HashMap<String, String>) getIntent().getSerializableExtra(KEY_PERSON_EIDS);
        if (comUserIdsList == null) {
            comUserIdsList = new ArrayList<>();
        }
        List<PersonDetail> persons = XTPersonDataHelper.getInstance().getPersonsByComUserIdsWithEid(comUserIdsList, personEids);
        if (persons == null) {
            persons = new ArrayList<>();
        }
        boolean ext = false;
        // A single external person is enough to mark the whole placeholder group as external.
        for (int i = 0; i < comUserIdsList.size(); i++) {
            if (comUserIdsList.get(i).isExtPerson()) {
                ext = true;
                break;
            }
        }
        // The placeholder's id is this class's name, with _ext appended when any selected person
        // is external; that suffix is the only external marker set on it.
        Group fakeGroup = new Group();
        fakeGroup.paticipant = persons;
        fakeGroup.groupId = getClass().getName();
        if (ext) {
            fakeGroup.groupId += "_ext";
        }
        VM vm = new VM(getApplication());
        vm.setFallbackGroup(fakeGroup);
        vm.setFilterListener(new AbsGroupMemberViewModel.OnFilterListener() {

            @Override
            public boolean shouldExclude(PersonDetail person) {
                // Keeps every person, so all selected members are shown.
                return false;
            }

            @Override
            public void prepareMembers(Group group, List<PersonDetail> showPersons, Set<String> organizerIds) {

            }

            @Override
            public void onFiltered(List<PersonDetail> showPersons) {
                // Mutates the shared current-user record: its sortLetter becomes the localized
                // administrator text, and it is inserted at index 0 of the filtered list.
                PersonDetail sender = Me.get().getMe();
                sender.sortLetter = FlutterMultiLangModel.getFormattedText("administrator", null);
                showPersons.add(0, sender);
            }
        });
        return vm;
    }

    /**
     * Both bind hooks are empty, so rows get only the base adapter's rendering.
     */
    static class Adapter extends AbsGroupMemberAdapter {


        public Adapter(Context context) {
            super(context);
        }

        public Adapter(Context context, List<PersonDetail> datas) {
            super(context, datas);
        }

        @Override
        protected void onBindItem(ViewHolder holder, ContactInfoHolder infoHolder, PersonDetail person, int index, boolean isManager) {

        }

        @Override
        protected void onBindExtra(ViewHolder holder, ContactInfoHolder extra) {

        }
    }


    /**
     * Lets a filter listener be injected from outside; createFilterListener returns it when set
     * and falls back to the base default otherwise.
     */
    static class VM extends AbsGroupMemberViewModel {


        private OnFilterListener filterListener;

        public VM(@NonNull Application application) {
            super(application);
        }

        public void setFilterListener(OnFilterListener listener) {
            filterListener = listener;
        }

        @Override
        protected OnFilterListener createFilterListener() {
            if (filterListener != null) {
                return filterListener;
            }
            return super.createFilterListener();
        }
    }
}
