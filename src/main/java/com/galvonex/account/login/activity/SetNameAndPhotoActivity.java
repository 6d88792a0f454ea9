/*
 * Lets the user set a display name and an avatar. The confirm button and the title-bar button both
 * call validatePhoneOrCode, which sends ChangeUserNameRequest for a non-blank name. On success it
 * updates the cached user and Me, returns RESULT_OK and finishes. Tapping the photo offers camera
 * or gallery. Either result is prepared in a TaskManager task and then cropped into photoFile, and
 * the crop result goes to updateUserIcon, which previews the file, uploads it and saves the
 * returned URL. photoFile is shared by these steps and kept in instance state so it survives
 * recreation while the camera or crop screen is open.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.galvonex.account.login.dao.LoginUserDaoHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.io.IOException;

public class SetNameAndPhotoActivity extends SwipeBackActivity {
    private EditText nameInput;
    private ImageView photoView;
    private String avatarUrl;
    private String userName;
    private View rootView;
    private Button confirmButton;
    /**
     * Request codes that tell onActivityResult which of the three external flows, pick, camera or
     * crop, has returned.
     */
    private final int requestPickPicture = 0, requestTakePhoto = 1,
            requestCropPhoto = 2;
    /**
     * Current target file: first the camera's output, then the crop's output; each createFilePhoto
     * call points it at a new file.
     */
    File photoFile;
    private ShellContextParamsModule contextParams = ShellContextParamsModule.getInstance();

    /**
     * 调用系统相机
     */
    private void startCamera() {
        // A fresh empty file is created first so the camera writes into a new path.
        createFilePhoto();
        Utils.startCamera(SetNameAndPhotoActivity.this, requestTakePhoto, photoFile);
    }

    /**
     * 从相册获取图片getPicFromContent
     */
    private void getPicFromContent() {
        // If no pick intent can be built, nothing is started and the tap has no effect.
        Intent localIntent = Utils.buildPickImageIntent(this);
        if (localIntent != null) {
            startActivityForResult(localIntent, requestPickPicture);
        }
    }

    /**
     * The text is trimmed first, so input made only of spaces counts as empty.
     */
    protected boolean isInputEmpty(EditText inputText) {
        String input = inputText.getText().toString().trim();
        if (input == null || input.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds a new name from createImageName, deletes any file already at that path and creates it
     * empty; the field then refers only to this new file.
     */
    public void createFilePhoto() {
        photoFile = new File(YZJFileUtils.getImagesPath(), CommonFileUtils.createImageName(null));
        if (photoFile.exists()) {
            photoFile.delete();
        }
        try {
            photoFile.createNewFile();
        } catch (IOException e) {
        }
    }

    protected void initLayout() {
        rootView = findViewById(R.id.root_view);
        nameInput = (EditText) findViewById(R.id.inputPassword);
        photoView = (ImageView) findViewById(R.id.photo);
        confirmButton = (Button) findViewById(R.id.finish_person_info_confirm);
        // Both values come from intent extras read in onCreate; an empty URL leaves the layout's
        // default image in place.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderUtils.loadPlaceholderImage(this, ImageUtils.getAvatarUrl(avatarUrl), photoView);
        }
        if (!TextUtils.isEmpty(userName)) {
            nameInput.setText(userName);
            DeviceTool.moveCursorToEnd(nameInput);
        }
    }

    protected void initListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(SetNameAndPhotoActivity.this);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 opens the camera and item 1 the gallery; item 2, cancel, matches no case
                // and simply dismisses the dialog.
                AlertDialog.Builder builder = new HookAlertDialog.Builder(
                        SetNameAndPhotoActivity.this);
                String[] items = {
                        AndroidUtils.getStringRes(R.string.multexpression_item_camera),
                        AndroidUtils.getStringRes(R.string.contact_choose_picture),
                        AndroidUtils.getStringRes(R.string.cancel)
                };
                builder.setTitle(AndroidUtils.getStringRes(R.string.ext_173))
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        startCamera();
                                        break;
                                    case 1:
                                        getPicFromContent();
                                        break;
                                }

                            }
                        });
                builder.create().show();
                // The event is reported when the dialog opens, whatever the user then picks.
                TrackUtil.reportSimpleEvent("settings_personal_headpicture");
            }
        });
        DeviceTool.setupScrollView((ScrollView) findViewById(R.id.setting_photoname_scroll));

        // Routes to the same validation as the title-bar button, which initTitleBar hides with
        // GONE.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePhoneOrCode();

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AndroidUtils.getStringRes(R.string.add_person_info));
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setRightBtnText(AndroidUtils.getStringRes(R.string.act_enterprise_auth_input_btn_next_text));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePhoneOrCode();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result that is not OK is dropped for all three flows, so a cancelled crop keeps the
        // current avatar.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode == requestPickPicture) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked URI is kept in a field because the task's onSuccess reads it later.
                // The background step only prepares a fresh output file, and the crop then reads
                // from the picked URI and writes into photoFile.
                pendingImageUri = intent.getData();
                TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void onFail(Object object, AbsException exception) {
                    }

                    @Override
                    public void run(Object object) throws AbsException {
                        createFilePhoto();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        Intent localIntent = Utils.buildCropIntent(getApplicationContext(), photoFile, pendingImageUri, false);
                        startActivityForResult(localIntent, requestCropPhoto);
                    }
                });
            }
        } else if (requestCode == requestTakePhoto) {
            if (resultCode == Activity.RESULT_OK) {
                // Camera flow: the captured file is compressed and renamed with ".tmp" appended,
                // for example x.jpg to x.jpg.tmp. createFilePhoto then makes a new photoFile, so
                // the crop reads the .tmp copy and writes into a different file.
                TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
                    File tempFile = null;

                    @Override
                    public void onFail(Object object, AbsException exception) {
                    }

                    @Override
                    public void run(Object object) throws AbsException {
                        compressImage(photoFile);
                        tempFile = new File(photoFile.getAbsolutePath() + ".tmp");
                        photoFile.renameTo(tempFile);
                        createFilePhoto();

                    }

                    @Override
                    public void onSuccess(Object Object) {
                        if (SetNameAndPhotoActivity.this == null || isFinishing()) {
                            return;
                        }
                        // FileProvider only resolves this authority if a provider with the same
                        // authority is declared for the app.
                        Uri uri = FileProvider.getUriForFile(SetNameAndPhotoActivity.this, "com.ocrm.im.fileprovider", tempFile);
                        Intent localIntent = Utils.buildCropIntent(getApplicationContext(), photoFile, uri, true);
                        startActivityForResult(localIntent, requestCropPhoto);
                    }
                });
            }

        } else if (requestCode == requestCropPhoto) {
            // After a crop, photoFile is the crop's output, so it is uploaded as is.
            if (resultCode == Activity.RESULT_OK && photoFile != null) {
                updateUserIcon(photoFile);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_photoname);
        initActionBar(this);
        avatarUrl = getIntent().getStringExtra("BUNDLE_AVATAR_URL");
        userName = getIntent().getStringExtra("BUNDLE_USERNAME");
        // Restores the target path when the activity is recreated, for example while the external
        // camera or crop screen was in front, so the returning result can find the file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        initLayout();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * Returns silently on null; otherwise passes the file's absolute path to
     * ImageUtils.compressImage.
     */
    private void compressImage(File targetFile) {
        if (targetFile == null)
            return;
        ImageUtils.compressImage(targetFile.getAbsolutePath(), null);
    }

    /**
     * Holds the gallery pick's URI between onActivityResult and the task's onSuccess.
     */
    private Uri pendingImageUri = null;

    /**
     * Shows the local file immediately, then uploads it with the user's token pair, the
     * environment config and open_eid.
     */
    public void updateUserIcon(File targetPicFile) {
        ImageLoaderUtils.loadImageSized(this, targetPicFile.getAbsolutePath(),
                photoView, R.drawable.common_img_people, true);
        ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.Listener<String>() {
            @Override
            protected boolean handledBefore() {
                return isFinishing();
            }

            @Override
            protected void onSuccess(String imageUrl) {
                // A null URL leaves the local preview and saves nothing.
                if (imageUrl != null) {
                    String icon = ImageUtils.getAvatarUrl(imageUrl);
                    User savedUser = UserPrefs.getUser();
                    // The raw URL is saved to both UserPrefs and the local login-user DAO, while
                    // the displayed image uses the form returned by getAvatarUrl.
                    savedUser.profileImageUrl = imageUrl;
                    UserPrefs.saveUser(savedUser);
                    LoginUserDaoHelper helper = new LoginUserDaoHelper();
                    helper.updateAvatar(savedUser.id, savedUser.profileImageUrl);
                    ImageLoaderUtils.loadImageSized(com.galvonex.account.login.activity.SetNameAndPhotoActivity.this, icon, photoView, R.drawable.common_img_people, false);
                }

            }

            @Override
            protected void onFail(NetworkException e) {
                // A blank server message is replaced by the generic server-error string, and
                // loading "" puts the placeholder back in place of the local preview.
                String msg = e.getErrorMessage();
                if (StringUtils.isBlank(msg)) {
                    msg = AndroidUtils.getStringRes(R.string.request_server_error);
                }
                T.showToast(com.galvonex.account.login.activity.SetNameAndPhotoActivity.this, msg);
                ImageLoaderUtils.loadImageSized(com.galvonex.account.login.activity.SetNameAndPhotoActivity.this, "", photoView, R.drawable.common_img_people, false);
            }
        });
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), MelvenixConfiguration.envConfig, Me.get().open_eid, targetPicFile.getAbsolutePath());
        NetManager.getInstance().enqueue(request);
    }

    /**
     * On success the name is written to UserPrefs.getUser() and Me, RESULT_OK goes to the caller
     * and the screen closes; on failure it stays open and shows the server message.
     */
    public void updateUserName(String userName1) {
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void o) {
                UserPrefs.getUser().screenName = userName1;
                Me.get().name = userName1;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                T.showToast(SetNameAndPhotoActivity.this, e.getErrorMessage());
            }
        });
        request.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), MelvenixConfiguration.envConfig, userName1, Me.get().open_eid);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * A blank name only toasts; otherwise the trimmed text is sent, so "  Ann " is sent as "Ann".
     */
    public void validatePhoneOrCode() {
        if (isInputEmpty(nameInput)) {
            T.showToast(this,
                    AndroidUtils.getStringRes(R.string.edit_colleague_info_4));

        } else {
            updateUserName(nameInput.getText().toString().trim());
        }

    }


}
