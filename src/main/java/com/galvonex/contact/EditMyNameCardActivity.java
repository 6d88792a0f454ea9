/*
 * Shows and edits the signed-in user's own name card: photo, name, company, department, job title,
 * phone and email. onCreate fetches the card with GetCustomCardinfoRequest and renders it, falling
 * back to the cached Me profile when the fetch fails. Pickers for company, job, phone binding and
 * photo return through onActivityResult and only change the on-screen rows and the selectEid,
 * localPhotoPath and photoFile fields. The title bar's save button uploads any new photo first,
 * then sends the rows with SaveCustomCardRequest. A name change is sent on its own as soon as the
 * dialog is confirmed.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ocrm.im.R;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.contact.request.SaveCustomCardRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditMyNameCardActivity extends SwipeBackActivity implements
        View.OnClickListener {

    /**
     * Avatar display, loaded from the cropped local file when there is one, otherwise from the
     * server picture id.
     */
    private ImageView personPictureView;

    /**
     * Tapping it opens the take-or-choose photo dialog.
     */
    private ImageView headPictureView;

    /**
     * Tapping it opens the name edit dialog.
     */
    private ImageView editGroupNameView;

    private CommonListItem companyItem;

    private CommonListItem departmentItem;

    private CommonListItem jobTitleItem;

    private CommonListItem phoneItem;

    private CommonListItem emailItem;

    private TextView nameTextView;

    /**
     * Absolute path of the last successfully cropped photo; it stays null until a crop returns
     * RESULT_OK. Rendering prefers it over the server picture, and save uploads it.
     */
    private String localPhotoPath;

    /**
     * Last card returned by the server, or null if none was returned. saveCardInfo falls back to
     * its picId.
     */
    private PersonInfo personInfo;

    /**
     * Set once the user presses save, so exitActivity reports RESULT_OK to the caller even if the
     * save request later fails.
     */
    private boolean resultPending = false;

    /**
     * Enterprise id sent with the save request. It is seeded from the loaded card and replaced
     * whenever the company picker returns a team.
     */
    private String selectEid;

    /**
     * Target file shared by the camera capture and the crop output. It is recreated before each
     * capture or gallery crop, so each edit gets a fresh name.
     */
    File photoFile;

    /**
     * Request codes for startActivityForResult. They are dispatched in onActivityResult, so each
     * must stay unique.
     */
    public final int REQ_TAKE_PHOTO = 10;
    public final int REQ_SELECT_PHOTO = 11;
    public final int REQ_SHOW_EDIT_PHOTO = 12;
    public final int REQ_SELECT_COMPANG = 13;
    public final int REQ_SET_JOB = 14;
    public final int REQ_GOTO_BINDPHONE = 15;
    /**
     * Extra key that carries the current job title to SetMyJobActivity.
     */
    public static final String EXTRA_SETJOB = "extra_setjob";
    /**
     * Content URI of the image picked from the gallery, used as the crop source.
     */
    private Uri photoUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and views must be set up before loadCardInfo, because its callback writes
        // straight into the row views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_mynamecard);
        initActionBar(this);
        initViews();
        loadCardInfo();
    }

    private void takePhoto() {
        // photoFile must exist as a path before the camera starts, since the capture is written to
        // it and onActivityResult later crops that same file.
        createFilePhoto();
        Utils.startCamera(this, REQ_TAKE_PHOTO, photoFile);
    }

    private void cropPhoto() {
        // Drops any image cached under this path so the cropped result, written to the same path,
        // is not shown from the stale cache.
        clearImageCache(photoFile);
        // The file is exposed through a FileProvider content URI rather than a file path for the
        // crop activity to read. The crop also writes its output back into photoFile.
        Uri uri = FileProvider.getUriForFile(this, "com.ocrm.im.fileprovider", photoFile);
        startActivityForResult(Utils.buildCropIntent(getApplicationContext(),
                photoFile, uri, true), REQ_SHOW_EDIT_PHOTO);
    }

    private void openPhoneBind() {
        Intent intent = new Intent(this, MobileBindReplacePhoneActivity.class);
        // Passes the currently shown phone value, which may be the unset placeholder text, to the
        // binding screen.
        intent.putExtra("MobileBindPhoneNumber", phoneItem.getSingleHolder().getValueText());
        startActivityForResult(intent, REQ_GOTO_BINDPHONE);
    }

    private void openSetJob() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        intent.putExtra(EXTRA_SETJOB, jobTitleItem.getSingleHolder().getValueText());
        // Marks the job screen as a picker, so the chosen job comes back through onActivityResult
        // under "intent_job_result" for REQ_SET_JOB.
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, REQ_SET_JOB);

    }

    private void initViews() {
        this.personPictureView = (ImageView) findViewById(R.id.im_setting_person_picture);
        this.headPictureView = (ImageView) findViewById(R.id.edit_head_picture);
        editGroupNameView = (ImageView) findViewById(R.id.edit_group_name);
        this.companyItem = (CommonListItem) findViewById(R.id.layout_namecard_company);
        this.departmentItem = (CommonListItem) findViewById(R.id.layout_namecard_department);
        this.jobTitleItem = (CommonListItem) findViewById(R.id.layout_namecard_jobtitle);
        this.phoneItem = (CommonListItem) findViewById(R.id.layout_namecard_phone);
        this.nameTextView = (TextView) findViewById(R.id.tv_setting_person_name);
        this.emailItem = (CommonListItem) findViewById(R.id.layout_namecard_email);
        this.headPictureView.setOnClickListener(this);
        editGroupNameView.setOnClickListener(this);
        companyItem.setOnClickListener(this);
        jobTitleItem.setOnClickListener(this);
        // Department and email rows get no click handling here, so their arrow indicators are
        // hidden.
        departmentItem.getSingleHolder().setIndicatorVisibility(View.INVISIBLE);
        emailItem.getSingleHolder().setIndicatorVisibility(View.INVISIBLE);
    }

    private void showPersonInfo(PersonInfo personInfo) {
        // A null card, as passed by the failure path, renders the locally cached Me profile
        // instead. Nothing is drawn if Me is also null.
        if (personInfo == null) {
            if (Me.get() != null) {
                ImageLoaderUtils.loadImageNoFade(this, Me.get().photoUrl,
                        personPictureView, R.drawable.common_img_people);
                // A blank name falls back to the default phone, so a user with no name still sees
                // an identifier.
                nameTextView.setText(StringUtils.isBlank((Me.get().name)) ? Me.get().defaultPhone : Me.get().name);
                companyItem.getSingleHolder().setValueText(Me.get().getCurrentCompanyName());
                departmentItem.getSingleHolder().setValueText(Me.get().department);
                jobTitleItem.getSingleHolder().setValueText(Me.get().jobTitle);
                phoneItem.getSingleHolder().setValueText(Me.get().defaultPhone);
                emailItem.getSingleHolder().setValueText(Me.get().email);
            }
            return;

        }
        // A photo cropped but not yet saved wins over the server copy. This keeps the new avatar
        // visible when the card is reloaded after phone binding.
        if (!TextUtils.isEmpty(localPhotoPath)) {
            ImageLoaderUtils.loadImageNoFade(this, localPhotoPath, personPictureView, R.drawable.common_img_people);
        } else {
            ImageLoaderUtils.loadImageNoFade(this, YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(personInfo.picId, ""), personPictureView, R.drawable.common_img_people);
        }
        nameTextView.setText(StringUtils.isBlank((personInfo.name)) ? personInfo.defaultPhone : personInfo.name);
        // Empty server fields show the navorg_unsetting placeholder instead of a blank row.
        companyItem.getSingleHolder().setValueText(TextUtils.isEmpty(personInfo.eName) ? getString(R.string.navorg_unsetting) : personInfo.eName);
        departmentItem.getSingleHolder().setValueText(TextUtils.isEmpty(personInfo.department) ? getString(R.string.navorg_unsetting) : personInfo.department);
        jobTitleItem.getSingleHolder().setValueText(TextUtils.isEmpty(personInfo.jobTitle) ? getString(R.string.navorg_unsetting) : personInfo.jobTitle);
        phoneItem.getSingleHolder().setValueText(TextUtils.isEmpty(personInfo.defaultPhone) ? getString(R.string.navorg_unsetting) : personInfo.defaultPhone);
        // The phone row loses its indicator once a server card is shown.
        phoneItem.getSingleHolder().setIndicatorVisibility(View.INVISIBLE);
        emailItem.getSingleHolder().setValueText(TextUtils.isEmpty(personInfo.email) ? getString(R.string.navorg_unsetting) : personInfo.email);

    }

    private void loadCardInfo() {
        GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(
                new Response.Listener<PersonInfo>() {
                    @Override
                    protected void onSuccess(PersonInfo personInfo) {
                        // Stores the response even when it is null, so a later save falls back to
                        // Me's photo id instead of an older card's.
                        EditMyNameCardActivity.this.personInfo = personInfo;
                        if (personInfo != null) {
                            // Reloading resets selectEid to the server value, which discards any
                            // company picked but not yet saved.
                            selectEid = personInfo.selectEid;
                        }
                        showPersonInfo(personInfo);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // Any network failure renders from the cached Me profile.
                        showPersonInfo(null);
                    }
                }
        );
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 保存信息接口  picId  图像文件服务器id  companyName 公司名称   department  部门名称  jobTitle   职位
     */
    private void saveCardInfo(String picId) {
        // An empty picId means no new photo was uploaded. The existing picture id is reused, taken
        // first from the loaded card and then from Me, so saving does not clear the avatar.
        if (TextUtils.isEmpty(picId)) {
            if (personInfo != null) {
                picId = personInfo.picId;
            } else {
                if (Me.get() != null) {
                    picId = Me.get().photoId;
                }
            }
        }
        SaveCustomCardRequest request = new SaveCustomCardRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        // Both outcomes dismiss the loading dialog that uploadPhoto opened. This
                        // is the single place it is closed on the save path.
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showShortToastText(EditMyNameCardActivity.this, getString(R.string.contact_edit_extperson_save_cardinfo_success));
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showShortToastText(EditMyNameCardActivity.this, e.getErrorMessage());
                    }
                }
        );
        String companyName = companyItem.getSingleHolder().getValueText();
        String department = departmentItem.getSingleHolder().getValueText();
        String jobTitle = jobTitleItem.getSingleHolder().getValueText();
        //遇到空的或“未设置”时不保存
        if (TextUtils.isEmpty(companyName)
                || companyName.equals(getString(R.string.contact_edit_namecard_undesign))) {
            companyName = "";
        }
        if (TextUtils.isEmpty(department)
                || department.equals(getString(R.string.contact_edit_namecard_undesign))) {
            department = "";
        }
        if (TextUtils.isEmpty(jobTitle)
                || jobTitle.equals(getString(R.string.contact_edit_namecard_undesign))) {
            jobTitle = "";
        }
        request.setCompanyName(companyName);
        request.setDepartment(department);
        request.setExtEid(Me.get().open_eid);
        request.setPicId(picId);
        request.setJobTitle(jobTitle);
        // selectEid may be null if the card never loaded and no company was picked.
        request.setSelectEid(selectEid);
        NetManager.getInstance().enqueue(request);
    }

    private void uploadPhoto(String fileUrl) {
        // The loading dialog opens before any branch. Every path below reaches saveCardInfo, whose
        // callbacks close it.
        LoadingDialog.getInstance().showLoading(this, "");
        // With no locally cropped photo there is nothing to upload, so the card is saved right
        // away with the existing picture id.
        if (StringUtils.isBlank(fileUrl)) {
            saveCardInfo("");
            return;
        }
        List<String> localurls = new ArrayList<>();
        if (!TextUtils.isEmpty(fileUrl)) {
            localurls.add(fileUrl);
        }
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                new Response.Listener<List<KdFileInfo>>() {
                    @Override
                    protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                        // Only the first returned file id is used, because exactly one path is
                        // uploaded. An empty result or a failure still saves the text fields, just
                        // without the new photo.
                        if (kdFileInfos != null && kdFileInfos.size() > 0) {
                            String picId = kdFileInfos.get(0).getFileId();
                            saveCardInfo(picId);
                        } else {
                            saveCardInfo("");
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        saveCardInfo("");
                    }
                }
        );
        request.setFilePaths(localurls);
        request.setBizType("xuntong");
        NetManager.getInstance().enqueue(request);

    }

    private void exitActivity() {
        // RESULT_OK is returned only after save was pressed; otherwise the caller gets the default
        // result.
        if (resultPending) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    private void showNameDialog() {
        DialogFactory.createEditDialogWithCancel(EditMyNameCardActivity.this, AndroidUtils.getStringRes(R.string.input_team_name),
                "", nameTextView.getText().toString(), AndroidUtils.getStringRes(R.string.cancel),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(EditMyNameCardActivity.this);
                    }
                }, AndroidUtils.getStringRes(R.string.confirm), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        ActivityUtils.hideSoftInput(EditMyNameCardActivity.this);
                        // The dialog puts the entered text in the confirm button's tag, which is
                        // read back here.
                        String text = (String) v.getTag();
                        // Invalid names are rejected with an error dialog. An unchanged name sends
                        // no request.
                        if (!Utils.isValidName(text)) {
                            DialogFactory.createSimpleDialog(EditMyNameCardActivity.this, null, getString(R.string.contact_edit_namecard_name_error),
                                    AndroidUtils.getStringRes(R.string.confirm), null);
                            return;
                        }
                        if (!nameTextView.getText().toString().equals(text)) {
                            updateUserName(text);
                        }
                    }
                }, false);
    }

    private void showPhotoChoiceDialog(final Context context) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        final String[] items = new String[]{
                context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)
        };

        builder.setTitle(context.getString(R.string.contact_please_choose_operation))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 matches "take picture" and index 1 "choose picture", following
                        // the order of the items array.
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                Intent intent = Utils
                                        .buildPickImageIntent(context);
                                // If no pick intent is returned, nothing is started and the dialog
                                // just closes.
                                if (intent != null) {
                                    startActivityForResult(intent, REQ_SELECT_PHOTO);
                                }
                                break;

                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Renames the user right away, independent of the save button. On success the new name is
     * written to every local copy, so other screens agree with the server.
     */
    private void updateUserName(final String userName) {
        TrackUtil.reportSimpleEvent("settings_personal_name");
        ChangeUserNameRequest request = new ChangeUserNameRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        // The name is updated in user prefs, the Me singleton, the sensitive store
                        // and the cached person detail before the label changes.
                        User user = UserPrefs.getUser();
                        if (user != null) {
                            user.userName = userName;
                            UserPrefs.saveUser(user);
                        }
                        Me.get().userName = userName;
                        SensitivePrefs.getStore().encode("xt_me_user_name", userName);
                        PersonDetail detail = Cache.getPersonDetailByPersonId(Me.get().id);
                        if (detail != null) {
                            detail.userName = userName;
                            Cache.cachePersonDetail(detail);
                        }
                        nameTextView.setText(userName);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        com.dornemex.eas.eclite.ui.utils.T.showToast(EditMyNameCardActivity.this, e.getErrorMessage());
                    }
                }
        );
        // Authenticates with the stored token pair and targets the user's open_eid in the current
        // environment config.
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(),
                MelvenixConfiguration.envConfig,
                userName, Me.get().open_eid);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.contact_edit_namecard_title));
        mTitleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                exitActivity();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Set before uploading, so leaving the screen reports RESULT_OK even if the upload
                // or save fails.
                resultPending = true;
                uploadPhoto(localPhotoPath);
            }
        });

    }

    /**
     * Picks an unused file name in the images directory, shaped like IMG_<yyyyMMdd_HHmmss>_0.jpg.
     * If that exists it tries _1, _2 and so on up to _99.
     */
    public void createFilePhoto() {
        String fmt = "yyyyMMdd_HHmmss";
        String prf = "IMG";
        File sd = new File(YZJFileUtils.getImagesPath());
        Date time = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("'" + prf
                + "'_" + fmt);
        File f = null;
        // If all 100 candidates already exist, the loop ends on the _99 name, so photoFile then
        // points at an existing file.
        for (int i = 0; i < 100; i++) {
            f = new File(sd, df.format(time) + "_"
                    + i + ".jpg");
            if (!f.exists())
                break;
        }
        photoFile = f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Camera output goes straight into cropping. A cancelled capture leaves
                    // localPhotoPath unchanged.
                    cropPhoto();
                }
                break;

            case REQ_SHOW_EDIT_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (photoFile != null) {
                        String picPath = photoFile.getAbsolutePath();
                        if (!TextUtils.isEmpty(picPath)) {
                            // Only a confirmed crop records the path. The upload then waits until
                            // save is pressed.
                            localPhotoPath = picPath;
                            ImageLoaderUtils.loadImageSized(this, picPath, personPictureView,
                                    R.drawable.common_img_people, true);
                        }
                    }
                }
                break;
            case REQ_SELECT_PHOTO:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        // A new photoFile is created as the crop destination, so the picked
                        // gallery image itself is never written to.
                        createFilePhoto();
                        photoUri = data.getData();
                        startActivityForResult(Utils.buildCropIntent(
                                getApplicationContext(),
                                photoFile, photoUri, false),
                                REQ_SHOW_EDIT_PHOTO);

                    }
                }
                break;
            case REQ_SELECT_COMPANG:
                if (data != null && resultCode == RESULT_OK) {
                    PersonTeamInfo teaminfo = (PersonTeamInfo) data.getSerializableExtra("intent_result_back_teaminfo");
                    if (teaminfo != null) {
                        String companyName = teaminfo.getCompanyName();
                        String department = teaminfo.getDepartment();
                        // selectEid is replaced even when the company name is empty, so the next
                        // save uses the picked team's id.
                        selectEid = teaminfo.geteId();
                        if (!TextUtils.isEmpty(companyName)) {
                            companyItem.getSingleHolder().setValueText(companyName);
                        } else {
                            companyItem.getSingleHolder().setValueText(getString(R.string.navorg_unsetting));
                        }
                        if (!TextUtils.isEmpty(department)) {
                            departmentItem.getSingleHolder().setValueText(department);
                        } else {
                            departmentItem.getSingleHolder().setValueText(getString(R.string.navorg_unsetting));
                        }
                    }

                }
                break;
            case REQ_SET_JOB:
                if (data != null && resultCode == RESULT_OK) {
                    String job = data.getStringExtra("intent_job_result");
                    if (!TextUtils.isEmpty(job)) {
                        jobTitleItem.getSingleHolder().setValueText(job);
                    } else {
                        jobTitleItem.getSingleHolder().setValueText(getString(R.string.navorg_unsetting));
                    }
                }
                break;
            case REQ_GOTO_BINDPHONE:
                // Reloads whatever the result code, since the binding screen may have changed the
                // phone number on the server. This also replaces any unsaved company and job edits
                // in the rows.
                loadCardInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Routes back presses through exitActivity, so a pending save result is reported.
        exitActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_head_picture:
                showPhotoChoiceDialog(this);
                break;
            case R.id.edit_group_name:
                showNameDialog();
                break;
            case R.id.layout_namecard_company:
                // Passes the displayed company name to the company list. The selection returns as
                // a PersonTeamInfo under REQ_SELECT_COMPANG.
                Intent intent = new Intent();
                intent.setClass(this, ShowCurrentPersonCompanyListActivity.class);
                String companyName = companyItem.getSingleHolder().getValueText();
                intent.putExtra("intent_from_current_companyname",
                        companyName);
                startActivityForResult(intent, REQ_SELECT_COMPANG);
                break;
            case R.id.layout_namecard_jobtitle:
                openSetJob();
                break;
            case R.id.layout_namecard_phone:
                openPhoneBind();
                break;
            default:
                break;
        }
    }

    private void clearImageCache(File photoFile) {
        // There is nothing to clear before the first capture has created a file.
        if (photoFile == null) {
            return;
        }
        ImageUtils.removeImageCache(photoFile.getAbsolutePath(), null);
    }


}
