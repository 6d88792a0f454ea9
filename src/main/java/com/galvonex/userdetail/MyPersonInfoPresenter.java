/*
 * Drives the profile screen of the current user held in Me: it binds the name, avatar and gender
 * views of the given activity and sends clicks on them to dialogs. Each confirmed change is queued
 * on NetManager as a network request. On success the callback writes the new value into Me, local
 * prefs and the cached PersonDetail, then updates the view. One shared ProgressDialog is shown
 * while a request runs and is closed by the callbacks. The host must forward onActivityResult so
 * the photo helper can deliver the chosen image, and should call onDestroy to close a dialog that
 * is still showing.
 */
package com.galvonex.userdetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.contact.ctutils.ContactUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.avatar.AvatarManager;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.request.SaveMyGenderRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.YZJFileUtils;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.AdmitPropertiesUtils;
import com.galvonex.utils.helper.SelectPhotoHelper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyPersonInfoPresenter implements View.OnClickListener {

    /**
     * Built from the activity in the constructor; it shows the photo picker and gets its result
     * only through onActivityResult.
     */
    private SelectPhotoHelper photoHelper;
    /**
     * These labels are read once when the class is initialised and serve as both display text and
     * keys: showGenderDialog maps a picked item back to a gender code by comparing it with them.
     */
    private static final String maleText = FlutterMultiLangModel.getFormattedText("edit_colleague_info_male", null);
    private static final String femaleText = FlutterMultiLangModel.getFormattedText("edit_colleague_info_female", null);
    private static final String noConfiguredText = FlutterMultiLangModel.getFormattedText("ext_no_configured", null);

    /**
     * Created lazily by showProgress and reused for every request, so each presenter has at most
     * one progress dialog.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Created on the first gender click and reused; its items are set again on every click.
     */
    private DialogBottom bottomDialog = null;

    private Activity activity;
    private TextView nameText;

    private CommonListItem genderItem;
    private ImageView editNameButton;
    private ImageView pictureView;
    private ImageView editHeadButton;
    private User user;
    /**
     * Only the gender row checks this flag; the name and avatar buttons ignore it.
     */
    private boolean editable;
    /**
     * Holds the displayed name while the edit dialog opens, then the value the user confirmed.
     */
    protected String nickname = "";
    /**
     * Consulted only for the gender permission, and only when editable is false.
     */
    private final Map<String, Boolean> admitProperties;

    /**
     * The views are looked up in the activity at once, so its layout must already be set;
     * otherwise findViewById returns null and the setOnClickListener calls throw.
     */
    public MyPersonInfoPresenter(Activity activity, User user, Map<String, Boolean> admitProperties, boolean editable) {
        this.activity = activity;
        this.photoHelper = new SelectPhotoHelper(this.activity);

        genderItem = this.activity.findViewById(R.id.layout_user_gender);
        nameText = this.activity.findViewById(R.id.tv_setting_person_name);
        editNameButton = this.activity.findViewById(R.id.edit_group_name);
        pictureView = this.activity.findViewById(R.id.im_setting_person_picture);
        editHeadButton = this.activity.findViewById(R.id.edit_head_picture);

        genderItem.setOnClickListener(this);
        editNameButton.setOnClickListener(this);
        editHeadButton.setOnClickListener(this);
        // Gender code 0 shows the not-configured label, 1 shows male, and any other value shows
        // female, so 2 shows female.
        genderItem.getSingleHolder().setValueText(Me.get().gender == 0 ? noConfiguredText : Me.get().gender == 1 ? maleText : femaleText);

        this.user = user;

        this.editable = editable;

        this.admitProperties = admitProperties;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_group_name:
                onEditNameClick();
                break;
            case R.id.edit_head_picture:
                onHeadPictureClick();
                break;
            case R.id.layout_user_gender:
                // When editable is true the dialog opens directly; otherwise it opens only if
                // showNotSupportDialogIfDisabled returns true for the gender permission in
                // admitProperties.
                if (this.editable || ActivityIntentTools.showNotSupportDialogIfDisabled(activity, AdmitPropertiesUtils.isGender(admitProperties))) {
                    showGenderDialog();
                }
                break;
        }

    }

    /**
     * resultCode is not passed on, so the helper decides from requestCode and data alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoHelper.onActivityResult(requestCode, data);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Reads avatar and name from Me, not from the user field, and falls back to userName when name
     * is empty.
     */
    public void refreshView() {
        String url = ImageUtils.getAvatarUrl(Me.get().photoUrl);
        ImageLoaderUtils.loadAvatarActivity(activity, url, pictureView, R.drawable.common_img_people);
        nameText.setText(!StringUtils.isEmpty(Me.get().name) ? Me.get().name : "" + Me.get().userName);
    }

    public void setUser(User user) {
        this.user = user;
    }


    public void onEditNameClick() {
        editNickname();
    }

    public void onHeadPictureClick() {
        // 更新头像
        if (activity == null || activity.isFinishing()) {
            return;
        }

        pickAvatar();
    }

    private void dismissProgressDialog() {
        // While the activity is finishing the dialog is left for onDestroy, which dismisses it
        // without this check.
        if (activity.isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dismissProgress() {
        dismissProgressDialog();
    }

    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The style is fixed when the dialog is first created; because that dialog is reused, a later
     * theme change does not restyle it.
     */
    private int getDialogStyle() {
        int styleRes = SkinManager.INSTANCE.isLightTheme() ? R.style.lightIconUpdateDialogStyle : R.style.blackIconUpdateDialogStyle;

        return styleRes;
    }

    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, getDialogStyle());
        }

        progressDialog.setMessage(msg);
        // Touching outside will not close the dialog, but cancelable is left at its default, so
        // the back key can still close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void editNickname() {
        // Seeds the edit dialog with the name now shown; the cancel button only hides the
        // keyboard.
        nickname = nameText.getText().toString();
        DialogFactory.createEditDialogWithCancel(activity, FlutterMultiLangModel.getFormattedText("contact_input_nickname", null), "", nickname, FlutterMultiLangModel.getFormattedText("timeline_menu_cancel", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                ActivityUtils.hideSoftInput(activity);
            }
        }, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                // The entered text is taken from the clicked view's tag.
                nickname = (String) v.getTag();

                int nameLength = ContactUtils.getNameLength(nickname);
                // A name longer than 100 by ContactUtils.getNameLength shows a toast and returns
                // early, so the dialog's input is not processed and the keyboard stays up.
                if (nameLength > 100) {
                    ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("contact_name_length_100", null));
                    return;
                }

                ActivityUtils.hideSoftInput(activity);
                // A blank name shows a warning, an unchanged name sends nothing, and only a
                // different non-blank name triggers the request.
                if (Utils.isBlank(nickname)) {
                    showEmptyNameDialog();
                } else if (!nameText.getText().toString().equals(nickname)) {
                    updateUserNameRequest(nickname);
                }
            }
        }, false);
    }

    private void showGenderDialog() {
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(activity);
        }

        // The list order sets the item positions: 0 male, 1 female, 2 not configured.
        final ArrayList<String> items = new ArrayList<String>();
        items.add(maleText);
        items.add(femaleText);
        items.add(noConfiguredText);

        bottomDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {
            @Override
            public void onItemSelected(int position) {
                // For example, position 1 yields femaleText, which maps to gender 2.
                String itemName = items.get(position);

                // 1：男，2：女，0：未设置
                int gender = 0;
                if (maleText.equals(itemName)) {
                    gender = 1;
                } else if (femaleText.equals(itemName)) {
                    gender = 2;
                } else if (noConfiguredText.equals(itemName)) {
                    gender = 0;
                }

                // Compared with Me rather than the row text, so picking the current gender sends
                // no request.
                if (gender != Me.get().gender) {
                    saveGender(gender);
                }
            }
        });
    }

    /**
     * 保存设置的用户性别
     *
     * @param gender
     */
    public void saveGender(final int gender) {
        showProgress(FlutterMultiLangModel.getFormattedText("edit_colleague_info_13", null));

        SaveMyGenderRequest request = new SaveMyGenderRequest(new Response.Listener<Void>() {
            @Override
            public void onSuccess(Void o) {
                //埋点
                trackOperateEvent(activity.getResources().getString(R.string.userinfo_operate_gender));

                // Me, its stored gender and the cached PersonDetail are updated before the
                // isFinishing check, so they change even if the screen closed; only the row text
                // and dismissal are skipped then.
                Me.get().gender = gender;
                Me.putGender(gender);

                PersonDetail personDetail = Cache.getPersonDetailByPersonId(Me.get().id);
                if (personDetail != null) {
                    personDetail.gender = gender;
                    Cache.cachePersonDetail(personDetail);
                }

                if (activity.isFinishing()) {
                    return;
                }

                genderItem.getSingleHolder().setValueText(Me.get().gender == 0 ? noConfiguredText : Me.get().gender == 1 ? maleText : femaleText);
                dismissProgress();
            }

            @Override
            public void onFail(NetworkException e) {
                String message = e.getErrorMessage();

                // Falls back to a generic server-error text when the exception carries no message.
                message = StringUtils.isEmpty(message) ? FlutterMultiLangModel.getFormattedText("request_server_error", null) : message;

                T.showToast(activity, message);
                dismissProgress();
            }
        });
        request.setGender(gender);
        NetManager.getInstance().enqueue(request);
    }

    public void pickAvatar() {
        photoHelper.showSelectDialog(new SelectPhotoHelper.OnSelectListener() {
            @Override
            public void onSelected(File file) {
                uploadAvatar(file);
            }
        });

        // Logged as soon as the picker opens, whether or not an image is then chosen.
        TrackUtil.logReport("settings_personal_headpicture");
    }

    private void showEmptyNameDialog() {
        DialogFactory.createSimpleDialog(activity, null, FlutterMultiLangModel.getFormattedText("edit_colleague_info_5", null), FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
    }

    private void trackOperateEvent(String operate) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put(activity.getResources().getString(R.string.userinfo_operate_key), operate);
        TrackUtil.reportEventMap("settings_me_open_set", paramsMap);
    }

    /**
     * Two stages: AvatarManager audits the picked file first, and only if that succeeds does
     * ChangeUserPhotoRequest upload the same local file; the photo id it returns becomes the new
     * profile URL.
     */
    private void uploadAvatar(File file) {
        //确认更改

        String tip = FlutterMultiLangModel.getFormattedText("update_user_info", null);
        showProgress(tip);

        AvatarManager.getSharedInstance().requestAvatarAudit(file.getAbsolutePath(), "avatar", new AvatarManager.AvatarAuditCallback() {
            @Override
            public void onError(String errorMsg) {
                dismissProgress();
                T.showToast(activity, errorMsg);
            }

            @Override
            public void onSuccess(String imageUrl) {
                ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.Listener<String>() {
                    @Override
                    public void onSuccess(String photoId) {
                        //埋点
                        trackOperateEvent(activity.getResources().getString(R.string.userinfo_operate_icon));

                        //填充user头像(保存user信息之前设置)
                        if (user != null) {
                            // Me's photoUrl is set from the built URL before the user is saved, so
                            // both hold the same value.
                            user.profileImageUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(photoId, "");
                            Me.get().photoUrl = user.profileImageUrl;
                            UserPrefs.saveUser(user);

                            // Moves the picked file into the image cache directory under the
                            // MD5-based name generated from the new URL.
                            renameAvatarFile(user.profileImageUrl, file);

                            if (!activity.isFinishing()) {
                                String url = ImageUtils.getAvatarUrl(user.profileImageUrl);
                                ImageLoaderUtils.loadAvatarActivity(activity, url, pictureView, R.drawable.common_img_people);
                            }

                        }
                        // Runs even when user is null, in which case it stores Me's existing
                        // photoUrl again.
                        Me.putPhotoUrl(Me.get().photoUrl);

                        PersonDetail personDetail = Cache.getPersonDetailByPersonId(Me.get().id);
                        // Checks user as well, since the new URL is read from it.
                        if (personDetail != null && user != null) {
                            personDetail.photoUrl = user.profileImageUrl;
                            Cache.cachePersonDetail(personDetail);
                        }

                        // Sends the change on BusProvider, the default EventBus and the Flutter
                        // channel so each of those listeners can refresh.
                        BusProvider.post(new AvatarChangeEvent());
                        EventBus.getDefault().post(new AvatarChangeEvent());
                        ChannelManager.getInstance().sendDataEvent("updateAvatar", null);
                        dismissProgress();
                    }

                    @Override
                    public void onFail(NetworkException e) {
                        String message = e.getErrorMessage();

                        message = StringUtils.isEmpty(message) ? FlutterMultiLangModel.getFormattedText("request_server_error", null) : message;

                        T.showToast(activity, message);
                        dismissProgress();
                    }
                });

                // The token pair comes from UserPrefs and the open_eid from Me, so all three must
                // already be stored.
                request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), MelvenixConfiguration.envConfig, Me.get().open_eid, file.getAbsolutePath());
                NetManager.getInstance().enqueue(request);
            }
        });
    }

    private void updateUserNameRequest(final String nickName) {
        TrackUtil.logReport("settings_personal_name");

        showProgress(AndroidUtils.getStringRes(R.string.edit_colleague_info_3));

        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void obj) {
                // The progress dialog is dismissed before any state is written, unlike the gender
                // and avatar paths.
                dismissProgress();

                //埋点
                trackOperateEvent(activity.getResources().getString(R.string.userinfo_operate_name));

                //填充user昵称(保存user信息之前设置)
                if (user != null) {
                    // Set before saving so the stored user holds the new name.
                    user.userName = nickName;
                    UserPrefs.saveUserInfo(user);
                }

                Me.get().userName = nickName;
                // Also stores the name under this key in the SensitivePrefs store.
                SensitivePrefs.getStore().encode("xt_me_user_name", nickName);

                PersonDetail personDetail = Cache.getPersonDetailByPersonId(Me.get().id);
                if (personDetail != null) {
                    personDetail.userName = nickName;
                    Cache.cachePersonDetail(personDetail);
                }

                nameText.setText(nickName);
            }

            @Override
            protected void onFail(NetworkException e) {
                dismissProgress();

                // Shows the server message as it is, with no fallback text when it is empty.
                T.showToast(activity, e.getErrorMessage());
            }
        });

        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), MelvenixConfiguration.envConfig, nickName, Me.get().open_eid);
        NetManager.getInstance().enqueue(request);
    }

    private void renameAvatarFile(String url, File srcFile) {
        String name = new Md5FileNameGenerator().generate(url);
        File file = new File(YZJFileUtils.getImageCachePath(), name);
        // If File.renameTo fails, the picked file stays where it was.
        srcFile.renameTo(file);
    }
}
