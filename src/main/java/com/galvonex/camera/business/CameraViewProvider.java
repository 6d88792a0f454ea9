/*
 * Binds the capture screen's views from the activity's layout. It then switches their visibility,
 * enabled state and images as the screen moves between photo and video modes and through a
 * recording. The activity creates it once, and the maximum recording length sets the range of the
 * progress ring. setClickListeners then routes taps on the five buttons back to activity callbacks
 * through onClick. A recording runs through showRecordingState, repeated setRecordTime and
 * setRecordProgress calls, then resetRecordState and onRecordFinished. The flash icon and its
 * visibility come from an ICameraPresenter, and several methods return early when the activity is
 * null or reported unavailable by DialogFactory.
 */
package com.galvonex.camera.business;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.util.DensityUtil;
import com.galvonex.biz.mediastudio.R;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.camera.util.CaptureOp;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.CutoutHelper;
import com.galvonex.utils.dialog.DialogFactory;

/**
 * One instance listens to all five buttons, so onClick tells them apart by comparing view
 * references.
 */
public class CameraViewProvider implements View.OnClickListener {

    SurfaceView cameraSurface;

    RelativeLayout topOperationBar;
    RelativeLayout bottomBar;
    ImageView focusTipView;

    ImageView backButton;
    ImageView changeCameraButton;
    ImageView recordPointView;
    ImageView flashButton;
    TextView recordTimeText;
    ImageView shootButton;
    ImageView recordButton;
    CircleProgressView recordProgress;

    /**
     * Frame animation of the blinking record dot. It is the drawable set on recordPointView in the
     * constructor, so starting or stopping it animates that view.
     */
    AnimationDrawable recordPointAnim;
    /**
     * Source of every view looked up here and the target of every button callback.
     */
    CameraCaptureActivity activity;


    /**
     * Must run after the activity has set its layout, because every field is filled by
     * findViewById on it.
     */
    public CameraViewProvider(CameraCaptureActivity activity, int maxDurationInSec) {
        this.activity = activity;
        cameraSurface = activity.findViewById(R.id.surface_camera);
        focusTipView = activity.findViewById(R.id.iv_focus_tip);
        recordButton = activity.findViewById(R.id.act_make_video_iv_record);
        topOperationBar = activity.findViewById(R.id.rl_top_operation);
        bottomBar = activity.findViewById(R.id.rl_bottom_bar);
        backButton = activity.findViewById(R.id.iv_back_cancel);
        changeCameraButton = activity.findViewById(R.id.iv_change_camera);
        recordPointView = activity.findViewById(R.id.iv_point_record);
        flashButton = activity.findViewById(R.id.iv_light_forbidden);
        recordTimeText = activity.findViewById(R.id.tv_video_record_time);
        shootButton = activity.findViewById(R.id.shootIV);
        recordProgress = activity.findViewById(R.id.act_make_video_cpv);
        // The ring counts in milliseconds: a 15 second limit gives a max of 15000, and values
        // passed to setRecordProgress use the same scale.
        recordProgress.setMax(maxDurationInSec * 1000);
        recordPointView.setImageResource(R.drawable.video_record_point_anim);
        // The cast holds only if the resource set just above yields an AnimationDrawable. The
        // instance is kept so the recording methods can start and stop the dot's animation.
        recordPointAnim = (AnimationDrawable) recordPointView.getDrawable();
    }

    /**
     * Used when recording starts. Passing true as isFocusOff makes updateFlashButton hide and
     * disable the flash button whatever the flash state is.
     */
    private void hideSwitchButtons(ICameraPresenter presenter) {
        backButton.setVisibility(View.GONE);
        changeCameraButton.setVisibility(View.GONE);
        updateFlashButton(true, presenter);
    }

    private void hideRecordViews() {
        recordTimeText.setVisibility(View.GONE);
        recordPointView.setVisibility(View.GONE);
    }

    /**
     * Until this runs, taps on these buttons are not routed to the activity.
     */
    public void setClickListeners() {
        recordButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public ImageView getFlashView() {
        return flashButton;
    }

    public SurfaceView getSurfaceView() {
        return cameraSurface;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's layout space.
     */
    public void hideChangeCameraButton() {
        changeCameraButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The fade itself is delegated to CaptureOp; nothing happens once the activity is gone.
     */
    public void updateFocusTip(boolean isHide) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        CaptureOp.hideWithFade(focusTipView, isHide);
    }

    /**
     * Turns on cutout handling, gives the bottom bar fixed geometry, clears both bar backgrounds
     * and registers an insets listener on bottomBar. From then on, that listener forwards the
     * bottom system-window inset to the activity.
     */
    public void setupBottomBar(boolean isPadScreen) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        CutoutHelper cutoutHelper = new CutoutHelper(activity);
        cutoutHelper.enableCutoutWithCheck(new CutoutHelper.DefaultCutoutCheckListener() {
            @Override
            public void onCutoutHeight(int cutoutHeight) {

            }
        });

        // The dp values below are converted to pixels by DensityUtil using the application
        // context.
        Application application = YZJUtils.getApplication();
        int color = ResourcesCompat.getColor(activity.getResources(), R.color.transparent, null);
        {
            // The cast requires bottomBar's parent to be a RelativeLayout. The params are edited
            // in place and set back so that the new height and margin are applied.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            //底部设计图高度70dp
            layoutParams.height = DensityUtil.dip2px(application, 70f);
            //距离底部100dp
            layoutParams.bottomMargin = DensityUtil.dip2px(application, 100f);
            bottomBar.setLayoutParams(layoutParams);
            bottomBar.setBackgroundColor(color);
        }
        {
            topOperationBar.setBackgroundColor(color);
        }
        // The listener returns the insets unconsumed, so they still reach other views. It runs on
        // every dispatch, so the activity can receive the height more than once.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                //设置底部导航栏的高度
                int navigationHeight = insets.getSystemWindowInsetBottom();
                activity.setNavigationHeight(navigationHeight);
                return insets;
            }
        });

    }

    /**
     * Logs the reported height and resets bottomBar's bottom margin to 100dp. The margin does not
     * depend on navigationHeight, so repeated calls give the same layout. Skipped unless the
     * activity is usable and the presenter reports a display size.
     */
    public void updateNavigationHeight(int navigationHeight, ICameraPresenter presenter) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity) || presenter == null || presenter.getDisplaySize() == null) {
            return;
        }
        YZJLog.error("CameraView", "notify navigationBar Height=" + navigationHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        layoutParams.bottomMargin = DensityUtil.dip2px(activity, 100f);
        bottomBar.setLayoutParams(layoutParams);
    }


    /**
     * The screen is returned to its idle recording look before the error dialog is shown, then the
     * code and message are logged.
     */
    public void onRecordError(int errorCode, String error) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        activity.resetRecordVideoToNormal();
        CaptureOp.showStartVideoErrorDialog(activity);
        YZJLog.error(getClass().getSimpleName(), "onRecordError:code=" + errorCode + ",errMsg=" + error);

    }

    /**
     * Switches to the recording look: back, camera-switch and flash buttons are hidden, and the
     * stop icon, time text and blinking dot are shown.
     */
    public void showRecordingState(ICameraPresenter presenter) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        hideSwitchButtons(presenter);

        recordButton.setImageResource(R.drawable.shape_video_stop);
        recordTimeText.setVisibility(View.VISIBLE);
        // Disabled so further taps are ignored until enableRecordButton or resetRecordState turns
        // the button back on.
        recordButton.setEnabled(false);
        recordPointView.setVisibility(View.VISIBLE);
        if (!recordPointAnim.isRunning()) {
            recordPointAnim.start();
        }
    }

    /**
     * Restores the idle look: start icon, empty progress, enabled button, hidden dot and time
     * text, and visible switch and back buttons. The hidden time text still receives
     * recordTimeInStr, so it shows that value when it next appears. Flash visibility is left to
     * onRecordFinished.
     */
    public void resetRecordState(String recordTimeInStr) {
        recordButton.setImageResource(R.drawable.shape_video_start);
        recordProgress.setProgress(0);
        recordButton.setEnabled(true);
        recordPointView.setVisibility(View.GONE);
        recordTimeText.setText(recordTimeInStr);
        recordTimeText.setVisibility(View.GONE);

        if (recordPointAnim.isRunning()) {
            recordPointAnim.stop();
        }
        changeCameraButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Re-evaluates the flash button with isFocusOff false, so it reappears when the presenter
     * reports no recording and a flash unit. Only on a normal finish is the presenter's current
     * flash state set on it again, and only if the button ended up visible.
     */
    public void onRecordFinished(boolean isInteruptor) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity) || activity.getCameraPresenter() == null)
            return;
        ICameraPresenter presenter = activity.getCameraPresenter();
        updateFlashButton(false, presenter);
        if (!isInteruptor) {
            //如果不是意外停止录制，则录制完成后，重新应用当前的闪光灯模式
            if (flashButton != null && flashButton.getVisibility() == View.VISIBLE) {
                FlashState flashState = presenter.getFlashState();
                presenter.setFlashState(flashState);
            }
        }
    }

    /**
     * The value is on the millisecond scale set by setMax in the constructor.
     */
    public void setRecordProgress(int incrementProgress) {

        recordProgress.setProgress(incrementProgress);
    }

    public void setRecordTime(String formatRecordTime) {
        recordTimeText.setText(formatRecordTime);

    }

    /**
     * Counterpart to the disable in showRecordingState; does nothing when the button is already
     * enabled.
     */
    public void enableRecordButton() {
        if (!recordButton.isEnabled()) {
            recordButton.setEnabled(true);
        }
    }


    /**
     * Only the five stored views are matched; a tap from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        if (v == recordButton) {
            activity.onClickRecordVideo(v);
        } else if (v == changeCameraButton) {
            activity.onChangeCamera(v);
        } else if (v == flashButton) {
            activity.onLightForbidden(v);
        } else if (v == backButton) {
            activity.onBackHint(v);
        } else if (v == shootButton) {
            activity.onShoot();
        }
    }

    public void focusAt(int surfaceWidth, int surfaceHeight, float tapX, float tapY) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity)) {
            return;
        }
        // The tap coordinates are truncated toward zero to whole pixels, so 120.7 becomes 120.
        CaptureOp.showFocusFrame(activity, surfaceWidth == 1003, surfaceHeight, focusTipView, (int) tapX, (int) tapY);
    }


    /**
     * Does nothing when the animation is null or already stopped.
     */
    public void stopRecordAnim() {
        if (recordPointAnim != null && recordPointAnim.isRunning()) {
            recordPointAnim.stop();
        }
    }

    /**
     * Sets the controls for photo mode (shoot_preview) or video mode (makeVideo) and returns the
     * same state; any other state changes nothing. Video mode leaves the time text and record dot
     * untouched.
     */
    public CaptureState applyCaptureState(CaptureState state) {
        if (state == CaptureState.shoot_preview) {
            //摄像头切换
            changeCameraButton.setVisibility(View.VISIBLE);
            //拍照按钮
            shootButton.setVisibility(View.VISIBLE);
            //录像Progress
            recordProgress.setVisibility(View.GONE);
            //录像开始按钮
            recordButton.setVisibility(View.GONE);
            //顶部操作菜单
            topOperationBar.setVisibility(View.VISIBLE);
            //录像时间显示
            recordTimeText.setVisibility(View.GONE);
            //录像红点
            recordPointView.setVisibility(View.GONE);
            cameraSurface.setEnabled(true);
        } else if (state == CaptureState.makeVideo) {
            //摄像头切换
            changeCameraButton.setVisibility(View.VISIBLE);
            //录像Progress
            recordProgress.setVisibility(View.VISIBLE);
            //录像开始按钮
            recordButton.setVisibility(View.VISIBLE);
            //拍照按钮
            shootButton.setVisibility(View.GONE);
            //顶部操作菜单
            topOperationBar.setVisibility(View.VISIBLE);
            cameraSurface.setEnabled(true);
        }
        return state;
    }


    /**
     * The button is shown and enabled only when the presenter reports no recording, isFocusOff is
     * false and a flash exists. Otherwise it becomes invisible and disabled, keeping its space;
     * for example, an active recording hides it even on a camera with a flash.
     */
    public void updateFlashButton(boolean isFocusOff, ICameraPresenter presenter) {
        if (activity == null || DialogFactory.isActivityUnavailable(activity))
            return;
        if (presenter == null || flashButton == null) {
            return;
        }
        FlashState state = presenter.getFlashState();
        boolean isRecording = presenter.isRecording();
        boolean hasFlash = presenter.hasFlash();
        if (!isRecording && !isFocusOff && hasFlash) {
            flashButton.setEnabled(true);
            flashButton.setVisibility(View.VISIBLE);
            // auto has its own icon, on and torch share the torch icon, and off, null or any other
            // state gets the off icon.
            if (state == FlashState.auto) {
                flashButton.setImageResource(R.drawable.bg_flash_light_auto);
            } else if (state == FlashState.on) {
                flashButton.setImageResource(R.drawable.bg_flash_light_torch);
            } else if (state == FlashState.torch) {
                flashButton.setImageResource(R.drawable.bg_flash_light_torch);
            } else {
                flashButton.setImageResource(R.drawable.bg_flash_light_off);
            }
        } else {
            flashButton.setEnabled(false);
            flashButton.setVisibility(View.INVISIBLE);
        }
    }
}
