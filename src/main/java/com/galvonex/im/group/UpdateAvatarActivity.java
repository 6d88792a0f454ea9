/*
 * Lets the user choose a group avatar from a grid built from member avatars, a local photo, or a
 * generated text avatar in a chosen colour, then returns it to the caller or uploads it. onCreate
 * loads the view model from the launching intent and restores a saved photo path. initView then
 * lets initAvatar pick the starting source before it wires the listeners. The name watcher, colour
 * chooser and member switch all lead to updateTextAvatar or loadMemberAvatars. Text avatars reach
 * the image view through the view model's observed bitmap, while photos and member grids are drawn
 * onto it directly. avatarFile and isPhotoAvatar are the shared state that saveAvatar reads to
 * decide what to commit, and generating a text avatar clears both.
 */
package com.galvonex.im.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.databinding.ActivityUpdateAvatarBinding;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.group.viewmodel.UpdateAvatarViewModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.AvatarUtil;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.helper.SelectPhotoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import transformations.MaskTransformation;
import transformations.internal.Utils;

public class UpdateAvatarActivity extends SwipeBackActivity {


    /**
     * Result extras written by finishWithResult; each result carries all four keys, with empty
     * strings for the parts that don't apply.
     */
    public static final String SUCCESS_SAVE_LOCAL_PATH_INTENT_KEY = "success_save_local_path_intent_key";
    public static final String CUSTOM_HEAD_URL_INTENT_KEY = "custom_head_url_intent_key";
    public static final String PHOTO_NAME_INTENT_KEY = "photo_name_intent_key";
    public static final String PHOTO_COLOR_INTENT_KEY = "photo_color_intent_key";
    private ActivityUpdateAvatarBinding binding;
    /**
     * Stands in each grid slot until its member avatar arrives; composeAvatar finds unfinished
     * slots by comparing references to this exact object.
     */
    private Bitmap placeholderBitmap;
    /**
     * Last partial grid built by composeAvatar, passed back into the next AvatarUtil.composeGrid
     * call while slots are still loading.
     */
    private Bitmap backgroundBitmap;
    /**
     * Finished member grid, kept so that turning the member switch on again reuses it instead of
     * reloading every URL.
     */
    private Bitmap compositeBitmap;
    private SelectPhotoHelper photoHelper;
    private UpdateAvatarViewModel viewModel;
    /**
     * True when the current avatar is a picked or restored local photo rather than text;
     * saveAvatar reads it only to choose the analytics label.
     */
    private boolean isPhotoAvatar;
    /**
     * 正在使用本地图片
     */
    private File avatarFile;
    private static final String TAG = "UpdateAvatarActivityN";

    /**
     * Resets the text input to empty with the first colour and shows the cover. Once the name
     * watcher is attached, the cleared text reaches generateTextAvatar, which resets the photo
     * fields, so callers must set those fields afterwards.
     */
    private void clearTextAvatar() {
        binding.nameEdit.setText("");
        binding.colorChooser.selectIndex(0);
        binding.inputCover.setVisibility(View.VISIBLE);
    }

    private void clearAvatarFile() {
        avatarFile = null;
        isPhotoAvatar = false;
    }

    /**
     * Member-avatar mode: greys out the text controls, blocks typing with TYPE_NULL and shows both
     * covers over the input, so taps land on the covers instead of the field.
     */
    private void applyLockedState() {
        int disableColor = SkinManager.INSTANCE.getColor(R.color.text_common_base_3);
        binding.textLabel.setTextColor(disableColor);
        binding.nameEdit.setTextColor(disableColor);
        binding.colorLabel.setTextColor(disableColor);
        binding.nameEdit.setInputType(InputType.TYPE_NULL);
        binding.colorChooser.setEnableChoose(false);
        binding.inputCover.setVisibility(View.VISIBLE);
        binding.disabledCover.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the member switch state and, when the switch is on, shows a toast saying text
     * avatars can't be used; click handlers use it as a guard.
     */
    private boolean isMemberAvatarChecked() {
        final boolean checked = binding.memberAvatarSwitch.isChecked();
        if (checked) {
            Toast.makeText(this, FlutterMultiLangModel.getFormattedText("group_header_text_avatar_use_tip_toast", null), Toast.LENGTH_SHORT).show();
        }
        return checked;
    }

    /**
     * Reverses applyLockedState: restores the normal colours and plain text input and hides both
     * covers.
     */
    private void applyUnlockedState() {
        int enableColor = SkinManager.INSTANCE.getColor(R.color.text_common_base_1);
        binding.textLabel.setTextColor(enableColor);
        binding.nameEdit.setTextColor(enableColor);
        binding.colorLabel.setTextColor(enableColor);
        binding.nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        binding.colorChooser.setEnableChoose(true);
        binding.inputCover.setVisibility(View.GONE);
        binding.disabledCover.setVisibility(View.GONE);
    }

    /**
     * Create-mode result for member avatars: every extra is empty.
     */
    private void finishWithEmptyResult() {
        finishWithLocalPath("");
    }
    private void initData() {
        photoHelper = new SelectPhotoHelper(this);
    }

    private void initView() {
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_people);
        // initAvatar runs before the watcher is attached, so text it restores into nameEdit does
        // not trigger onTextChanged or clear the photo fields.
        initAvatar();
        binding.nameEdit.addTextChangedListener(new TextWatcher() {

            // Parts of the current edit shared between the callback steps: the text kept before
            // and after the edit point, and the part of the insertion that passed the check.
            String prefix;
            String suffix;
            String accepted;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Splits the edit into kept text and newly added characters, trims the result until
            // AvatarUtil.getBreakIndex reports no break, and then either rewrites the field or
            // renders the avatar. Example: pasting "xyz" over the "a" in "ab" gives start 0,
            // before 1, count 3 and s "xyzb", so prefix is "x", suffix is "b" and bufAx is "yz".
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String bufAx = "";
                // Growing or equal-length edit: the first `before` inserted characters take the
                // place of the replaced ones and stay in prefix; only the extra count minus before
                // characters are checked.
                if (count >= before) {
                    prefix = s.subSequence(0, start + before).toString();
                    suffix = s.subSequence(start + count, s.length()).toString();
                    bufAx = s.subSequence(start + before, start + count).toString();
                } else {
                    // Shrinking edit: nothing is added, so prefix keeps the inserted characters
                    // and bufAx stays empty.
                    prefix = s.subSequence(0, start + count).toString();
                    suffix = s.subSequence(start + count, s.length()).toString();
                }

                accepted = "";
                String before_ = prefix + suffix;

                // If the text without the additions already breaks, it is cut at the break index,
                // and the suffix and any additions are dropped.
                int index = AvatarUtil.getBreakIndex(before_);
                if (index != -1) {
                    prefix = before_.substring(0, index);
                    suffix = "";
                } else {
                    if (!TextUtils.isEmpty(bufAx)) {
                        index = AvatarUtil.getBreakIndex(prefix);
                        if (index == -1) {
                            // Adds the inserted characters one at a time with the suffix in place.
                            // The first character that causes a break is removed, and every
                            // character after it is discarded. Typing "c" at the end of "ab" tests
                            // only "abc".
                            char[] addStr = bufAx.toCharArray();
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < addStr.length; i++) {
                                sb.append(addStr[i]);
                                index = AvatarUtil.getBreakIndex(prefix + sb + suffix);
                                if (index != -1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    break;
                                }
                            }
                            accepted = sb.toString();

                        } else {
                            // The prefix alone breaks, so it is cut there and the suffix and
                            // additions are dropped.
                            prefix = prefix.substring(0, index);
                            suffix = "";
                        }
                    }
                }

                // If trimming changed the text, setText fires this watcher again with the trimmed
                // text, and that second pass renders the avatar; the caret goes after the last
                // accepted character. Otherwise the text is final and is rendered now.
                String after_ = prefix + accepted + suffix;
                if (!after_.equals(s.toString())) {
                    binding.nameEdit.setText(after_);
                    binding.nameEdit.setSelection(prefix.length() + accepted.length());
                } else {
                    updateTextAvatar(after_);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cover shows whenever the field is empty, so a tap on the empty input reaches
                // the cover's listener.
                if (TextUtils.isEmpty(s.toString())) {
                    binding.inputCover.setVisibility(View.VISIBLE);
                } else {
                    binding.inputCover.setVisibility(View.GONE);
                }
            }
        });

        binding.nameEdit.setOnClickListener(v -> isMemberAvatarChecked());

        // A colour change re-renders the text avatar with the current name, and through
        // generateTextAvatar it also drops any chosen photo.
        binding.colorChooser.setChoseColorListener(color -> {
            Editable editable = binding.nameEdit.getText();
            updateTextAvatar(editable.toString());
        });


        // When the switch is on and a name exists, isMemberAvatarChecked has already shown its
        // toast and nothing more happens. In every other case the prompt to enter text is shown,
        // following the switch toast if the switch is on.
        binding.inputCover.setOnClickListener(v -> {
            Editable editable = binding.nameEdit.getText();
            if (isMemberAvatarChecked() && !TextUtils.isEmpty(editable.toString())) {
                return;
            }
            Toast.makeText(UpdateAvatarActivity.this, FlutterMultiLangModel.getFormattedText("group_header_input_customized_text", null), Toast.LENGTH_SHORT).show();
        });

        // Only text avatars come through this observed bitmap; photo and member images are set on
        // avatarImage directly.
        viewModel.getAvatarBitmap().observe(this, binding.avatarImage::setImageBitmap);

        // Switch on: lock the text controls and show the member grid, reusing the cached one if it
        // exists. Switch off: unlock and render the typed name, or the default name when the field
        // is empty.
        binding.memberAvatarSwitch.setOnClickListener(view -> {
            if (binding.memberAvatarSwitch.isChecked()) {
                applyLockedState();
                loadMemberAvatars(300);
            } else {
                applyUnlockedState();
                Editable editable = binding.nameEdit.getText();
                if (TextUtils.isEmpty(editable.toString())) {
                    binding.inputCover.setVisibility(View.VISIBLE);
                }
                updateTextAvatar(editable.toString());
            }

        });


        binding.selectPhotoButton.setOnClickListener(view -> pickPhoto());


        // If the field is still empty after initAvatar, show the cover and select the first
        // colour.
        Editable editable = binding.nameEdit.getText();
        if (TextUtils.isEmpty(editable.toString())) {
            binding.inputCover.setVisibility(View.VISIBLE);
            binding.colorChooser.selectIndex(0);
        }

    }

    private void pickPhoto() {
        // setPhotoAvatar is passed as the callback that receives the chosen File.
        photoHelper.showSelectDialog(UpdateAvatarActivity.this::setPhotoAvatar);
    }

    private void finishWithLocalPath(String localPath) {
        finishWithResult(localPath, "", "", "");
    }

    /**
     * Always sets RESULT_OK with all four extras and finishes.
     */
    private void finishWithResult(String localPath, String customHeadUrl, String photoName, String photoColor) {
        Intent intent = new Intent();
        intent.putExtra(SUCCESS_SAVE_LOCAL_PATH_INTENT_KEY, localPath);
        intent.putExtra(CUSTOM_HEAD_URL_INTENT_KEY, customHeadUrl);
        intent.putExtra(PHOTO_NAME_INTENT_KEY, photoName);
        intent.putExtra(PHOTO_COLOR_INTENT_KEY, photoColor);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Draws the member grid at the given pixel size. Every slot starts as placeholderBitmap and a
     * first composite is built; each Glide load then fills its slot and recomposes. Returns early
     * with the cached grid, or does nothing when the view model has no URL list.
     */
    private void loadMemberAvatars(int size) {
        if (compositeBitmap != null) {
            binding.avatarImage.setImageBitmap(compositeBitmap);
            return;
        }
        ArrayList<String> urls = viewModel.getHeaderUrls();
        if (urls == null) {
            return;
        }

        final Bitmap[] bitmaps = new Bitmap[urls.size()];
        Arrays.fill(bitmaps, placeholderBitmap);
        composeAvatar(bitmaps, size);
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // Copied into a final local so that each callback writes its own slot.
            final int index = i;

            RequestOptions requestOptions = new RequestOptions().centerCrop();

            Glide.with(this)
                    .asBitmap()
                    .load(UrlUtils.toGlideUrl(url))
                    .transition(new BitmapTransitionOptions().transition(android.R.anim.fade_in))
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bitmaps[index] = resource;
                            composeAvatar(bitmaps, size);
                        }
                    });
        }
    }

    /**
     * Chooses the starting avatar and the switch state, in this order: restored photo file, then
     * neither URL nor path (member grid or text), then header URL, then local path. customAvatar
     * ends false only for the member grid or for a header URL that Group.isCustomAvatar rejects,
     * and the switch is set to its opposite.
     */
    private void initAvatar() {
        // 优先从onSaveInstanceState恢复
        if (avatarFile != null && avatarFile.exists()) {
            AvatarUtil.loadAvatar(this, binding.avatarImage, avatarFile);
            binding.memberAvatarSwitch.setChecked(false);
            applyUnlockedState();
            clearTextAvatar();
            YZJLog.debug(TAG, "initAvatar: restored avatarFile from saved state: " + avatarFile.getAbsolutePath());
            return;
        }

        boolean customAvatar = true;
        if (TextUtils.isEmpty(viewModel.getInitHeaderUrl())
                && TextUtils.isEmpty(viewModel.getLocalImagePath())) {

            if (TextUtils.isEmpty(viewModel.getPhotoName())) {//没有自定义文字头像
                customAvatar = false;
                loadMemberAvatars(300);
            } else {//有自定义文字头像
                restoreTextAvatarState();
                updateTextAvatar(viewModel.getPhotoName());
            }
        } else {
            if (!TextUtils.isEmpty(viewModel.getInitHeaderUrl())) {
                // A custom URL with a saved name is treated as text and one without a name as a
                // photo; either way the URL image itself is shown, clipped by the round mask.
                customAvatar = Group.isCustomAvatar(viewModel.getInitHeaderUrl());
                if (customAvatar) {
                    restoreTextAvatarState();
                    // 有自定义头像链接，但没有自定义文字，说明是图片
                    if (TextUtils.isEmpty(viewModel.getPhotoName())) {
                        isPhotoAvatar = true;
                    }
                }

                // DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new MaskTransformation(this, R.drawable.tt_ic_round));
                Glide.with(this)
                        .load(UrlUtils.toGlideUrl(viewModel.getInitHeaderUrl()))
                        .apply(options)
                        .into(binding.avatarImage);
            } else if (!TextUtils.isEmpty(viewModel.getLocalImagePath())) {
                // An existing file with no saved name becomes the pending photo. A missing file
                // falls back to rendering the saved name, which also clears avatarFile.
                File file = new File(viewModel.getLocalImagePath());
                if (file.exists()) {
                    AvatarUtil.loadAvatar(UpdateAvatarActivity.this, binding.avatarImage, file);
                    if (TextUtils.isEmpty(viewModel.getPhotoName())) {
                        isPhotoAvatar = true;
                        avatarFile = file;
                    } else {
                        restoreTextAvatarState();
                    }
                } else {
                    updateTextAvatar(viewModel.getPhotoName());
                }
            } else {
                updateTextAvatar(viewModel.getPhotoName());
            }
        }

        // Non-custom sources lock the text controls; custom sources leave them as they are.
        binding.memberAvatarSwitch.setChecked(!customAvatar);
        if (!customAvatar) {
            applyLockedState();
        }
    }

    /**
     * Loads the saved name, truncated by AvatarUtil, and the saved colour into the controls
     * without rendering them; a missing colour falls back to the first swatch, and an empty name
     * only shows the cover.
     */
    private void restoreTextAvatarState() {
        if (TextUtils.isEmpty(viewModel.getPhotoName())) {
            binding.inputCover.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(viewModel.getPhotoColor())) {
            binding.colorChooser.selectColorByHex(viewModel.getPhotoColor());
        } else {
            binding.colorChooser.selectIndex(0);
        }
        binding.nameEdit.setText(AvatarUtil.getTruncatedText(viewModel.getPhotoName()));
    }


    /**
     * clearTextAvatar can reach generateTextAvatar through the watcher, which nulls avatarFile, so
     * the file is stored after that call. setChecked does not fire the switch's click listener.
     */
    private void setPhotoAvatar(File file) {
        applyUnlockedState();
        clearTextAvatar();
        isPhotoAvatar = true;
        avatarFile = file;
        AvatarUtil.loadAvatar(UpdateAvatarActivity.this, binding.avatarImage, file);
        binding.memberAvatarSwitch.setChecked(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_update_avatar);
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(UpdateAvatarViewModel.class);
        viewModel.loadFromIntent(getIntent());

        initActionBar(this);
        fullMyStatusBar();
        initData();
        // restoreSavedState must run before initView so that initAvatar sees the restored file;
        // the view model must already be loaded for the same reason.
        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState);
        }
        initView();
    }

    /**
     * Accepts the saved path only if the file still exists; otherwise the state stays as the
     * intent left it.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        String savedPath = savedInstanceState.getString("key_avatar_file_path");
        boolean savedIsPhotoAvatar = savedInstanceState.getBoolean("key_is_photo_avatar", false);
        if (!TextUtils.isEmpty(savedPath)) {
            File file = new File(savedPath);
            if (file.exists()) {
                avatarFile = file;
                isPhotoAvatar = savedIsPhotoAvatar;
                YZJLog.debug(TAG, "restoreSavedState: restored avatarFile = " + savedPath + ", isPhotoAvatar = " + savedIsPhotoAvatar);
            } else {
                YZJLog.warn(TAG, "restoreSavedState: saved file not exists: " + savedPath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach photoHelper; cancelled ones are ignored here.
        if (resultCode == RESULT_OK) {
            photoHelper.onActivityResult(requestCode, data);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("group_header_update_avatar", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("ext_text_done", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAvatar();
            }
        });
    }

    /**
     * Commits the chosen avatar. Without a group id, member and photo choices finish at once. With
     * one, member mode calls uploadGroupHeader and photo mode uploads a thumbnail. Text falls
     * through: an unchanged name and colour just finish, a blank name is rejected, and otherwise
     * the view model's bitmap is written on an IO thread and then returned or uploaded.
     */
    private void saveAvatar() {
        boolean isUserAvatar = binding.memberAvatarSwitch.isChecked();
        //神策埋点
        if (isUserAvatar) {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewModel.getGroupId(), "群头像","群成员头像");
        } else if (isPhotoAvatar || avatarFile != null) {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewModel.getGroupId(), "群头像","本地图片");
        } else {
            SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewModel.getGroupId(), "群头像","自定义文字头像");
        }
        String photoName = binding.nameEdit.getText().toString();
        String photoColor = binding.colorChooser.getCurrentSelectColorString();
        if (TextUtils.isEmpty(viewModel.getGroupId())) {//create
            if (isUserAvatar) {
                finishWithEmptyResult();
                return;
            } else if (avatarFile != null) {
                finishWithLocalPath(avatarFile.getAbsolutePath());
                return;
            }
        } else if (!TextUtils.isEmpty(viewModel.getGroupId())) {//群聊编辑头像
            if (isUserAvatar) {
                LoadingDialog.getInstance().showLoading(this, null, true, true);
                viewModel.uploadGroupHeader(viewModel.getGroupId(), "", photoName, photoColor, new UpdateAvatarViewModel.UploadAvatarListener() {
                    @Override
                    public void onUploadResult(boolean success, String message) {
                        LoadingDialog.getInstance().dismissLoading();
                        if (success) {
                            // The upload message is returned as the custom head URL, with an empty
                            // local path.
                            finishWithResult("", message, "", "");
                        } else {
                            Toast.makeText(UpdateAvatarActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            } else if (avatarFile != null) {
                // Uploads the path returned by ImageUtils.getThumbnailPathWithSize for size 300
                // instead of the picked file's own path.
                String savePath = ImageUtils.getThumbnailPathWithSize(avatarFile.getAbsolutePath(), 300);
                uploadLocalAvatar(savePath, "", "");
                return;
            }
        }
        // If the name and colour match the initial ones, the screen finishes without setResult, so
        // the caller gets the default cancelled result. A null initial name never matches.
        if (photoName.equals(viewModel.getPhotoName()) && photoColor.equals(viewModel.getPhotoColor())) {
            finish();
            return;
        }
        // Whitespace-only names count as empty.
        if (TextUtils.isEmpty(photoName.trim())) {
            YZJLog.logSilent(TAG, "文字头像文本为空");
            Toast.makeText(UpdateAvatarActivity.this, FlutterMultiLangModel.getFormattedText("group_header_input_customized_text", null), Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.getInstance().showLoading(this, null, true, true);

        OCDThreadUtils.INSTANCE.getIoExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Saves the last rendered text avatar under the image message folder, in a file
                // named after the current millisecond.
                Bitmap bitmap = viewModel.getAvatarBitmap().getValue();
                String imagePath = YZJFileUtils.getImageMsgPath();
                String fileName = System.currentTimeMillis() + ".jpg";
                if (com.melvenix.android.util.ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imagePath + fileName, 90)) {
                    // The dialog, finish and upload calls are made back on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In edit mode the loading dialog stays up; uploadLocalAvatar shows it
                            // again and dismisses it when the upload reports back.
                            if (TextUtils.isEmpty(viewModel.getGroupId())) {
                                LoadingDialog.getInstance().dismissLoading();
                                finishWithResult(imagePath + fileName, "", photoName, photoColor);
                            } else {
                                uploadLocalAvatar(imagePath + fileName, photoName, photoColor);
                            }
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UpdateAvatarActivity.this, FlutterMultiLangModel.getFormattedText("ext_saved_failed", null), Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
            }
        });

    }

    private void updateTextAvatar(String text) {
        int selectColor = binding.colorChooser.getCurrentSelectColor();
        // A colour value of 0 is treated as no selection and replaced by the first swatch before
        // rendering.
        if (selectColor == 0) {
            binding.colorChooser.selectIndex(0);
            selectColor = binding.colorChooser.getCurrentSelectColor();
        }

        generateTextAvatar(text, selectColor);
    }

    /**
     * Launch entry point. These extra keys are separate from the result keys, and onCreate passes
     * the launching intent to viewModel.loadFromIntent.
     */
    public static void startForResult(Activity activity, int requestCode, String groupId, String photoName, String photoColor,
                                      String initHeaderUrl, String localImagePath, ArrayList<String> headerUrls) {
        Intent intent = new Intent(activity, UpdateAvatarActivity.class);
        intent.putExtra("group_id_intent_key", groupId);
        intent.putExtra("group_photo_name_intent_key", photoName);
        intent.putExtra("group_photo_color_intent_key", photoColor);
        intent.putExtra("init_header_url_intent_key", initHeaderUrl);
        intent.putExtra("local_image_path_intent_key", localImagePath);
        intent.putStringArrayListExtra("header_urls_intent_key", headerUrls);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Empty names render the default group name text. Posting the bitmap to the view model updates
     * avatarImage through the observer, and clearing the file makes text the pending choice.
     */
    private void generateTextAvatar(String photoName, int selectColor) {
        Bitmap bitmap = AvatarUtil.createTextAvatar(this,
                TextUtils.isEmpty(photoName) ? FlutterMultiLangModel.getFormattedText("group_header_default_group_name_text", null) : photoName,
                selectColor, selectColor);
        viewModel.setAvatarBitmap(bitmap);
        clearAvatarFile();
    }

    /**
     * Builds the grid under a round mask tinted with chat_bg_new. The result is shown and cached
     * in compositeBitmap only when no slot still holds placeholderBitmap; otherwise it is kept as
     * the background for the next pass. An empty array never counts as loaded, so nothing is shown
     * for it.
     */
    private void composeAvatar(Bitmap[] bitmaps, int size) {
        Drawable mask = Utils.getMaskDrawable(this, R.drawable.tt_ic_round);
        mask.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.chat_bg_new), PorterDuff.Mode.SRC_ATOP));
        Bitmap avatar = AvatarUtil.composeGrid(bitmaps, backgroundBitmap, mask, size);
        // 所有成员头像都已加载完成时才显示并缓存
        boolean allLoaded = bitmaps.length > 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == placeholderBitmap) {
                allLoaded = false;
                break;
            }
        }
        if (allLoaded) {
            binding.avatarImage.setImageBitmap(avatar);
            compositeBitmap = avatar;
        } else {
            backgroundBitmap = avatar;
        }
    }

    /**
     * On success it finishes with the uploaded path and returns the server message as the custom
     * head URL. On failure it keeps the screen open and shows the message.
     */
    private void uploadLocalAvatar(String savePath, String photoName, String photoColor) {
        LoadingDialog.getInstance().showLoading(this, null, true, true);
        viewModel.auditAndUploadAvatar(savePath, photoName, photoColor, new UpdateAvatarViewModel.UploadAvatarListener() {
            @Override
            public void onUploadResult(boolean success, String message) {
                LoadingDialog.getInstance().dismissLoading();
                if (success) {
                    finishWithResult(savePath, message, photoName, photoColor);
                } else {
                    Toast.makeText(UpdateAvatarActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only an existing photo file is saved; initAvatar rebuilds the text and member states from
     * the view model.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (avatarFile != null && avatarFile.exists()) {
            outState.putString("key_avatar_file_path", avatarFile.getAbsolutePath());
            outState.putBoolean("key_is_photo_avatar", isPhotoAvatar);
            YZJLog.debug(TAG, "onSaveInstanceState: saved avatarFile = " + avatarFile.getAbsolutePath()
                    + ", isPhotoAvatar = " + isPhotoAvatar);
        }
    }
}
