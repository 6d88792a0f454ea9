/*
 * A full-screen player shows a recorded or received video on a SurfaceView, driven by the intent
 * extras that the static start methods write. When the surface is created it either shows send and
 * retake controls (re-send mode) or finds a local file, falling back to loading the preview image
 * and downloading the video, then builds a MediaPlayer, fits the surface to the video's aspect
 * ratio and starts playback. A Handler reposts a runnable every 500 ms to move the seek bar and
 * time label while the player plays, and pause, stop, completion and surface teardown remove it.
 * The finished flag lets deleteAndExit, setResultAndFinish and close act only once. Opening and
 * saving are also logged to a server request, and failed log payloads are stored in preferences.
 */
package com.galvonex.camera.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.biz.mediastudio.R;
import com.galvonex.camera.business.request.UploadVideoFileTransRequest;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.ui.widget.MsLoadingCircleView;
import com.galvonex.camera.util.MediaOp;
import com.galvonex.common.util.FileUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DownloadRangeRequest;
import com.galvonex.utils.CommonFileUtils;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own surface callback, seek bar listener and long-click listener, so every
 * player and UI event ends up in the methods below and shares the fields declared here.
 */
public class CompleteVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, View.OnLongClickListener {

    private MediaPlayer mediaPlayer;
    private Bitmap previewBitmap;
    /**
     * Set true only after prepare() returns without an exception; updateVideoInfo and startVideo
     * check it, so a failed setDataSource or prepare leaves a player object that is never started.
     */
    private boolean prepared;
    /**
     * True between onStart and onStop; when a download finishes, this decides between starting
     * playback and only resetting the player UI.
     */
    private boolean started = false;
    /**
     * Guard shared by deleteAndExit, setResultAndFinish and close, so only the first of them
     * deletes, sets a result or finishes; later calls return at once.
     */
    private boolean finished = false;
    /**
     * playing and paused are kept together by startVideo, the completion handler and
     * resetPlayerUi; paused is flipped by the play button and surface taps to choose between pause
     * and resume.
     */
    boolean playing = false;
    boolean paused = false;
    String durationText;
    private String currentTimeText;
    /**
     * Whole seconds from getDuration()/1000, also used as the seek bar maximum; for example 65 400
     * ms gives 65.
     */
    private int durationSeconds;
    private String previewUrl;
    /**
     * Playback position in milliseconds, saved in surfaceDestroyed; startVideo seeks to it once
     * after starting and then clears it to 0.
     */
    private int resumePosition;
    /**
     * Captured only the first time the surface is created, because adjustVideoLayout later shrinks
     * the SurfaceView to the video's aspect ratio and a recreated surface would report that
     * smaller size.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private AudioManager audioManager;

    private KdFileInfo fileInfo;
    private DialogBottom bottomDialog;

    /**
     * RE_SEND_VIDEO_TYPE shows send and retake controls and deletes the file on back or retake;
     * PLAY_TYPE shows the close button and plays a local or downloaded video.
     */
    public static final int RE_SEND_VIDEO_TYPE = 0;
    public static final int PLAY_TYPE = 1;

    /**
     * Static, so the value is shared by every instance; it is one of the two conditions that let
     * the long-press menu save the video.
     */
    public static boolean hasSaveMediaLocalPermission = true;
    /**
     * 本地路径
     */
    private String localPath;
    /**
     * Falls back to PLAY_TYPE when the intent has no play type extra.
     */
    private int playType = PLAY_TYPE;
    /**
     * Request handle returned by NetManager.enqueue; non-null while a download is running, which
     * stops downloadVideo from enqueueing a second request and lets close cancel it.
     */
    private String downloadTask = null;

    // views
    private View videoTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView rephotographText;
    private TextView useText;
    private SurfaceView surfaceView;
    private ImageView previewImage;
    private ImageView playImage;
    private SurfaceHolder surfaceHolder;
    private View closeButton;
    private MsLoadingCircleView loadingView;
    private View bottomBar;
    private SeekBar seekBar;

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);
        UIutils.setTranslucentNavigation(this);
        // Extras are read before initViews because it shows durationText and currentTimeText and
        // builds the thumbnail from localPath; the surface callback is added last so
        // surfaceCreated finds views and extras ready.
        bindViews();
        readIntentExtras();
        initViews();
        setupSurfaceHolder();

        // Logs this view with type 3; the save path in the long-press menu logs the same file with
        // type 2.
        uploadFilePreviewLog(fileInfo, previewUrl, 3);
    }

    private void bindViews() {
        videoTimeLayout = findViewById(R.id.rl_video_time);
        startTimeText = findViewById(R.id.tv_video_start_time);
        endTimeText = findViewById(R.id.tv_video_end_time);
        rephotographText = findViewById(R.id.tv_rephotograph);
        useText = findViewById(R.id.tv_video_use);
        surfaceView = findViewById(R.id.surface_play);
        previewImage = findViewById(R.id.iv_preview_bitmap);
        playImage = findViewById(R.id.iv_play_video);
        closeButton = findViewById(R.id.fl_close);
        loadingView = findViewById(R.id.loading_circle_view);
        bottomBar = findViewById(R.id.bottom_bar);
        seekBar = (SeekBar) findViewById(R.id.sb_video_play);
        seekBar.setSplitTrack(false);

        // Only the SurfaceView gets this listener; onLongClick still checks the view before
        // opening the save menu.
        surfaceView.setOnLongClickListener(this);

        useText.setText(FlutterMultiLangModel.getFormattedText("send", null));
        rephotographText.setText(FlutterMultiLangModel.getFormattedText("ms_retake", null));
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        localPath = intent.getStringExtra("intent_local_path_of_video");
        // Size from the caller; updateVideoInfo replaces it with the file's length once the player
        // is prepared, and onVideoUseClick reads whichever value is current.
        fileSize = intent.getLongExtra("intent_the_size_of_video", 0l);
        durationText = intent.getStringExtra("intent_the_time_of_video");
        playType = intent.getIntExtra("video_play_type", PLAY_TYPE);
        previewUrl = intent.getStringExtra("intent_the_url_of_preview");
        fileInfo = (KdFileInfo) intent.getSerializableExtra("intent_the_kdfileinfo_of_video");
        closeSound = intent.getBooleanExtra("intent_the_close_sound", false);
        // Starts the elapsed time label at zero seconds, shown as "00:00".
        currentTimeText = formatVideoDuration(0);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    private void setupSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Progress poller: while the player is playing it converts the position to whole seconds, for
     * example 7 800 ms to 7 and "00:07", for the label and seek bar.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition() / 1000;
                updateCurrentTime(position);
                seekBar.setProgress(position);
            }

            // Reposts itself even when the player is not playing, so the loop stops only when
            // removeCallbacks is called on the handler.
            handler.postDelayed(progressRunnable, 500);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the progress runnable runs
     * on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    MyRunnable progressRunnable = new MyRunnable();
    long fileSize;
    /**
     * When true, startPlayback sets both channel volumes to 0, so the video plays muted.
     */
    private boolean closeSound = false;

    /**
     * Same as the overload below with sound left on.
     */
    public static void startWithPlayKdFileInfo(Activity activity, KdFileInfo fileInfo, String durationText, String fileSize, String previewUrl) {
        startWithPlayKdFileInfo(activity, fileInfo, durationText, fileSize, previewUrl, false);
    }

    /**
     * Passes no local path, so loadPreviewImage must find the file from the file info or download
     * it; Long.valueOf throws NumberFormatException if fileSize is not a decimal number.
     */
    public static void startWithPlayKdFileInfo(Activity activity, KdFileInfo fileInfo, String durationText, String fileSize, String previewUrl, boolean closeSound) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_the_kdfileinfo_of_video", fileInfo);
        bundle.putString("intent_the_time_of_video", durationText);
        bundle.putLong("intent_the_size_of_video", Long.valueOf(fileSize));
        bundle.putString("intent_the_url_of_preview", previewUrl);
        bundle.putInt("video_play_type", PLAY_TYPE);
        bundle.putBoolean("intent_the_close_sound", closeSound);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Plays an existing local file; the size string must parse as a long, or Long.parseLong throws
     * before the activity starts.
     */
    public static void startWithLocalPath(Activity activity, String durationText, String fileSize, String previewUrl, String localPath, boolean closeSound) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_the_time_of_video", durationText);
        bundle.putLong("intent_the_size_of_video", Long.parseLong(fileSize));
        bundle.putString("intent_the_url_of_preview", previewUrl);
        bundle.putString("intent_local_path_of_video", localPath);
        bundle.putInt("video_play_type", PLAY_TYPE);
        bundle.putBoolean("intent_the_close_sound", closeSound);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Reads size and duration from the file itself and sends no preview URL or sound flag, so
     * closeSound stays false and previewUrl is null in the started activity.
     */
    public static void startWithPlayFromJSBridge(Activity activity, String videoPath, int videoPlayType) {
        long fileSize = FileUtils.getFileSize(videoPath);
        long durationTime = FileUtils.getVideoDuration(videoPath);
        String durationText = formatVideoDuration(durationTime);
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra("intent_local_path_of_video", videoPath);
        intent.putExtra("intent_the_time_of_video", durationText);
        intent.putExtra("intent_the_size_of_video", fileSize);
        intent.putExtra("video_play_type", videoPlayType);
        activity.startActivity(intent);
    }

    /**
     * Starts re-send mode for a result; setResultAndFinish returns the chosen path under
     * "intent_galley_path_of_video" with RESULT_OK.
     */
    public static void startWithRePhotoForResult(Activity activity, String localPath, String durationText, long fileSize, int requestDoPhotoCode) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra("intent_local_path_of_video", localPath);
        intent.putExtra("intent_the_time_of_video", durationText);
        intent.putExtra("intent_the_size_of_video", fileSize);
        intent.putExtra("video_play_type", RE_SEND_VIDEO_TYPE);
        activity.startActivityForResult(intent, requestDoPhotoCode);
    }

    /**
     * Resolves what to play in order: the local path extra, then MediaOp.getLocalFilePath for the
     * file info, and last the preview image followed by a download; the download starts whether
     * the image loads or fails.
     */
    private void loadPreviewImage() {
        playImage.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        useText.setVisibility(View.GONE);
        rephotographText.setVisibility(View.GONE);
        if (StringUtils.isEmpty(localPath)) {
            String backup = MediaOp.getLocalFilePath(fileInfo);
            if (!MediaOp.isBlank(backup)) {
                localPath = backup;
                startPlayback();
            } else {
                // Hidden until the preview image finishes loading, so a failed load never shows
                // the placeholder over the surface.
                previewImage.setVisibility(View.GONE);
                ImageLoaderUtils.loadWithSimpleListener(this, previewUrl, previewImage, R.drawable.dm_btn_tag_pic, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        // The download does not depend on the preview image; a failed image load
                        // still fetches the video.
                        downloadVideo();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        previewImage.setVisibility(View.VISIBLE);
                        downloadVideo();
                    }
                });
            }
        } else {
            startPlayback();
        }
    }

    /**
     * Re-send mode: the close button is swapped for send and retake, and playback waits for the
     * play button.
     */
    private void showRetakeControls() {
        closeButton.setVisibility(View.GONE);
        useText.setVisibility(View.VISIBLE);
        rephotographText.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the recorded file at localPath and releases the player; reached through pauseAndExit
     * from back in re-send mode and from retake.
     */
    private void deleteAndExit() {
        if (finished) return;
        finished = true;
        FileUtils.deleteFile(localPath);
        releaseMediaPlayer();
        finish();
    }

    /**
     * The thumbnail is written beside the video by swapping ".mp4" for ".jpg", for example
     * /v/rec.mp4 to /v/rec.jpg, while the result carries tempFilePath, which may be an export
     * copy.
     */
    private void setResultAndFinish(String tempFilePath) {
        if (finished) return;
        finished = true;

        String imagePath = localPath.replace(".mp4", ".jpg");
        MediaOp.writeBitmapToFile(MediaOp.isWifiConnected(), previewBitmap, imagePath);

        Intent data = new Intent();
        data.putExtra("intent_galley_path_of_video", tempFilePath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * ThumbnailUtils returns null when no frame can be read; exceptions are treated the same, and
     * the preview image then keeps whatever it already shows. sendVideo reuses this bitmap.
     */
    public void initPreviewBitmap() {
        try {
            previewBitmap = ThumbnailUtils.createVideoThumbnail(localPath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            previewBitmap = null;
        }

        if (previewBitmap != null) {
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.setImageBitmap(previewBitmap);
        }
    }

    /**
     * Clears the field after dismissing, so the next long press builds a new dialog.
     */
    private void dismissBottomDialog() {
        if (bottomDialog != null) {
            if (bottomDialog.isShowing())
                bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * Sets the bottom bar's margin to the system bottom inset, for example 48 px for a 48 px
     * navigation bar, and returns the insets unconsumed so other views still receive them.
     */
    private void setupWindowInsets() {
        // 底部控制区域适配底部导航条高度（底部全面屏适配）
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (bottomBar == null) return insets;
                int bottomInset = insets.getSystemWindowInsetBottom();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                layoutParams.bottomMargin = bottomInset;
                return insets;
            }
        });
    }

    /**
     * Shows the preview image and the time row with "00:00" and the caller's duration text before
     * any player exists.
     */
    public void initViews() {
        previewImage.setVisibility(View.VISIBLE);
        videoTimeLayout.setVisibility(View.VISIBLE);
        endTimeText.setText(durationText);
        startTimeText.setText(currentTimeText);
        seekBar.setOnSeekBarChangeListener(this);
        setupWindowInsets();
        initPreviewBitmap();
    }

    /**
     * Stops rather than pauses, cancels a running download and gives up audio focus; it does not
     * delete the file, and the player is released later in surfaceDestroyed or onDestroy.
     */
    public void close() {
        if (finished) return;
        finished = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playImage.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.stop();
            handler.removeCallbacks(progressRunnable);
        }
        if (downloadTask != null) {
            NetManager.getInstance().cancelRequest(downloadTask);
        }
        audioManager.abandonAudioFocus(null);
        finish();
    }

    /**
     * Back in re-send mode discards the recording; in play mode it only closes.
     */
    public void onBackBtnClick() {
        if (playType == RE_SEND_VIDEO_TYPE) {
            pauseAndExit();
        } else {
            close();
        }
    }

    private void pauseAndExit() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playImage.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
        }
        deleteAndExit();
    }

    public void onClickClose(View view) {
        onBackBtnClick();
    }

    /**
     * The player is released before the permission request, so if sending is denied a later play
     * tap builds a fresh player through startPlayback.
     */
    @SuppressLint("MissingPermission")
    private void sendVideo() {
        releaseMediaPlayer();
        //对于视频的权限申请
        requestStoragePermission(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                String path = localPath;
                // A copy is made only in re-send mode, when the file exists and the saved video
                // preference is "1"; otherwise the original localPath is returned.
                if (playType == RE_SEND_VIDEO_TYPE && FileUtils.isFileExists(localPath) && "1".equals(MMkvUtil.getVideoSaveStatus(CompleteVideoActivity.this))) {
                    path = MediaOp.copyToExportFile(localPath);
                }
                // A thumbnail is required to send: it is created again if missing, and if it is
                // still null a toast is shown and the activity stays open.
                if (previewBitmap != null) {
                    setResultAndFinish(path);
                } else {
                    try {
                        previewBitmap = ThumbnailUtils.createVideoThumbnail(localPath,
                                MediaStore.Video.Thumbnails.MINI_KIND);
                    } catch (Exception e) {
                    }

                    if (previewBitmap != null) {
                        setResultAndFinish(path);
                    } else {
                        ToastUtils.showShortToastText(CompleteVideoActivity.this, FlutterMultiLangModel.getFormattedText("ms_file_send_error", null));
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        }, TTPermissionUtils.FileType.IMAGE_AND_VIDEO);
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == surfaceView) {
            onLongClickVideo();
        }
        return false;
    }

    /**
     * Ignored while the download spinner is visible or a menu is already showing; otherwise builds
     * a two-item menu of save and cancel.
     */
    public void onLongClickVideo() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new DialogBottom(this);
        List<Integer> strIds = new ArrayList<>();
        strIds.add(R.string.ms_save_video);
        strIds.add(R.string.common_search_cancel_text);
        bottomDialog.setItemStrsAndListeners(strIds, new DialogBottom.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemSelected(int itemStrId) {
                bottomDialog.dismiss();
                if (itemStrId == R.string.ms_save_video) {
                    // Saving is allowed when the group id contains this fixed marker or when the
                    // static save permission is true; a null file info falls back to the static
                    // flag alone.
                    boolean privacyMode = fileInfo != null && !TextUtils.isEmpty(fileInfo.getGroupId()) && fileInfo.getGroupId().contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                    if (privacyMode || hasSaveMediaLocalPermission) {
                        // Playback is paused before the permission request so the video does not
                        // keep playing under the prompt.
                        pausePlayback();
                        requestStoragePermission(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                // The loading dialog is dismissed with a success message in
                                // saveVideoToLocal's onNext handler, which runs only after a path
                                // is emitted.
                                LoadingDialog.getInstance().showLoading(CompleteVideoActivity.this, R.string.ms_saving_video, false, false);
                                uploadFilePreviewLog(fileInfo, previewUrl, 2);
                                saveVideoToLocal(localPath);
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {

                            }
                        }, TTPermissionUtils.FileType.IMAGE_AND_VIDEO);
                    } else {
                        ToastUtils.showShortToastText(CompleteVideoActivity.this, FlutterMultiLangModel.getFormattedText("im_save_pic_permission_tip", null));
                    }
                }
            }
        });
    }

    /**
     * Copies the video to the pictures location on an IO thread, then on success dismisses the
     * loading dialog and updates the copy's date; the task is bound to this activity through
     * bindCompositeDisposable.
     */
    public void saveVideoToLocal(final String videoPath) {
        RxTask.<String>ofIo().fromObservable(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String savePath = MediaOp.getTempFilePath();
                final String pictureCopyPath = CommonFileUtils.copyImageToPictures(videoPath, savePath);
                e.onNext(pictureCopyPath);
                e.onComplete();
            }
        }).setOnNext(new Consumer<String>() {
            @Override
            public void accept(String pictureCopyPath) throws Exception {
                LoadingDialog.getInstance().dismissWithMessage(FlutterMultiLangModel.getFormattedText("gallery_view_2", null));
                CommonFileUtils.updateImageDate(pictureCopyPath);
            }
        }).withTimeout(250L).bindCompositeDisposable(this).subscribe();
    }

    public void onPlayVideoClick(View view) {
        startPlayback();
    }

    /**
     * The first call builds and synchronously prepares a player on the UI thread, sizes the view
     * and starts it; later calls only toggle between pause and resume.
     */
    private void startPlayback() {
        previewImage.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (closeSound) {
                mediaPlayer.setVolume(0f, 0f);
            }

            try {
                mediaPlayer.setDataSource(localPath);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        handler.removeCallbacks(progressRunnable);
                        // Returning false makes MediaPlayer call the completion listener after an
                        // error, so an error also runs handleCompleteAndReset.
                        return false;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        handleCompleteAndReset();
                    }
                });
                // prepare() blocks until the file is ready; any of the caught exceptions leaves
                // prepared false, and the two calls below then do nothing.
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                YZJLog.error("CompleteVideo", "play video occur illegalArgumentException.");
            } catch (IllegalStateException e) {
                YZJLog.error("CompleteVideo", "play video occur illegalStateException.");
            } catch (IOException e) {
                YZJLog.error("CompleteVideo", "play video occur IOException.");
            }

            // The duration, seek bar maximum and surface size are set before startVideo posts the
            // first progress update.
            updateVideoInfo();

            startVideo();
        } else {
            // The field is flipped first, so true means the user just asked to pause.
            paused = !paused;
            if (paused) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    private void resumePlayback() {
        startVideo();
    }

    /**
     * Starts first and then seeks to the saved position in milliseconds, clearing it so later
     * resumes continue from where the player paused; it also restarts the progress loop and
     * requests transient audio focus.
     */
    private void startVideo() {
        if (prepared && mediaPlayer != null) {
            mediaPlayer.start();
            if (resumePosition > 0) {
                mediaPlayer.seekTo(resumePosition);
            }
            resumePosition = 0;
            handler.post(progressRunnable);
            playImage.setImageResource(R.drawable.bg_video_stop);
            playing = true;
            paused = false;
            audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Does nothing unless the player is actually playing; the paused field is left to the callers.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playImage.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Nulls the field so the next startPlayback builds a new player; calling it again is harmless.
     */
    public void releaseMediaPlayer() {
        YZJLog.error("CompleteVideo", "releaseMediaPlayer.");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Jumps the UI to the end, for example 65 s to "01:05", then resets it after one second;
     * paused is set true so the next play tap flips it and calls start(), which restarts a
     * completed player from the beginning.
     */
    private void handleCompleteAndReset() {
        seekBar.setProgress(durationSeconds);
        startTimeText.setText(formatVideoDuration(durationSeconds));
        playing = false;
        paused = true;
        // Posted on the SurfaceView, not the handler, so removing progressRunnable does not cancel
        // this reset.
        surfaceView.postDelayed(() -> resetToStart(), 1000);
    }

    /**
     * Returns labels and seek bar to the start and gives up audio focus, leaving the player itself
     * in its completed state.
     */
    private void resetToStart() {
        handler.removeCallbacks(progressRunnable);
        playImage.setImageResource(R.drawable.bg_video_play);
        startTimeText.setText(formatVideoDuration(0));
        endTimeText.setText(durationText);
        seekBar.setProgress(0);
        audioManager.abandonAudioFocus(null);
    }

    /**
     * Replaces the caller's duration and size with values from the player and the file; for
     * example 65 400 ms gives durationSeconds 65 and the text "01:05".
     */
    private void updateVideoInfo() {
        if (prepared) {
            durationText = formatVideoDuration(mediaPlayer.getDuration() / 1000);
            durationSeconds = mediaPlayer.getDuration() / 1000;
            fileSize = new File(localPath).length();

            videoTimeLayout.setVisibility(View.VISIBLE);
            startTimeText.setText(currentTimeText);
            endTimeText.setText(durationText);
            seekBar.setMax(durationSeconds);

            adjustVideoLayout();

            playImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits the video inside the first-seen surface size while keeping its aspect ratio: for a
     * 1080x1920 surface, a 720x1280 video scales by 1.5 to 1080x1920, and a 1280x720 video scales
     * by 0.84375 to 1080x607.
     */
    private void adjustVideoLayout() {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // scale the video to fit inside the surface while keeping its aspect ratio
        float scale = Math.min((float) surfaceWidth / (float) videoWidth, (float) surfaceHeight / (float) videoHeight);

        int targetWidth = (int) (videoWidth * scale);
        int targetHeight = (int) (videoHeight * scale);

        ViewGroup.LayoutParams videoLayoutParams = surfaceView.getLayoutParams();
        videoLayoutParams.width = targetWidth;
        videoLayoutParams.height = targetHeight;
        surfaceView.setLayoutParams(videoLayoutParams);

        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;
        // The preview image gets the same size so the thumbnail sits exactly over the video frame.
        previewImage.setLayoutParams(layoutParams);
    }

    /**
     * Size is rounded to two decimals in MiB: 1 572 864 bytes gives 1.5 and opens the confirmation
     * dialog, and 1 048 576 bytes gives 1.0, which is not above 1, so it sends at once.
     */
    public void onVideoUseClick(View view) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            handler.removeCallbacks(progressRunnable);
            playImage.setImageResource(R.drawable.bg_video_play);
        }
        double fileSizeMB = fileSize * 1.0 / 1024 / 1024;
        fileSizeMB = Math.round(fileSizeMB * 100) / 100.0;

        // The abandon button has no listener; only the send button calls sendVideo.
        if (fileSizeMB > 1) {
            //提示用户视频文件大于1M
            DialogFactory.createNormalDialogWithTitle(CompleteVideoActivity.this,
                    FlutterMultiLangModel.getFormattedText("ms_tip", null),
                    String.format(FlutterMultiLangModel.getFormattedText("ms_compress_video_tips_im", null), fileSizeMB),
                    FlutterMultiLangModel.getFormattedText("ms_abandon", null),
                    null, FlutterMultiLangModel.getFormattedText("send", null), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View btn) {
                            sendVideo();
                        }
                    }
            );
        } else {
            sendVideo();
        }
    }

    /**
     * Retake shares the re-send back path, so the recorded file is deleted before finishing.
     */
    public void onRePhotoGraphClick(View view) {
        pauseAndExit();
    }

    /**
     * Runs each time a surface is created, including after returning from the background; in play
     * mode this reloads and starts a new player, which resumes at the position saved in
     * surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceWidth == 0) {
            surfaceWidth = surfaceView.getWidth();
        }
        if (surfaceHeight == 0) {
            surfaceHeight = surfaceView.getHeight();
        }

        if (playType == RE_SEND_VIDEO_TYPE) {
            showRetakeControls();
        } else {
            loadPreviewImage();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Saves the position before releasing, because the player loses its display with the surface
     * and is rebuilt in surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            resumePosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            handler.removeCallbacks(progressRunnable);
        }

        releaseMediaPlayer();
    }

    private void updateCurrentTime(int position) {
        currentTimeText = formatVideoDuration(position);
        startTimeText.setText(currentTimeText);
    }

    /**
     * Treats its argument as whole seconds despite the name: 125 gives "02:05" and 3 725 gives
     * "62:05", since minutes are not wrapped into hours.
     */
    public static String formatVideoDuration(long timeMillis) {
        int minute = (int) timeMillis / 60;
        int second = Math.round(timeMillis) % 60;

        String durationText = String.format(Locale.getDefault(), "%02d", minute);
        durationText += ":";
        durationText += String.format(Locale.getDefault(), "%02d", second);
        return durationText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek bar works in seconds and the player in milliseconds, so progress 30 seeks to 30 000
     * ms; the seek happens only when the drag ends, not on every progress change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            final int progress = seekBar.getProgress() * 1000;
            if (progress != currentPosition) {
                mediaPlayer.seekTo(progress);
                updateCurrentTime(mediaPlayer.getCurrentPosition() / 1000);
            }
        }

    }

    /**
     * Taps toggle pause only while playing is true; after completion or a reset it is false, and
     * only the play button restarts.
     */
    public void onSurfacePlayClick(View view) {
        if (playing) {
            paused = !paused;
            if (paused) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * The preview is dimmed and the spinner shown before the duplicate check, so a second call
     * updates the UI but enqueues no new request; all UI changes from the callbacks go through
     * runOnUiThread.
     */
    private void downloadVideo() {
        final int color = getResources().getColor(R.color.white_25);
        previewImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        videoTimeLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (downloadTask != null) return;
        VideoDownloadRequest request = new VideoDownloadRequest(fileInfo, new DownloadRangeRequest.DownloadCallback() {
            @Override
            public void onProgress(final int process) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setProgerss(process, true);
                    }
                });
            }

            @Override
            public void onComplete(String path) {
                // Cleared first so close no longer tries to cancel a request that has already
                // ended.
                downloadTask = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        localPath = MediaOp.getLocalFilePath(fileInfo);
                        // When the activity is stopped it only resets the controls, and playback
                        // waits for the user.
                        if (started) {
                            startPlayback();
                        } else {
                            resetPlayerUi();
                        }
                    }
                });
            }

            @Override
            public void onFail2() {
                downloadTask = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        // The spinner and filter are cleared even when finishing; only the error
                        // toast is skipped.
                        if (CompleteVideoActivity.this.isFinishing()) return;
                        ToastUtils.showShortToastText(CompleteVideoActivity.this, FlutterMultiLangModel.getFormattedText("ms_file_download_error", null));
                    }
                });
            }
        });

        downloadTask = NetManager.getInstance().enqueue(request);
    }

    /**
     * Puts the controls back to their idle state without touching the player, so the next play tap
     * goes through startPlayback.
     */
    private void resetPlayerUi() {
        playing = false;
        paused = true;
        resumePosition = 0;

        handler.removeCallbacks(progressRunnable);
        audioManager.abandonAudioFocus(null);

        previewImage.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        playImage.setImageResource(R.drawable.bg_video_play);
        videoTimeLayout.setVisibility(View.VISIBLE);
        startTimeText.setText(formatVideoDuration(0));
        endTimeText.setText(durationText);
        seekBar.setProgress(0);
    }

    /**
     * The paused flag is set together with the pause, so the next play tap or surface tap resumes
     * instead of pausing again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playImage.setImageResource(R.drawable.bg_video_play);
            paused = true;
            mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void onResume() {
        // The preview image covers the surface until startPlayback hides it.
        super.onResume();
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Releasing here covers the case where surfaceDestroyed did not already do it;
     * releaseMediaPlayer does nothing when the field is null.
     */
    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        dismissBottomDialog();
        super.onDestroy();
    }

    /**
     * Back goes through the same mode-dependent exit as the close button; every key returns false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackBtnClick();
        }
        return false;
    }

    /**
     * Takes the text between the last underscore and the last dot, for example "/v/rec_ab12.mp4"
     * gives "ab12"; substring needs the last underscore to come before the last dot.
     */
    private String extractFileId(String filePath) {
        String fileId = "";
        if (!TextUtils.isEmpty(filePath) && filePath.contains(".") && filePath.contains("_")) {
            int index = filePath.lastIndexOf("_");
            int index1 = filePath.lastIndexOf(".");
            fileId = filePath.substring(index + 1, index1);
        }
        return fileId;
    }

    /**
     * Gives the log request a fixed default name when none is known.
     */
    private String defaultFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = "视频.mp4";
        }
        return fileName;
    }

    /**
     * Fills the request from the file info when present, otherwise from localPath; with neither,
     * the request is sent with no fields set. The response is handled on the main thread and a
     * failure is stored by logUploadResult.
     */
    public void uploadFilePreviewLog(KdFileInfo fileInfo, String previewUrl, int type) {
        UploadVideoFileTransRequest request = new UploadVideoFileTransRequest(null);
        // This local fileSize hides the field, so the local-path branch reads the field through
        // this.fileSize.
        String fileId = "", fileName = "", fileSize = "", fileSrcPath = previewUrl, groupId = "", messageId = "";
        if (fileInfo != null) {
            fileId = fileInfo.getFileId();
            fileName = fileInfo.getFileName();
            fileSize = String.valueOf(fileInfo.getFileLength());
            groupId = fileInfo.getGroupId();
            messageId = fileInfo.getMsgId();

            request.setFileId(fileId);
            request.setFileName(fileName);
            request.setFileSize(fileSize);
            request.setFileSrcPath(fileSrcPath);
            request.setGroupId(groupId);
            request.setMessageId(messageId);
            request.setType(type);
        } else {
            if (!TextUtils.isEmpty(localPath)) {
                fileId = extractFileId(localPath);
                fileName = defaultFileName(fileName);
                fileSize = String.valueOf(this.fileSize);
                fileSrcPath = localPath;

                request.setFileId(fileId);
                request.setFileName(fileName);
                request.setFileSize(fileSize);
                request.setFileSrcPath(fileSrcPath);
                request.setGroupId(groupId);
                request.setMessageId(messageId);
                request.setType(type);
            }
        }

        final String timestamp = String.valueOf(System.currentTimeMillis());
        // The cache key is the file id, an underscore and the current time in milliseconds, so
        // repeated failures for one file get separate entries.
        final String cacheKey = fileId + "_" + timestamp;
        // The lambda below can capture only effectively final locals, so the reassigned values are
        // copied here.
        final String finalFileId = fileId;
        final String finalFileName = fileName;
        final String finalFileSize = fileSize;
        final String finalFileSrcPath = fileSrcPath;
        final String finalGroupId = groupId;
        final String finalMessageId = messageId;

        NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Response response) -> {
                    logUploadResult(finalFileId, finalFileName, finalFileSize, finalFileSrcPath, finalGroupId, finalMessageId, type, timestamp, cacheKey, response);
                });
    }

    /**
     * A success needs a non-null response with isSuccess and a non-null result, which is cast to
     * String for the log; otherwise the payload is stored only when a file id is known.
     */
    private void logUploadResult(String fileId, String fileName, String fileSize,
                                 String fileSrcPath, String groupId, String messageId, int type, final String timestamp, final String cacheKey, Response response) throws Exception {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            YZJLog.debugDefault("UploadVideoFileTransRequest#requestUploadFileLog result:" + (String) response.getResult());
        } else {
            YZJLog.errorDefault("UploadVideoFileTransRequest#requestUploadFileLog error");
            if (!TextUtils.isEmpty(fileId)) {
                Map<String, String> params = new HashMap<>();
                params.put("fileId", fileId);
                params.put("fileName", fileName);
                params.put("fileSize", fileSize);
                params.put("fileSrcPath", fileSrcPath);
                params.put("groupId", groupId);
                params.put("messageId", messageId);
                params.put("type", String.valueOf(type));
                params.put("uploadTime", timestamp);
                params.put("isVideo", "true");
                saveUploadFailedData(cacheKey, params);
                YZJLog.error("UploadVideoFileTransRequest", "保存视频上传失败数据: key=" + cacheKey);
            }
        }
    }

    /**
     * Preferences hold a JSON array of single-key objects, each mapping a cache key to its params
     * as a JSON string. An item with the same key has its value replaced; otherwise a new object
     * is appended.
     */
    private void saveUploadFailedData(String fileKey, Map<String, String> params) {
        try {
            String existingJson = AppPrefs.getInstance().getString("file_trans_upload_failed");
            JSONArray originJson;
            // A missing, blank or non-array stored value starts a new array, so such old content
            // is overwritten on save.
            if (existingJson != null && !existingJson.trim().isEmpty() && existingJson.startsWith("[")) {
                originJson = new JSONArray(existingJson);
            } else {
                originJson = new JSONArray();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(fileKey, GsonUtils.toJson(params));
            boolean keyExists = false;
            for (int i = 0; i < originJson.length(); i++) {
                JSONObject item = originJson.getJSONObject(i);
                if (item.has(fileKey)) {
                    item.put(fileKey, jsonObject.get(fileKey));
                    keyExists = true;
                    break;
                }
            }
            if (!keyExists) {
                originJson.put(jsonObject);
            }
            YZJLog.error("CompleteVideoActivity", "saveVideoUploadFailedData#originJson:" + originJson + ",jsonObject:" + jsonObject + ",key:" + fileKey);
            AppPrefs.getInstance().putString("file_trans_upload_failed", originJson.toString());
        } catch (Exception e) {
            YZJLog.error("CompleteVideoActivity", "saveVideoUploadFailedData#error:" + e.getMessage());
        }
    }

}
