/*
 * Works out whether a chat for a set of participants should be newly created or picked from
 * existing groups, and hands that choice back to the caller as a result intent. The static
 * builders pack the participant ids, an optional group name and an id-to-eid map into the start
 * intent. Person details travel through the IntentExtraData singleton, which finish clears.
 * onCreate returns at once when the list is empty or a name is preset. Otherwise it hashes the
 * participants on a database executor and counts matching groups; a match launches
 * ChooseExistGroupActivity, whose answer onActivityResult turns into the result. The "resultType"
 * extra tells the caller which path was taken.
 */
package com.galvonex.im.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.router.action.CreateGroupAction;
import com.galvonex.ui.activity.ChooseExistGroupActivity;
import com.galvonex.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateGroupActivity extends BaseFragmentActivity {

    /**
     * Values for the "resultType" extra. The value 2 also serves as the request code for the
     * existing-group chooser, so onActivityResult matches that request by this constant.
     */
    public static final int RESULT_CHOOSED_EXIST_GROUP = 2;
    public static final int RESULT_CREATE_V2 = 3;
    public static final int RESULT_CREATE_V3 = 4;

    /**
     * These fields are read back from the start intent in onCreate, so after recreation they hold
     * the same values again.
     */
    private String expectedGroupName;
    private ArrayList<ComUserIds> personIds;
    /**
     * Keys are the person id for internal people, or the external id derived from the open id for
     * external ones; values are eids.
     */
    private HashMap<String, String> personEids;
    private String operationFromValue;

    public static Intent getStartIntent(Activity activity, ArrayList<ComUserIds> personIds, List<PersonDetail> personDetails) {
        // Passes a null expected name, so onCreate goes on to the existing-group lookup instead of
        // returning immediately.
        return getStartIntent(activity, personIds, null, personDetails, "");
    }

    public static Intent getStartIntentByComUserIds(Activity activity, ArrayList<ComUserIds> personIds, List<PersonDetail> personDetails, String operationValue) {
        return getStartIntent(activity, personIds, null, personDetails, operationValue);
    }

    public static Intent getStartIntent(Activity activity, ArrayList<ComUserIds> personIds, String expectedName, List<PersonDetail> personDetails, String operationFromValue) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra("personIds", personIds);
        intent.putExtra("expectedGroupName", expectedName);
        // Details with an empty eid add no entry, so the map can hold fewer entries than there are
        // participants.
        HashMap<String, String> personEids = new HashMap<>();
        if (personDetails != null) {
            for (PersonDetail personDetail : personDetails) {
                if (!TextUtils.isEmpty(personDetail.eid)) {
                    if (personDetail.getComUserIds().isExtPerson()) {
                        personEids.put(EcoUtils.toExtId(personDetail.getOpenId()), personDetail.eid);
                    } else {
                        personEids.put(personDetail.id, personDetail.eid);
                    }
                }
            }

            // 上面的personDetails有可能不等于userIds，此时需要判断哪些人是外部联系人
            if (personIds != null && personIds.size() > personDetails.size()) {
                for (ComUserIds comUserIds : personIds) {
                    if (comUserIds != null && comUserIds.isExtPerson() && personEids.get(EcoUtils.toExtId(comUserIds.getOpenId())) == null) {
                        personEids.put(EcoUtils.toExtId(comUserIds.getOpenId()), comUserIds.getEid());
                    }
                }
            }

        }
        intent.putExtra("intent_operation_from_value", operationFromValue);
        intent.putExtra("personEids", personEids);
        // The details go into a process-wide holder instead of the extras. A later builder call
        // replaces them, and finish clears them.
        IntentExtraData.getInstance().setData(personDetails);
        return intent;
    }

    /**
     * Behaves the same as the three-argument getStartIntent.
     */
    public static Intent getStartIntentByComUserIds(Activity activity, ArrayList<ComUserIds> personIds, List<PersonDetail> personDetails) {
        return getStartIntent(activity, personIds, null, personDetails, "");
    }


    @Override
    public void finish() {
        // Cleared before the activity ends so the shared details do not outlive it; every exit
        // path in this class goes through finish.
        IntentExtraData.getInstance().clear();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, OK is tagged as RESULT_CREATE_V3; any other result code is passed
        // back as cancelled.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                // The start extras are copied first, so a key returned in data overrides the same
                // key from the start intent.
                intent.putExtras(getIntent());
                if (data != null) {
                    intent.putExtras(data);
                }
                intent.putExtra("resultType", RESULT_CREATE_V3);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == RESULT_CHOOSED_EXIST_GROUP) {

            if (resultCode == RESULT_OK) {
                // A null data from the chooser means the user asked for a new group instead of an
                // existing one.
                if (data == null) {
                    // 创建新群组
                    Intent intent = new Intent(getIntent());
                    intent.putExtra("resultType", RESULT_CREATE_V2);
                    intent.putExtra("groupName", expectedGroupName);
                    intent.putExtra("personIds", personIds);
                    // 至多4个人时保存，多于4个人时不在本地保存
                    if (personIds.size() < 4) {
                        intent.putExtra("personEids", personEids);
                        intent.putExtra("isCreate", true);
                    } else {
                        intent.putExtra("isCreate", false);
                    }
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    // 使用现有群组
                    Intent intent = new Intent();
                    intent.putExtras(getIntent());
                    intent.putExtras(data);
                    intent.putExtra("resultType", RESULT_CHOOSED_EXIST_GROUP);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_transparent);
        UIutils.applyStatusBarStyle(this);
        expectedGroupName = getIntent().getStringExtra("expectedGroupName");
        personIds = (ArrayList<ComUserIds>) getIntent().getSerializableExtra("personIds");
        personEids = (HashMap<String, String>) getIntent().getSerializableExtra("personEids");
        operationFromValue = getIntent().getStringExtra("intent_operation_from_value");

        // Finishing without setResult leaves the caller with Activity's default cancelled result.
        if (personIds == null || personIds.size() == 0) {
            finish();
            return;
        }

        // On recreation the lookup is not repeated, so the chooser is not launched twice; the
        // pending chooser result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        // A preset name skips the lookup. This result carries personEids but sets no isCreate
        // extra.
        if (!TextUtils.isEmpty(expectedGroupName)) {
            Intent intent = new Intent(getIntent());
            intent.putExtra("resultType", RESULT_CREATE_V2);
            intent.putExtra("groupName", expectedGroupName);
            intent.putExtra("personIds", personIds);
            intent.putExtra("personEids", personEids);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // The database work runs off the main thread, and the outcome is posted back through
        // runOnUiThread before any activity is started or a result is set.
        RxUtils.runAsync(this, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {

            private void preFindExistChatGroup() {
                boolean existGroup = false;
                boolean isExt = false;
                String md5 = null;

                List<ComUserIds> comUserIdList = new ArrayList<>();
                List<ComUserIds> extUserIdLis = new ArrayList<>();
                // Entries flagged by isNull are dropped; the rest are split into internal and
                // external lists.
                for (ComUserIds comUserIds : personIds) {
                    if (comUserIds.isNull()) {
                        continue;
                    }
                    if (comUserIds.isExtPerson()) {
                        extUserIdLis.add(comUserIds);
                        isExt = true;
                    } else {
                        comUserIdList.add(comUserIds);
                    }
                }

                // With any external participant, every member is expressed in external-id form
                // before hashing. Internal people use their local wbUserId with extSuffix appended
                // when it is missing; external people use a personId that already ends with the
                // suffix, or else the id derived from their open id.
                if (isExt) {
                    List<String> wbUserIds = new ArrayList<>();
                    List<PersonDetail> personList = XTPersonDataHelper.getInstance().getPersonsByIdsOrOpenIds(comUserIdList, false);
                    if (personList != null) {
                        for (PersonDetail person : personList) {
                            if (person != null && !TextUtils.isEmpty(person.wbUserId)) {
                                wbUserIds.add(person.wbUserId.endsWith(MelvenixConfiguration.extSuffix) ? person.wbUserId : person.wbUserId + MelvenixConfiguration.extSuffix);
                            }
                        }
                    }

                    for (ComUserIds comUserIds : extUserIdLis) {
                        if (!TextUtils.isEmpty(comUserIds.getPersonId()) && EcoUtils.endsWithExtSuffix(comUserIds.getPersonId())) {
                            wbUserIds.add(comUserIds.getPersonId());
                        } else if (!TextUtils.isEmpty(comUserIds.getOpenId())) {
                            wbUserIds.add(EcoUtils.toExtId(comUserIds.getOpenId()));
                        }
                    }
                    // Called with the external participants only; the md5 computed below does not
                    // use its outcome.
                    ActivityIntentTools.batchFetchPersonsByIds(extUserIdLis);

                    md5 = CreateGroupAction.getParticipantsMd5(wbUserIds);
                    // An empty md5 leaves existGroup false, which leads to the create path.
                    if (!TextUtils.isEmpty(md5)) {
                        int groupCount = XTMessageDataHelper.countGroupsByMd5(true, md5);
                        if (groupCount > 0) {
                            existGroup = true;
                        }
                    }
                } else {
                    // With no external participants, the hash is built from the raw person ids in
                    // personIds. This loop filters only on an empty person id and does not check
                    // isNull.
                    List<String> wbUserIds = new ArrayList<>();
                    for (ComUserIds comUserIds : personIds) {
                        if (!TextUtils.isEmpty(comUserIds.getPersonId())) {
                            wbUserIds.add(comUserIds.getPersonId());
                        }
                    }
                    md5 = CreateGroupAction.getParticipantsMd5(wbUserIds);
                    if (!TextUtils.isEmpty(md5)) {
                        // The boolean selects internal-group counting, matching the true passed on
                        // the external path above.
                        int groupCount = XTMessageDataHelper.countGroupsByMd5(false, md5);
                        if (groupCount > 0) {
                            existGroup = true;
                        }
                    }
                }
                // Copied into finals so the anonymous Runnable can read them.
                final String finalMd5 = md5;
                final boolean finalIsExt = isExt;
                final boolean finalExistGroup = existGroup;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The md5 and ext flag let the chooser list the matching groups; its
                        // answer returns under request code 2.
                        if (finalExistGroup) {
                            // 选择已存在的群
                            Intent intent = ChooseExistGroupActivity.getStartIntent(CreateGroupActivity.this, finalMd5, finalIsExt);
                            startActivityForResult(intent, RESULT_CHOOSED_EXIST_GROUP);
                        } else {
                            // 创建群
                            Intent intent = new Intent(getIntent());
                            intent.putExtra("resultType", RESULT_CREATE_V2);
                            intent.putExtra("groupName", expectedGroupName);
                            // 至多4个人时保存，多于4个人时不在本地保存
                            intent.putExtra("isCreate", personIds.size() < 4);
                            intent.putExtra("personIds", personIds);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void run() {
                preFindExistChatGroup();
            }
        });

    }
}
