/*
 * Collects the settings for a group being created (name, classification, members, avatar and two
 * switches) and hands them back to the caller as a RESULT_OK Intent before finishing. Each setting
 * is edited in a child activity started for result. onActivityResult routes each result by request
 * code (1 name, 2 classify entity, 3 member picker, 4 member removal, 114 classification beans,
 * 120 avatar) into fields that the refresh methods render. loadParticipants rebuilds the member
 * grid on a database thread, and its first completion installs a text avatar. Name, classification
 * and members are also copied into CreateGroupSettingViewModel, which loadViewModelData reads back
 * when the activity is created. Completing either returns the settings directly or first uploads
 * an avatar image and adds the returned header id.
 */
package com.galvonex.im.group;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.DotColorChose;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.checkin.widget.EditAvatarNewFeatureTipBubblePopWindow;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.look.CreateGroupViewMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;
import com.galvonex.im.group.model.CreateGroupSettingViewModel;
import com.galvonex.im.group.setting.ui.SettingParticipantsViewGroup;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.avatar.AvatarManager;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.ui.activity.GroupClassifySetActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AvatarUtil;
import com.galvonex.utils.ColorUtil;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.SelectPhotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import transformations.MaskTransformation;
import transformations.internal.Utils;

/**
 * 创建群组时的群设置页面.
 */
public class CreateGroupSettingActivity extends SwipeBackActivity {
    /**
     * Intent extra key for the operation source. onCreate reads it, and
     * PersonContactSelectUtil.getOperationTitle receives it for each tracked selection.
     */
    private static final String OPERATION_FROM = "intent_operation_from_value";

    /**
     * Created in onCreate. Every RESULT_OK activity result is forwarded to it before the request
     * code is examined.
     */
    private SelectPhotoHelper photoHelper;
    /**
     * Holds name, classification and selected users, so loadViewModelData can restore them when
     * the activity is created again.
     */
    private CreateGroupSettingViewModel viewModel;

    /**
     * Decoded once in onCreate and used for every grid cell until that member's photo has loaded.
     */
    private Bitmap defaultAvatarBitmap;
    /**
     * An empty or null value blocks completion in onClickCompleteCreate and shows the localized
     * unset text.
     */
    private String groupName;
    /**
     * Built by loadParticipants: the current user first, then up to a row-dependent number of
     * members, then the "+add" and "-del" sentinel entries. It stays null until the first load
     * finishes.
     */
    private List<PersonDetail> participants;
    /**
     * Ids of the chosen members, not including the current user. It is never null after onCreate
     * and is returned under "personIds".
     */
    private ArrayList<ComUserIds> selectedUserIds;
    /**
     * Set from request code 2 and from the ViewModel. Its id is returned as "groupClassifyId" when
     * present.
     */
    private GroupClassifyEntity groupClassify;
    /**
     * Image file chosen by the user. When non-null, refreshAvatarView draws it instead of the
     * member grid, and completion uploads it unless a text avatar is set.
     */
    private File avatarFile;
    /**
     * Together with photoName, the avatar's color and text. Both are reported by the avatar editor
     * or set by applyDefaultAvatar, and both are returned with an uploaded avatar.
     */
    private String photoColor;
    private String photoName;
    /**
     * Optional map from the start Intent, passed unchanged to the member view screen.
     */
    private HashMap<String, String> personEids;
    private String operationFrom;
    /**
     * True until the first loadParticipants completes, so the default text avatar is applied once
     * and not on later member changes.
     */
    private boolean initialLoad = true;
    /**
     * Last composed member-grid avatar. composeGroupAvatar moves it into prevAvatarBitmap before
     * replacing it.
     */
    private Bitmap avatarBitmap;
    /**
     * Text avatar from applyDefaultAvatar. When non-null it wins over avatarFile at completion and
     * is saved to a file and uploaded. Choosing a photo or getting a result from the avatar editor
     * clears it.
     */
    private Bitmap groupAvatarBitmap;
    //优化头像从默认变成新图片的闪烁
    private Bitmap prevAvatarBitmap;

    private TextView groupNameView;
    private TextView participantCountView;
    private CommonListItem groupClassItem;
    private SimpleGridView participantsGrid;
    /**
     * The two switch states are read only at completion and returned as onlyManagerAtAll and
     * allowNewMemberViewHistory.
     */
    private SwitchCompat onlyManagerAtAllSwitch;
    private SwitchCompat viewHistorySwitch;
    /**
     * 群组名称未设置提示闪烁遮罩
     */
    private View nameBlinkMask;
    private ImageView avatarView;
    /**
     * Pixel size of the composed grid avatar. onCreate replaces the 96 with the
     * group_setting_group_avatar_dimen dimension.
     */
    private int avatarSize = 96;
    /**
     * Classification beans returned by GroupClassifySetActivity under request code 114.
     * refreshGroupClassText renders them, and they are returned as "select_group".
     */
    private List<SetGroupClassifyV2Request.RequestBean> selectedGroups;


    /**
     * Launch Intent carrying only members and a proposed name. personEids and the operation source
     * are then absent, so onCreate leaves them null.
     */
    public static Intent getStartIntent(Context context,
                                        ArrayList<ComUserIds> selectedUserIds,
                                        String groupName) {
        Intent intent = new Intent(context, CreateGroupSettingActivity.class);
        intent.putExtra("personIds", selectedUserIds);
        intent.putExtra("expectedGroupName", groupName);
        return intent;
    }


    /**
     * Variant that also passes the id map for the member view screen and the operation source used
     * in tracking.
     */
    public static Intent getStartIntent(Context context,
                                        ArrayList<ComUserIds> selectedUserIds,
                                        String groupName,
                                        HashMap<String, String> eids,
                                        String operationFrom) {
        Intent intent = new Intent(context, CreateGroupSettingActivity.class);
        intent.putExtra("personIds", selectedUserIds);
        intent.putExtra("expectedGroupName", groupName);
        intent.putExtra("personEids", eids);
        intent.putExtra(OPERATION_FROM, operationFrom);
        return intent;
    }

    /**
     * Shows a localized title and hides the right title-bar button.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(
                FlutterMultiLangModel.getFormattedText("group_create_setting", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Dispatches each child result by request code. The photo helper sees every RESULT_OK result
     * first, whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            photoHelper.onActivityResult(requestCode, data);
        }
        YZJLog.error("im-createGroup", "req code = " + requestCode + ", res code = " + resultCode);
        // Name editor result. The new name is stored in both the field and the ViewModel. If the
        // text avatar is still in use, it is redrawn so its text follows the name.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            groupName = data.getStringExtra("groupname");
            viewModel.groupName = groupName;
            YZJLog.error("im-createGroup", groupName);
            refreshGroupNameText();
            if (groupAvatarBitmap != null) {
                applyDefaultAvatar(groupName);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // The classification entity is stored for return as groupClassifyId.
            // refreshGroupClassText draws its text from selectedGroups instead.
            groupClassify = (GroupClassifyEntity) data.getSerializableExtra("classify");
            viewModel.classifyEntity = groupClassify;
            refreshGroupClassText();
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its list through the IntentExtraData singleton, not the
                // Intent. The list stays there for loadParticipants, which clears it once read,
                // and null entries or entries with no id are dropped.
                List<PersonDetail> temp = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                // The whole selection is replaced rather than merged, so members left unticked in
                // the picker are removed.
                selectedUserIds.clear();
                if (temp != null) {
                    for (PersonDetail person : temp) {
                        if (person != null && !TextUtils.isEmpty(person.id)) {
                            selectedUserIds.add(new ComUserIds(person));
                        }
                    }
                }
                viewModel.selectedUsers = selectedUserIds;
                loadParticipants();
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                List<ComUserIds> toDelete = (List<ComUserIds>) data
                        .getSerializableExtra("personIds");
                if (toDelete == null) {
                    return;
                }
                // Removal must leave at least two selected members, which makes three with the
                // current user. With 3 selected, deleting 2 leaves 1, so the removal is refused
                // with a toast and the selection stays unchanged.
                if (selectedUserIds.size() - toDelete.size() < 2) {
                    Toast.makeText(this, FlutterMultiLangModel
                                    .getFormattedText("group_chat_cannot_less_3",
                                            null),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                for (ComUserIds del : toDelete) {
                    // remove matches by ComUserIds equals, and an entry not in the list is
                    // ignored.
                    selectedUserIds.remove(del);
                }
                viewModel.selectedUsers = selectedUserIds;
                loadParticipants();

            }
        } else if (requestCode == 120) {
            // Avatar editor result. A returned path is used only if the file exists; otherwise
            // avatarFile stays null and the member grid is shown. Either way the text avatar is
            // dropped.
            if (resultCode == Activity.RESULT_OK) {
                avatarFile = null;
                if (data != null) {
                    String path = data
                            .getStringExtra("success_save_local_path_intent_key");
                    photoName = data.getStringExtra("photo_name_intent_key");
                    photoColor = data.getStringExtra("photo_color_intent_key");
                    if (path != null) {
                        File f = new File(path);
                        if (f.exists()) {
                            avatarFile = f;
                        }
                    }
                    groupAvatarBitmap = null;
                    refreshAvatarView();
                } else {
                    groupAvatarBitmap = null;
                    refreshAvatarView();
                }
            }
        } else if (requestCode == 114) {//选择分组
            if (data != null) {
                selectedGroups = (List<SetGroupClassifyV2Request.RequestBean>) data.getSerializableExtra("select_group");
                refreshGroupClassText();
            }
        }
    }

    /**
     * Requires a name first. It then chooses the avatar in priority order: text avatar, then
     * chosen file, then none.
     */
    public void onClickCompleteCreate(View view) {
        if (TextUtils.isEmpty(groupName)) {
            // With no name, a dialog explains the problem, and pressing its button makes the name
            // row's mask blink.
            DialogFactory.createActivityDialog(this,
                    FlutterMultiLangModel.getFormattedText(
                            "please_set_group_name", null),
                    FlutterMultiLangModel.getFormattedText(
                            "i_know_im", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // The blink starts after a 350 ms delay. Alpha goes 0 to 1 to 0 over
                            // 500 ms and repeats twice, so it runs three times for 1.5 seconds in
                            // total.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator objectAnimator = ObjectAnimator
                                            .ofFloat(nameBlinkMask,
                                                    "alpha",
                                                    0f, 1f, 0f);
                                    objectAnimator.setRepeatCount(2);
                                    objectAnimator.setDuration(500);
                                    objectAnimator.start();
                                }
                            }, 350);
                        }
                    });

            return;
        }
        // A text avatar is first written to a file, which saveAndUploadBitmap then uploads.
        if (groupAvatarBitmap != null) {
            saveAndUploadBitmap(groupAvatarBitmap);
        } else if (avatarFile == null) {
            // 没有设置头像
            Intent intent = new Intent();
            intent.putExtra("personIds", selectedUserIds);
            intent.putExtra("groupName", groupName);
            if (groupClassify != null) {
                intent.putExtra("groupClassifyId", groupClassify.id);
            }
            intent.putExtra("onlyManagerAtAll",
                    onlyManagerAtAllSwitch.isChecked());
            // selectedGroups may be null here and is put as a Serializable either way.
            intent.putExtra("select_group", (Serializable) selectedGroups);
            intent.putExtra("allowNewMemberViewHistory",
                    viewHistorySwitch.isChecked());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            uploadAvatar(avatarFile);
        }
    }

    /**
     * Alternate avatar entry through the photo helper's dialog. When a file is already set, the
     * dialog gets an option that clears it and falls back to the member grid.
     */
    public void onClickGroupAvatar(View view) {
        if (avatarFile != null) {
            photoHelper.setExtraOption(
                    FlutterMultiLangModel.getFormattedText(
                            "restore_default_group_avatar", null), new Runnable() {
                        @Override
                        public void run() {
                            avatarFile = null;
                            refreshAvatarView();
                        }
                    });
        } else {
            photoHelper.setExtraOption(null, null);
        }
        // A picked photo replaces the file and clears the text avatar.
        photoHelper.showSelectDialog(new SelectPhotoHelper.OnSelectListener() {
            @Override
            public void onSelected(File photo) {
                avatarFile = photo;
                groupAvatarBitmap = null;
                refreshAvatarView();
            }
        });
    }

    /**
     * Opens classification selection with the current beans under request code 114 and records the
     * tap for tracking.
     */
    public void onClickGroupClass(View view) {
        GroupClassifySetActivity.startForResult(this, selectedGroups, 114);
        SensorsManager.SelectionComponents.trackSelection(
                PersonContactSelectUtil.getOperationTitle(operationFrom),
                "群分组");
    }


    /**
     * Opens the name editor with the current name under request code 1.
     */
    public void onClickGroupName(View view) {
        Intent intent = new Intent(this, ChatSettingGroupNameModifyActivity.class);
        intent.putExtra("groupname", groupName);
        startActivityForResult(intent, 1);
        SensorsManager.SelectionComponents.trackSelection(
                PersonContactSelectUtil.getOperationTitle(operationFrom),
                "群组名称");
    }

    /**
     * Clicking the row toggles the switch and records the tap. The state is read only at
     * completion.
     */
    public void onClickLineOnlyAtAll(View view) {
        onlyManagerAtAllSwitch.toggle();
        SensorsManager.SelectionComponents.trackSelection(
                PersonContactSelectUtil.getOperationTitle(operationFrom),
                "仅管理员可艾特所有人");
    }

    public void onClickLineViewHistory(View view) {
        viewHistorySwitch.toggle();
        SensorsManager.SelectionComponents.trackSelection(
                PersonContactSelectUtil.getOperationTitle(operationFrom),
                "新成员可查看聊天记录");
    }

    /**
     * Binds views and reads the start Intent, then loads members and texts. loadViewModelData then
     * lets saved ViewModel values override the Intent values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_create_group);
        viewModel = ViewModelProviders.of(this).get(CreateGroupSettingViewModel.class);


        //默认修改状态栏
        UIutils.applyStatusBarStyle(this);
        initActionBar(this);

        ((TextView) findViewById(R.id.tv_group_members)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        participantCountView = findViewById(R.id.group_participant_count);
        groupNameView = findViewById(R.id.tv_group_name);
        // Proposed name from the Intent. A non-empty ViewModel name replaces it later in
        // loadViewModelData.
        groupName = getIntent().getStringExtra("expectedGroupName");
        groupClassItem = findViewById(R.id.line_group_class);
        participantsGrid = findViewById(R.id.simple_grid_participants);
        onlyManagerAtAllSwitch = findViewById(R.id.switch_only_manager_at);
        viewHistorySwitch = findViewById(R.id.switch_new_view_history);
        nameBlinkMask = findViewById(R.id.group_name_blink_mask);
        avatarView = findViewById(R.id.iv_group_avatar);

        // loadParticipants uses the same column count to size the member list to two rows.
        participantsGrid.setNumColumns(
                SettingParticipantsViewGroup.getColumnCount(this));

        findViewById(R.id.group_participant_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CreateGroupViewMemberActivity.getStartIntent(v.getContext(), selectedUserIds, personEids);
                startActivity(intent);
            }
        });

        // The avatar row opens UpdateAvatarActivity under request code 120. It passes the current
        // file path (empty when there is none) and the URLs of the photos that make up the grid
        // avatar.
        findViewById(R.id.ll_group_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String photoPath = avatarFile != null ? avatarFile.getAbsolutePath() : "";
                UpdateAvatarActivity.startForResult(CreateGroupSettingActivity.this,
                        120, "", photoName, photoColor, "", photoPath, buildPhotoUrls());
                SensorsManager.SelectionComponents.trackSelection(
                        PersonContactSelectUtil.getOperationTitle(operationFrom),
                        "群组头像");
            }
        });

        // A missing extra becomes an empty list, so size and clear calls elsewhere need no null
        // check.
        selectedUserIds = (ArrayList<ComUserIds>) getIntent()
                .getSerializableExtra("personIds");
        personEids = (HashMap<String, String>) getIntent()
                .getSerializableExtra("personEids");
        operationFrom = getIntent().getStringExtra(OPERATION_FROM);
        if (selectedUserIds == null) {
            selectedUserIds = new ArrayList<ComUserIds>();
        }

        defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_people);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.group_setting_group_avatar_dimen);

        // The helper must exist before loadViewModelData registers a listener on it.
        photoHelper = new SelectPhotoHelper(this);

        // Runs asynchronously. Whichever loadParticipants call finishes first applies the default
        // text avatar.
        loadParticipants();
        refreshGroupNameText();
        refreshGroupClassText();

        loadViewModelData();

        // The tip popup is posted to avatarView rather than shown directly. The flag is cleared
        // when the post runs, so later launches skip the tip.
        if (AppPrefs.isFirstUseEditAvatar()) {
            avatarView.post(new Runnable() {
                @Override
                public void run() {
                    AppPrefs.setFirstUseEditAvatar(false);
                    EditAvatarNewFeatureTipBubblePopWindow popup = new EditAvatarNewFeatureTipBubblePopWindow(CreateGroupSettingActivity.this, FlutterMultiLangModel
                            .getFormattedText(
                                    "group_header_new_feature_tip", null));
                    popup.showAbove(avatarView);
                }
            });
        }
    }

    /**
     * Grid adapter over participants. The sentinel ids "+add" and "-del" render as icons and open
     * the member picker (request 3) or the removal screen (request 4). Any other entry opens that
     * person's profile.
     */
    private class Adapter implements SimpleGridView.Adapter {

        @Override
        public int getCount() {
            // participants is null until the first database load completes, so the grid is empty
            // before then.
            return participants == null ? 0 : participants.size();
        }

        @Override
        public View getView(int pos, ViewGroup viewGroup) {
            // A fresh item view is inflated for every position, since this adapter's getView
            // receives no view to reuse.
            final View view = LayoutInflater.from(CreateGroupSettingActivity.this)
                    .inflate(R.layout.group_detail_participants_item, participantsGrid, false);
            ImageView imageView = view.findViewById(R.id.image);

            final PersonDetail person = participants.get(pos);

            // A null entry, such as a null current user, gets a blank item with no click handler.
            if (person == null) {
                return view;
            }

            if ("+add".equals(person.id)) {
                imageView.setImageResource(SkinManager.INSTANCE
                        .resolveResourceId(
                                R.drawable.detail_icon_more));

            } else if ("-del".equals(person.id)) {
                imageView.setImageResource(SkinManager.INSTANCE
                        .resolveResourceId(
                                R.drawable.detail_icon_minus));


            } else {
                String photoUrl = person.photoUrl;
                // Photo URL with size spec 180, the same size the group avatar photos use.
                String url = ImageLoaderUtils
                        .addSpecToUrl(photoUrl, 180);
                ImageLoaderUtils.loadPeopleAvatarActivity(CreateGroupSettingActivity.this, url, imageView);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (person.id) {
                        case "+add":
                            openPersonSelect();
                            break;
                        case "-del":
                            Intent intent = RemoveGroupMemberActivity.getStartIntent(v.getContext(), selectedUserIds);
                            startActivityForResult(intent, 4);
                            break;
                        default:
                            ActivityIntentTools.openUserInfoLinked(CreateGroupSettingActivity.this, person, false);
                            break;
                    }

                }
            });
            return view;
        }
    }

    /**
     * Configures the contact picker with organization, group and external friend views, hides the
     * current user, and passes the current selection as white person ids. The result arrives under
     * request 3.
     */
    private void openPersonSelect() {
        Bundle bundle = new Bundle();
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        info.setShowMe(false);
        info.setBottomBtnText(FlutterMultiLangModel
                .getFormattedText("personcontactselect_btnText_confirm", null));
        info.setShowExtraFriendView(true);
        info.setWhitePersonIds(EcoUtils.toSendIds(selectedUserIds));
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", info);
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("is_show_ext_recent_list", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Composes the grid avatar from the first people in participants. The grid is drawn at once
     * from placeholders, then redrawn each time one photo arrives.
     */
    private void loadMemberAvatarBitmaps() {

        final List<PersonDetail> avatarPersons = new ArrayList<>();
        // The minus 2 drops the "+add" and "-del" sentinels, leaving the current user plus the
        // listed members.
        int personCount = participants != null ? participants.size() - 2 : 0;

        // Fewer than three people gives no photos and an empty array. Example: [me, a, b, +add,
        // -del] has size 5, so personCount is 3, count is min(4, 3) = 3, and me, a and b are used.
        if (personCount >= 3) {
            // 最多取四个头像
            int aggreCount = 4;
            int count = Math.min(aggreCount, participants.size() - 2);
            PersonDetail temp;
            for (int i = 0; i < count; i++) {
                temp = participants.get(i);
                if (temp == null) {
                    continue;
                }
                avatarPersons.add(temp);
            }
        }

        // Every slot starts as the placeholder, so a composed grid appears before any download
        // finishes.
        final Bitmap[] avatarBitmaps = new Bitmap[avatarPersons.size()];
        Arrays.fill(avatarBitmaps, defaultAvatarBitmap);
        composeGroupAvatar(avatarBitmaps);
        PersonDetail person;

        for (int i = 0; i < avatarPersons.size(); i++) {
            person = avatarPersons.get(i);
            // position is captured per iteration so each callback writes its own slot; downloads
            // may finish in any order.
            final int position = i;
            String url = ImageLoaderUtils
                    .addSpecToUrl(person.getPhotoUrl(), 180);
            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(this).asBitmap()
                    .load(UrlUtils.toGlideUrl(url)).apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    avatarBitmaps[position] = resource;
                    composeGroupAvatar(avatarBitmaps);
                }
            });
        }
    }

    /**
     * Same selection as loadMemberAvatarBitmaps, but returns the sized URLs for the avatar editor.
     * The list is empty with fewer than three people.
     */
    private ArrayList<String> buildPhotoUrls() {
        ArrayList<String> photoUrls = new ArrayList<>();
        int personCount = participants != null ? participants.size() - 2 : 0;

        if (personCount >= 3) {
            int aggreCount = 4;
            int count = Math.min(aggreCount, participants.size() - 2);
            PersonDetail temp;
            for (int i = 0; i < count; i++) {
                temp = participants.get(i);
                if (temp == null) {
                    continue;
                }
                String url = ImageLoaderUtils
                        .addSpecToUrl(temp.getPhotoUrl(), 180);
                photoUrls.add(url);
            }
        }
        return photoUrls;
    }

    /**
     * Copies non-empty ViewModel values over those read from the Intent and reloads members if a
     * selection was saved. It then hands the photo helper a listener and lets the helper restore
     * its own state.
     */
    private void loadViewModelData() {
        YZJLog.error("im-createGroup", viewModel.groupName);
        if (!TextUtils.isEmpty(viewModel.groupName)) {
            groupName = viewModel.groupName;
            refreshGroupNameText();
        }

        GroupClassifyEntity classifyEntity = viewModel.classifyEntity;
        if (classifyEntity != null) {
            groupClassify = classifyEntity;
            refreshGroupClassText();
        }

        ArrayList<ComUserIds> selectedUsers = viewModel.selectedUsers;
        if (selectedUsers != null) {
            this.selectedUserIds = selectedUsers;
            loadParticipants();
        }
        photoHelper.setOnSelectListener(new SelectPhotoHelper.OnSelectListener() {
            @Override
            public void onSelected(File photo) {
                avatarFile = photo;
                groupAvatarBitmap = null;
                //回到当前页面后，显示刚才选择的图片
                refreshAvatarView();
            }
        });
        photoHelper.restoreFromViewModel();
    }


    /**
     * 头像上传接口
     */
    private void uploadAvatar(final File uploadFile) {
        // Uploads the file's 300-pixel thumbnail path through the avatar audit call with type
        // "gavatar", behind a loading dialog. An error shows its message and keeps the activity
        // open for another attempt.
        String photoPath = ImageUtils.getThumbnailPathWithSize(uploadFile.getAbsolutePath(), 300);

        LoadingDialog.getInstance().showLoading(
                CreateGroupSettingActivity.this, null, true, true);
        AvatarManager.getSharedInstance().requestAvatarAudit(photoPath, "gavatar", new AvatarManager.AvatarAuditCallback() {
            @Override
            public void onError(String errorMsg) {
                LoadingDialog.getInstance().dismissLoading();
                Toast.makeText(
                        CreateGroupSettingActivity.this,
                        errorMsg,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String headerId) {
                LoadingDialog.getInstance().dismissLoading();
                // On success the source file is renamed to a random UUID name in the image cache.
                // A failed or throwing rename is ignored and does not block the result.
                try {
                    //文件重命名
                    File f = new File(YZJFileUtils.getImageCachePath(), UUID
                            .randomUUID().toString());
                    uploadFile.renameTo(f);

                } catch (Exception e) {
                }
                // Same extras as the no-avatar path, plus the audited header id and the avatar's
                // text and color.
                Intent intent = new Intent();
                intent.putExtra("personIds", selectedUserIds);
                intent.putExtra("groupName", groupName);
                if (groupClassify != null) {
                    intent.putExtra("groupClassifyId", groupClassify.id);
                }
                intent.putExtra("customHeaderId", headerId);
                intent.putExtra("onlyManagerAtAll",
                        onlyManagerAtAllSwitch.isChecked());
                intent.putExtra("allowNewMemberViewHistory",
                        viewHistorySwitch.isChecked());
                intent.putExtra("photoName", photoName);
                intent.putExtra("photoColor", photoColor);
                intent.putExtra("select_group", (Serializable) selectedGroups);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


    }

    /**
     * 图像保存至本地文件后上传
     */
    private void saveAndUploadBitmap(final Bitmap bitmap) {
        // Shows the loading dialog here; uploadAvatar shows it again and its callbacks dismiss it.
        // The save-failure branch dismisses it itself.
        LoadingDialog.getInstance().showLoading(
                CreateGroupSettingActivity.this, null, true, true);

        // Saving the bitmap runs on the IO executor. The upload and the failure toast are posted
        // back to the UI thread.
        OCDThreadUtils.INSTANCE.getIoExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // A millisecond timestamp plus "_300x300.jpg" keeps successive saves from sharing
                // a name.
                String fileName = System.currentTimeMillis() + "_300x300" + ".jpg";
                String path = YZJFileUtils.getImageCachePath() + fileName;
                final File file = com.melvenix.android.util.ImageUtils.saveBitmap(bitmap, path);
                if (file != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadAvatar(file);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    CreateGroupSettingActivity.this,
                                    FlutterMultiLangModel
                                            .getFormattedText(
                                                    "ext_saved_failed",
                                                    null),
                                    Toast.LENGTH_SHORT).show();
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the text avatar with the first preset color for both color arguments, using the
     * localized default text when the name is empty. It records that text and color as photoName
     * and photoColor.
     */
    private void applyDefaultAvatar(String name) {
        int color = DotColorChose.PRESET_COLORS[0];
        if (TextUtils.isEmpty(name)) {
            name = FlutterMultiLangModel
                    .getFormattedText("group_header_default_group_name_text", null);
        }
        photoName = name;
        photoColor = ColorUtil.toHexColor(color);
        groupAvatarBitmap = AvatarUtil.createTextAvatar(this, name, color, color);
        // The bitmap is shown directly without refreshAvatarView, so avatarFile is left as it is.
        avatarView.setImageBitmap(groupAvatarBitmap);
    }

    /**
     * A chosen file is drawn through the round mask; without one, the member grid is composed.
     */
    private void refreshAvatarView() {
        if (avatarFile == null) {
            loadMemberAvatarBitmaps();
        } else {
            RequestOptions options = new RequestOptions()
                    .transform(new MaskTransformation(this, R.drawable.tt_ic_round));
            Glide.with(this).load(avatarFile).apply(options).into(avatarView);
        }
    }

    /**
     * Joins the classifyName values with commas and cuts the trailing one, so A and B give "A,B".
     * With no beans, the unset text is shown.
     */
    private void refreshGroupClassText() {
        String name = "";
        if (selectedGroups != null && selectedGroups.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (SetGroupClassifyV2Request.RequestBean groups : selectedGroups) {
                sb.append(groups.classifyName).append(",");
            }
            name = sb.toString();
            if (!TextUtils.isEmpty(name)) {
                name = name.substring(0, name.length() - 1);
            }
            groupClassItem.getSingleHolder().setRightText(name);
        } else {
            groupClassItem.getSingleHolder().setRightText(FlutterMultiLangModel.getFormattedText("group_name_unset", null));
        }

    }

    private void refreshGroupNameText() {
        groupNameView.setText(TextUtils.isEmpty(
                groupName) ?
                FlutterMultiLangModel.getFormattedText("group_name_unset", null) :
                groupName);
    }

    /**
     * Tints the round mask with chat_bg_new using SRC_ATOP, then asks composeGrid for an
     * avatarSize grid and hands it prevAvatarBitmap.
     */
    private void composeGroupAvatar(Bitmap[] avatarBitmaps) {
        Drawable mask = Utils.getMaskDrawable(this, R.drawable.tt_ic_round);
        mask.setColorFilter(new PorterDuffColorFilter(
                getResources().getColor(R.color.chat_bg_new),
                PorterDuff.Mode.SRC_ATOP));
        Bitmap bitmap = AvatarUtil.composeGrid(avatarBitmaps, prevAvatarBitmap, mask, avatarSize);
        avatarView.setImageBitmap(bitmap);
        // prevAvatarBitmap lags two calls behind. With results B1, B2 and B3, the call that makes
        // B3 passes B1 and ends with prev = B2.
        if (avatarBitmap != null) {
            prevAvatarBitmap = avatarBitmap;
        }
        avatarBitmap = bitmap;
    }

    /**
     * Shows the count including the current user at once. It then resolves the selected ids to
     * persons on the database executor and builds participants.
     */
    private void loadParticipants() {
        participantCountView.setText(
                String.valueOf(selectedUserIds.size() + 1));
        RxUtils.runAsync(this, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {
            @Override
            public void run() {
                List<PersonDetail> persons =
                        XTPersonDataHelper
                                .getInstance()
                                .getPersonsByIdsOrOpenIds(selectedUserIds, false);
                if (persons == null) {
                    persons = new ArrayList<>();
                }
                // 外部联系人处理
                if (persons.size() < selectedUserIds.size()) {
                    // Ids missing from the local database are filled from the picker's
                    // IntentExtraData list, which is cleared here whether it is used or not.
                    List<PersonDetail> tempPersons = new ArrayList<>();
                    List<PersonDetail> extPersons = (List<PersonDetail>) IntentExtraData.getInstance()
                            .getData();
                    IntentExtraData.getInstance().clear();
                    if (extPersons != null) {
                        for (PersonDetail pd : extPersons) {
                            if (pd == null) {
                                continue;
                            }
                            if (pd.id == null) {
                                continue;
                            }
                            // Entries with a null id, an id ending in "_ext", or a person already
                            // found are skipped. The rest are saved to the database and appended.
                            if (pd.id.endsWith("_ext")) {
                                continue;
                            }
                            if (persons.contains(pd)) {
                                continue;
                            }
                            tempPersons.add(pd);
                        }
                    }

                    if (tempPersons.size() > 0) {
                        XTPersonDataHelper
                                .getInstance().insertOrUpdateList(tempPersons, false);
                        persons.addAll(tempPersons);
                    }
                }

                participants = new ArrayList<>();
                PersonDetail temp = Me.get().getMe();
                participants.add(temp);

                // Two grid rows minus three cells for the current user and the two sentinels. With
                // 5 columns, 10 - 3 = 7 members at most, filling the 10 cells.
                int count = Math.min(SettingParticipantsViewGroup.getColumnCount(CreateGroupSettingActivity.this) * 2 - 3, persons.size());
                participants.addAll(persons.subList(0, count));
                temp = new PersonDetail();
                temp.id = "+add";
                PersonDetail temp2 = new PersonDetail();
                temp2.id = "-del";
                participants.add(temp);
                participants.add(temp2);

                // The adapter is set on the UI thread. The first completion also installs the
                // default text avatar, using the default name.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        participantsGrid.setAdapter(new Adapter());
                        if (initialLoad) {
                            initialLoad = false;
                            applyDefaultAvatar(null);
                        }
                    }
                });
            }
        });
    }
}
