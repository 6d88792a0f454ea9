/*
 * Records microphone audio into a bottom-anchored dialog, lets the user play it back on a
 * waveform, trim it between two markers, and send it as an AMR file. The single `state` field
 * decides what is shown: setState rebuilds the visible controls for each state, and onClick and
 * onBackPressed choose the next state from the current one. Recording runs through CustomRecorder,
 * with a CountDownTimer keeping recordedMillis in step. Listening or cutting first decodes
 * tempWavFile on an IO thread in loadAudio, then posts the waveform and marker setup to the
 * UI-thread handler. Scrolling, flinging and marker drags all share offset, targetOffset,
 * velocity, startPixel and endPixel, and refreshWaveform turns them into a drawn waveform and
 * marker positions.
 */
package com.melvenix.android.recordediter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.recordediter.omrecorder.AudioChunk;
import com.melvenix.android.recordediter.omrecorder.AudioRecordConfig;
import com.melvenix.android.recordediter.omrecorder.CustomRecorder;
import com.melvenix.android.recordediter.omrecorder.PullTransport;
import com.melvenix.android.recordediter.omrecorder.PullableSource;
import com.melvenix.android.recordediter.ringdroid.MarkerView;
import com.melvenix.android.recordediter.ringdroid.SamplePlayer;
import com.melvenix.android.recordediter.ringdroid.SoundFile;
import com.melvenix.android.recordediter.ringdroid.WaveformView;
import com.melvenix.android.recordediter.view.WaveView;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.ocrm.im.R;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.speech.IAmrEncoderCallback;
import com.alnedex.im.router.speech.IVoiceService;
import com.galvonex.concurrent.RxTask;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookDialog;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;

/**
 * 对音频文件进行编辑：主要包括录制、回放、裁剪、保存
 *
 */
public class RecordEditerDialog extends HookDialog implements View.OnClickListener, MarkerView.MarkerListener,
        WaveformView.WaveformListener {

    /**
     * UI states held in `state`. RECORD_* show the recording panel; PLAY_* and CUT_* show the
     * waveform panel. Audio is actually sounding in PLAY_ING and CUT_PAUSE, because startPlayback
     * moves PLAY_PAUSE to PLAY_ING and CUT_ING to CUT_PAUSE, and stopPlayback reverses both.
     */
    private static final int STATE_RECORD_INIT = 0;
    private static final int STATE_RECORD_ING = 1;
    private static final int STATE_RECORD_DONE = 2;
    private static final int STATE_PLAY_ING = 3;
    private static final int STATE_PLAY_PAUSE = 4;
    private static final int STATE_CUT_ING = 5;
    private static final int STATE_CUT_PAUSE = 6;

    /**
     * Changed only through setState, which stores the new value after the views have been updated.
     */
    private int state = STATE_RECORD_INIT;

    /**
     * Recording limit, 60 s by default; showWithMaxSeconds can replace it with a value from 1 to
     * 5400 seconds.
     */
    private long maxRecordMillis = 60000;
    /**
     * Elapsed recording time in ms. Timer ticks update it, a successful trim overwrites it, and
     * releaseRecorder resets it to 0.
     */
    private long recordedMillis;

    /**
     * Every path is built from saveDir by the create* methods. wavFile is handed to the recorder,
     * overwritten by a trim and encoded to AMR on send. tempWavFile is the file loadAudio decodes.
     */
    private File tempPcmFile;
    private File tempWavFile;
    private File wavFile;
    private File amrFile;

    private String info = "";
    /**
     * Read each time a create* method runs, so setSaveDir takes effect for files created after the
     * call.
     */
    private String saveDir = ECContextParameter.getRootPathTrimmed();

    private IRecordEditerListener listener = null;

    private Context context;

    private CustomRecorder recorder;
    private CountDownTimer countDownTimer;

    /**
     * Hold milliseconds, not frames. They are produced by pixelsToMillisecs and compared against
     * samplePlayer.getCurrentPosition.
     */
    private int playStartFrame;
    private int playEndFrame;
    private boolean playing;

    private WaveformView waveformView;
    private WaveView waveRecordView;

    private SoundFile soundFile;
    private SamplePlayer samplePlayer;

    /**
     * Screen density and marker paddings in pixels, all set in onCreate. Each side padding is 30
     * dp.
     */
    private float density;
    private int markerLeftPadding;
    private int markerRightPadding;
    private int markerTopMargin;
    private int markerBottomMargin;
    /**
     * Set from currentTimeMillis on wave touch-down. onWaveTouchUp treats a touch shorter than 300
     * ms as a tap.
     */
    private long touchTime;

    private MarkerView startMarker;
    private MarkerView endMarker;
    /**
     * True while a marker is being moved. While it is set, onWaveLayoutChanged skips the refresh
     * it would otherwise run to ease the scroll offset.
     */
    private boolean dragging;
    /**
     * While true, setOffsetClamped ignores new targets and refreshWaveform leaves offset alone, so
     * the finger controls the scroll directly.
     */
    private boolean touching;
    /**
     * Fling speed. Each refreshWaveform call moves offset by velocity/30 and moves velocity 80
     * closer to zero.
     */
    private int velocity;

    /**
     * Track whether each marker is currently drawn opaque, so refreshWaveform changes its alpha
     * only on a transition.
     */
    private boolean startMarkerShown;
    private boolean endMarkerShown;

    /**
     * Snapshots taken at touch-down. Scroll and drag positions are computed relative to them
     * rather than added up step by step.
     */
    private int offsetOnTouch;
    /**
     * Measured width of waveformView in pixels, set in onWaveLayoutChanged. Half of it is used to
     * centre a pixel on screen.
     */
    private int frameWidth;
    private int endPixelOnTouch;
    private int startPixelOnTouch;
    private float touchX;

    /**
     * Selection bounds and scroll position, all in waveform pixels. totalFrames is
     * waveformView.maxPos() at zoom level 0. offset eases toward targetOffset on each refresh
     * unless a touch or fling is active.
     */
    private int startPixel;
    private int endPixel;
    private int totalFrames;
    private int offset;
    private int targetOffset;

    /**
     * Created in onCreate on the thread running it. Work done on the IO thread posts its view
     * updates back through this handler.
     */
    private Handler handler;

    private LinearLayout recordLayout;
    private LinearLayout audioLayout;
    private TextView recordTimeView;
    private TextView recordMaxView;
    private ImageView recordCutButton;
    private ImageView recordStartButton;
    private TextView recordHintView;
    private TextView audioTimeView;
    private TextView cutHintView;

    private LinearLayout resetLayout;
    private LinearLayout listenLayout;
    private LinearLayout audioResetLayout;
    private LinearLayout cutBackLayout;

    private ImageView audioCutButton;
    private ImageView audioPlayButton;
    private TextView audioHintView;

    private Button sendButton;
    private Button cancelButton;
    private ProgressDialog progressDialog;
    private TextView titleView;

    /**
     * The context must be an Activity, because onCreate casts it to Activity to read display
     * metrics.
     */
    public RecordEditerDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    /**
     * Sets a clamped target and runs one refresh step; the offset reaches the target gradually
     * over later refreshes.
     */
    private void scrollToCenter(int centerStart) { // in pixels
        setOffsetClamped(centerStart);

        refreshWaveform();
    }

    private void scrollEndMarkerToCenter() {
        scrollToCenter(endPixel - frameWidth / 2);
    }

    private void moveOffsetToEnd() {
        setOffsetClamped(endPixel - frameWidth / 2);
    }

    /**
     * Clamps the target so that offset + frameWidth/2 stays within totalFrames and never goes
     * below 0. For example, with totalFrames 1000 and frameWidth 400, a request of 900 becomes
     * 800. If totalFrames is below frameWidth/2, the first clamp goes negative and the second sets
     * it to 0.
     */
    private void setOffsetClamped(int offset) {
        if (touching)
            return;
        targetOffset = offset;
        // Sanity-check the new offset
        if ((targetOffset + frameWidth / 2) > totalFrames)
            targetOffset = totalFrames - (frameWidth / 2);
        if (targetOffset < 0)
            targetOffset = 0;
    }

    private void scrollStartMarkerToCenter() {
        scrollToCenter(startPixel - frameWidth / 2);
    }

    private void moveOffsetToStart() {
        setOffsetClamped(startPixel - frameWidth / 2);
    }

    /**
     * Counts down only the remaining allowance, so resuming after a pause continues from where it
     * stopped. With a 60000 ms limit and 20000 already recorded, the timer runs 40000 ms; a tick
     * with 35000 left sets recordedMillis to 25000.
     */
    private void startTimer() {
        // 剩余可录制时长为倒计时总时长，每100毫秒刷新一次
        countDownTimer = new CountDownTimer(maxRecordMillis - recordedMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordedMillis = maxRecordMillis - millisUntilFinished;
                recordTimeView.setText(formatRecordedClock());
            }

            @Override
            public void onFinish() {
                // Snaps to the exact limit, because the last tick can fire up to 100 ms early. It
                // then pauses the recorder and switches to RECORD_DONE through stopRecording.
                recordedMillis = maxRecordMillis;
                ToastUtils.showShortToastText(context, "录制时间到达上限");
                stopRecording();
            }
        }.start();
    }

    /**
     * Clamps a pixel position or offset to [0, totalFrames]; unlike setOffsetClamped, it does not
     * subtract half the screen width.
     */
    private int clampFrame(int pixel) {
        if (pixel < 0) {
            pixel = 0;
        }
        if (pixel > totalFrames) {
            pixel = totalFrames;
        }
        return pixel;
    }

    /**
     * Runs one animation step. During playback it moves the cursor, updates the time text, aims
     * the scroll at the cursor and stops at playEndFrame. It then advances the fling or eases
     * offset toward targetOffset, and finally repositions both markers. It is synchronized with
     * startPlayback and stopPlayback because completion callbacks also reach stopPlayback.
     */
    private synchronized void refreshWaveform() {
        int startVisiblePixel;
        int endVisiblePixel;

        if (playing) {
            int playbackPos = samplePlayer.getCurrentPosition();
            int playbackPixel = waveformView.millisecsToPixels(playbackPos);
            waveformView.setPlayback(playbackPixel);
            audioTimeView.setText(formatTimeRange(playbackPos));
            setOffsetClamped(playbackPixel - frameWidth / 2);
            // Both values are in milliseconds, so playback stops once the player passes the end
            // chosen in startPlayback.
            if (playbackPos >= playEndFrame) {
                stopPlayback();
            }
        }

        if (!touching) {
            // Fling step. With velocity 1000, offset grows by 33 and velocity drops to 920; once
            // velocity is between -80 and 80 it is set to 0. Hitting either scroll limit ends the
            // fling at once.
            if (velocity != 0) {
                offset += velocity / 30;
                if (velocity > 80) {
                    velocity -= 80;
                } else if (velocity < -80) {
                    velocity += 80;
                } else {
                    velocity = 0;
                }
                if ((offset + (frameWidth / 2)) > totalFrames) {
                    offset = totalFrames - (frameWidth / 2);
                    velocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    velocity = 0;
                }
                targetOffset = offset;
            } else {
                // Ease-out step. With target 200 and offset 100, the delta is 100 and offset
                // becomes 110. Within 10 pixels it moves one pixel per call so it still lands
                // exactly on the target.
                int delta = targetOffset - offset;
                if (delta > 10)
                    offset += delta / 10;
                else if (delta > 0)
                    offset += 1;
                else if (delta < -10)
                    offset += delta / 10;
                else if (delta < 0)
                    offset -= 1;
            }
        }

        // Compute the visible pixel offsets on the screen for the current
        // scroll offset.
        startVisiblePixel = startPixel - offset;
        endVisiblePixel = endPixel - offset;

        // Hands the selection and scroll position to the view and asks it to redraw.
        waveformView.setParameters(startPixel, endPixel, offset);
        waveformView.invalidate();

        // These descriptions read an empty string until waveformView is initialized; see
        // formatFrameSeconds.
        startMarker.setContentDescription("start_marker=" + formatFrameSeconds(startPixel));
        endMarker.setContentDescription("end_marker" + formatFrameSeconds(endPixel));

        // The start marker's left edge sits markerLeftPadding before its pixel. Once the whole
        // marker has scrolled off the left side, it is made transparent and parked at x 0.
        int startX = startVisiblePixel - markerLeftPadding;
        if (startX + startMarker.getWidth() >= 0) {
            if (!startMarkerShown) {
                // Becoming visible is posted to the handler, so the alpha changes after the
                // current message, while becoming hidden happens at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMarkerShown = true;
                        startMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (startMarkerShown) {
                startMarker.setAlpha(0f);
                startMarkerShown = false;
            }
            startX = 0;
        }

        // The end marker is aligned by its right edge, which sits markerRightPadding past
        // endVisiblePixel; the same off-screen hiding rule applies.
        int endX = endVisiblePixel - endMarker.getWidth() + markerRightPadding;
        if (endX + endMarker.getWidth() >= 0) {
            if (!endMarkerShown) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endMarkerShown = true;
                        endMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (endMarkerShown) {
                endMarker.setAlpha(0f);
                endMarkerShown = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The start marker is placed at the top margin of the waveform area.
        int left = startX;
        int top = markerTopMargin;
        int right = -startMarker.getWidth();
        int bottom = -startMarker.getHeight();
        params.setMargins(left, top, right, bottom);
        startMarker.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        left = endX;
        // The end marker is placed at the bottom of the waveform's measured height, less
        // markerBottomMargin.
        top = waveformView.getMeasuredHeight() - endMarker.getHeight() - markerBottomMargin;
        right = -endMarker.getWidth();
        bottom = -endMarker.getHeight();
        params.setMargins(left, top, right, bottom);
        endMarker.setLayoutParams(params);
    }

    /**
     * Each case applies the full control setup for its state. RECORD_ING does not touch the
     * panels, title or cancel text, so they stay as the previous state set them; on screen that is
     * always RECORD_INIT or RECORD_DONE, since its button lives in the recording panel.
     */
    private void setState(int state) {
        switch (state) {
        case STATE_RECORD_INIT:
            recordLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);

            cancelButton.setText(R.string.record_cancle);
            titleView.setText(R.string.record_record);
            sendButton.setVisibility(View.GONE);

            waveRecordView.clearSamples();
            recordCutButton.setVisibility(View.GONE);
            recordTimeView.setText(formatRecordedClock());
            // The limit is shown in whole minutes by integer division, so a 90 s limit displays as
            // 1.
            recordMaxView.setText(context.getString(R.string.record_max, maxRecordMillis / 60000));
            recordStartButton.setImageResource(R.drawable.selector_record_btn_recorded);
            resetLayout.setVisibility(View.GONE);
            listenLayout.setVisibility(View.GONE);

            recordHintView.setText(R.string.record_start);

            break;
        case STATE_RECORD_ING:

            // While recording, send is shown greyed out (fc3) and disabled; RECORD_DONE enables it
            // in fc1.
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setTextColor(context.getResources().getColor(R.color.fc3));
            sendButton.setEnabled(false);

            recordCutButton.setVisibility(View.VISIBLE);
            recordTimeView.setText(formatRecordedClock());
            recordMaxView.setText(context.getString(R.string.record_max, maxRecordMillis / 60000));
            recordStartButton.setImageResource(R.drawable.selector_record_btn_stop);
            resetLayout.setVisibility(View.VISIBLE);
            listenLayout.setVisibility(View.VISIBLE);

            recordHintView.setText(R.string.record_pause);

            break;
        case STATE_RECORD_DONE:
            recordLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);

            cancelButton.setText(R.string.record_cancle);
            titleView.setText(R.string.record_record);

            sendButton.setVisibility(View.VISIBLE);
            sendButton.setTextColor(context.getResources().getColor(R.color.fc1));
            sendButton.setEnabled(true);

            recordCutButton.setVisibility(View.VISIBLE);
            recordTimeView.setText(formatRecordedClock());
            recordMaxView.setText(context.getString(R.string.record_max, maxRecordMillis / 60000));
            recordStartButton.setImageResource(R.drawable.selector_record_btn_recorded);
            resetLayout.setVisibility(View.VISIBLE);
            listenLayout.setVisibility(View.VISIBLE);

            recordHintView.setText(R.string.record_start);

            break;
        // Play states hide the end marker and turn off waveform editing; cut states show the
        // marker and turn editing on.
        case STATE_PLAY_ING:
            recordLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            endMarker.setVisibility(View.INVISIBLE);
            waveformView.setEdit(false);

            cancelButton.setText(R.string.record_back);
            titleView.setText(R.string.record_listen);

            sendButton.setVisibility(View.VISIBLE);
            sendButton.setTextColor(context.getResources().getColor(R.color.fc1));
            sendButton.setEnabled(true);

            cutHintView.setVisibility(View.INVISIBLE);
            audioPlayButton.setImageResource(R.drawable.selector_record_btn_stop);
            audioResetLayout.setVisibility(View.VISIBLE);

            audioCutButton.setImageResource(R.drawable.selector_record_btn_tailor);

            cutBackLayout.setVisibility(View.GONE);

            audioHintView.setText(R.string.record_audio_pause);
            break;
        case STATE_PLAY_PAUSE:

            recordLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            endMarker.setVisibility(View.INVISIBLE);
            waveformView.setEdit(false);

            cancelButton.setText(R.string.record_back);
            titleView.setText(R.string.record_listen);

            sendButton.setVisibility(View.VISIBLE);
            sendButton.setTextColor(context.getResources().getColor(R.color.fc1));
            sendButton.setEnabled(true);

            cutHintView.setVisibility(View.INVISIBLE);
            audioPlayButton.setImageResource(R.drawable.selector_record_btn_play);
            audioPlayButton.setImageResource(R.drawable.selector_record_btn_play);

            audioResetLayout.setVisibility(View.VISIBLE);

            audioCutButton.setImageResource(R.drawable.selector_record_btn_tailor);

            cutBackLayout.setVisibility(View.GONE);

            audioHintView.setText(R.string.record_audio_start);

            break;
        case STATE_CUT_ING:
            recordLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            endMarker.setVisibility(View.VISIBLE);
            waveformView.setEdit(true);

            cancelButton.setText(R.string.record_back);
            titleView.setText(R.string.record_cuting);
            sendButton.setVisibility(View.GONE);

            cutHintView.setVisibility(View.VISIBLE);
            audioPlayButton.setImageResource(R.drawable.selector_record_btn_play);

            audioResetLayout.setVisibility(View.GONE);
            audioCutButton.setImageResource(R.drawable.selector_record_btn_tailor_light);
            cutBackLayout.setVisibility(View.VISIBLE);

            audioHintView.setText(R.string.record_audio_start);
            break;
        case STATE_CUT_PAUSE:

            recordLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);

            endMarker.setVisibility(View.VISIBLE);
            waveformView.setEdit(true);

            cancelButton.setText(R.string.record_back);
            titleView.setText(R.string.record_cuting);
            sendButton.setVisibility(View.GONE);

            cutHintView.setVisibility(View.VISIBLE);
            audioPlayButton.setImageResource(R.drawable.selector_record_btn_stop);

            audioResetLayout.setVisibility(View.GONE);
            audioCutButton.setImageResource(R.drawable.selector_record_btn_tailor_light);
            cutBackLayout.setVisibility(View.VISIBLE);

            audioHintView.setText(R.string.record_audio_pause);

            break;
        default:
            break;
        }
        this.state = state;
    }

    /**
     * Pulls 16 kHz mono 16-bit PCM from the microphone and feeds each chunk's peak amplitude to
     * waveRecordView, which draws the live level. createWavFile and createTempWavFile also
     * reassign wavFile and tempWavFile as a side effect.
     */
    private CustomRecorder createRecorder() {
        return new CustomRecorder(new PullTransport.Default(createPullableSource(),
                new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                        if (waveRecordView != null) {
                            int value = (int) (audioChunk.maxAmplitude());
                            waveRecordView.addSample(value);
                        }
                    }
                }), createWavFile(), createTempWavFile());
    }

    /**
     * Zero-pads values below 10: 7 becomes "07", while 12 stays "12".
     */
    private String formatTwoDigits(long x) {
        return (x < 10) ? ("0" + String.valueOf(x)) : String.valueOf(x);
    }

    /**
     * Converts a waveform pixel to seconds text. It returns an empty string while waveformView is
     * null or not initialized.
     */
    private String formatFrameSeconds(int frame) {
        return waveformView != null && waveformView.isInitialized()
                ? WaveformView.formatSeconds(waveformView.pixelsToSeconds(frame))
                : "";
    }

    /**
     * Despite its parameter name, it takes milliseconds: it is called with playbackPos and with 0.
     * It produces "elapsed/total"; for example, 75000 ms with a 130 s clip gives "01:15/02:10".
     */
    private String formatTimeRange(int frames) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatTwoDigits(frames / 60000));
        sb.append(":");
        sb.append(formatTwoDigits((frames % 60000) / 1000));

        StringBuilder completeSb = new StringBuilder();
        completeSb.append(formatTwoDigits(waveformView.pixelsToMillisecs(totalFrames) / 60000));
        completeSb.append(":");
        completeSb.append(formatTwoDigits(waveformView.pixelsToMillisecs(totalFrames) % 60000 / 1000));
        return sb.toString() + "/" + completeSb.toString();
    }

    /**
     * Monotonic milliseconds from nanoTime, used only to time taps, so wall-clock changes cannot
     * affect it.
     */
    private long currentTimeMillis() {
        return System.nanoTime() / 1000000L;
    }

    /**
     * Formats milliseconds as minutes 分 and seconds 秒: 65000 becomes "01分05秒".
     */
    private String formatDuration(long millis) {
        return formatTwoDigits(millis / 60000) + "分" + formatTwoDigits((millis % 60000) / 1000) + "秒";
    }

    /**
     * Formats recordedMillis as mm:ss; 25300 becomes "00:25".
     */
    private String formatRecordedClock() {
        return formatTwoDigits((recordedMillis / 60000)) + ":" + formatTwoDigits((recordedMillis % 60000) / 1000);
    }

    @Override
    public void onPlaybackIdle() {
    }

    /**
     * Pauses rather than stops the player, so startPlayback can seek and start the same player
     * again. It clears the cursor with -1. Only CUT_PAUSE and PLAY_ING change state; any other
     * state is left as it is.
     */
    private synchronized void stopPlayback() {
        if (samplePlayer != null && samplePlayer.isPlaying()) {
            samplePlayer.pause();
        }
        waveformView.setPlayback(-1);
        playing = false;
        if (state == STATE_CUT_PAUSE) {
            setState(STATE_CUT_ING);
        } else if (state == STATE_PLAY_ING) {
            setState(STATE_PLAY_PAUSE);
        }
    }

    /**
     * Makes the dialog full width and content height, docks it at the bottom with the
     * dialog_bottom animation, and lets Back close it but not an outside touch.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_bottom);
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Runs on an IO thread from loadAudioThenOpen and decodes tempWavFile. All view work is posted
     * to handler, which onCreate created on the UI thread. If the decode returns null, nothing is
     * posted; if it throws, the progress is dismissed and an error is shown.
     */
    private void loadAudio(final int state) {
        try {
            // Decodes the WAV on the IO thread. Only the view setup is posted to the UI thread.
            soundFile = SoundFile.create(tempWavFile.getAbsolutePath(), null);
            if (soundFile == null) {
                return;
            }
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    waveformView.setSoundFile(soundFile);
                    waveformView.applyDensity(density);

                    // Zoom must be set before maxPos is read, because totalFrames and every pixel
                    // conversion depend on the zoom level.
                    waveformView.setZoomLevel(0);
                    totalFrames = waveformView.maxPos();
                    touching = false;
                    offset = 0;
                    targetOffset = 0;
                    velocity = 0;
                    // Listen mode (PLAY_PAUSE) selects the whole clip; cut mode ends the selection
                    // 3 s before the end of the clip.
                    resetMarkers(state == STATE_PLAY_PAUSE);
                    if (endPixel > totalFrames) {
                        endPixel = totalFrames;
                    }

                    String type = soundFile.getFiletype();
                    int sampleRate = soundFile.getSampleRate();
                    int avgBitrate = soundFile.getAvgBitrateKbps();
                    info = type + ", " + sampleRate + " Hz, " + avgBitrate + " kbps, " + formatFrameSeconds
                            (totalFrames) + "秒";
                    audioTimeView.setText(formatTimeRange(0));

                    dismissProgress();
                    // The state is applied only after totalFrames and the markers are set, so the
                    // panel never shows stale selection data.
                    setState(state);

                    // The first refresh is posted so it runs after this runnable has finished and
                    // the new state's layout is in place.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshWaveform();
                        }
                    };
                    handler.post(runnable);
                }
            };
            // Any previous player is released before a new one is built on the fresh SoundFile.
            if (samplePlayer != null) {
                samplePlayer.release();
                samplePlayer = null;
            }
            samplePlayer = new SamplePlayer(soundFile);
            handler.post(runnable);
        } catch (final Exception e) {
            handler.post(() -> {
                dismissProgress();
                ToastUtils.showShortToastText(context, "加载录音文件失败");
            });
        }
    }

    /**
     * Microphone input as 16-bit mono PCM at 16000 Hz.
     */
    private PullableSource createPullableSource() {
        return new PullableSource.Default(new AudioRecordConfig.Default(
        /* 音频来源 */
        MediaRecorder.AudioSource.MIC,
        /* 16位PCM格式 */
        AudioFormat.ENCODING_PCM_16BIT,
        /* 单声道 */
        AudioFormat.CHANNEL_IN_MONO,
        /* 采样率 */
        16000));
    }

    /**
     * Acts as a toggle: if audio is already playing, the call only stops it. The end point depends
     * on where `start` falls. With a selection of 100..500, start 50 plays to 100, start 600 plays
     * to the end of the clip, and start 200 plays to 500.
     */
    private synchronized void startPlayback(int start) {
        if (playing) {
            stopPlayback();
            return;
        }

        if (samplePlayer == null) {
            return;
        }

        try {
            // 播放起点
            playStartFrame = waveformView.pixelsToMillisecs(start);
            // 播放终点
            if (start < startPixel) {
                playEndFrame = waveformView.pixelsToMillisecs(startPixel);
            } else if (start >= endPixel) {
                playEndFrame = waveformView.pixelsToMillisecs(totalFrames);
            } else {
                playEndFrame = waveformView.pixelsToMillisecs(endPixel);
            }

            samplePlayer.setOnCompletionListener(new SamplePlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    stopPlayback();
                }
            });

            // Set before start and refreshWaveform, so the refresh below already follows the
            // playback position.
            playing = true;
            // 设定当前播放帧位置
            samplePlayer.seekTo(playStartFrame);
            samplePlayer.start();

            refreshWaveform();
            if (state == STATE_CUT_ING) {
                setState(STATE_CUT_PAUSE);
            } else if (state == STATE_PLAY_PAUSE) {
                setState(STATE_PLAY_ING);
            }
        } catch (Exception e) {

            ToastUtils.showShortToastText(context, " 播放失败");
            return;
        }
    }

    /**
     * Cancels the timer, stops the recorder while ignoring IllegalStateException, and drops the
     * recorder. It also clears the live waveform and recordedMillis, so the next startRecording
     * from RECORD_INIT builds a new recorder.
     */
    private void releaseRecorder() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            if (recorder != null) {
                recorder.stop(false);
                recorder = null;
            }
        } catch (IllegalStateException e) {
        }
        if (waveRecordView != null) {
            waveRecordView.clearSamples();
        }
        recordedMillis = 0;
    }

    /**
     * Requires an existing recorder and more than 3 s of audio; exactly 3000 ms is rejected. On
     * confirmation it stops the recorder with true and asks the router's voice service to encode
     * wavFile to AMR.
     */
    public void confirmSend() {
        if (recorder == null) {
            return;
        }
        if (recordedMillis <= 3000) {
            ToastUtils.showShortToastText(context, "录制时间不足三秒!");
            return;
        }

        DialogFactory.createNormalDialog(context, null, "是否确认发送该段录音？", "取消", new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
            }
        }, "确定", new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
                showProgress("正在压缩，请稍候");
                recorder.stop(true);
                // Only builds the path, so the temp PCM file can be deleted after encoding.
                tempPcmFile = createTempPcmFile();

                amrFile = createAmrFile();

                IVoiceService service = RouterManager.Speech.getVoiceService();
                if (service != null) {
                    service.encodeAmr(wavFile, amrFile.getPath(), new IAmrEncoderCallback() {

                        @Override
                        public void onEncodeProgress(int progress) {

                            // A progress value of -1 means failure. Every other callback value is
                            // handled as completion: the WAV and PCM files are deleted, the
                            // listener is told, and the dialog closes.
                            if (progress == -1) {
                                dismissProgress();
                                ToastUtils.showShortToastText(context, "压缩失败");
                                return;
                            }

                            // 删除录制的wav,temp文件(正常保存)
                            if (wavFile.exists()) {
                                wavFile.delete();
                            }
                            if (tempPcmFile.exists()) {
                                tempPcmFile.delete();
                            }
                            if (listener != null) {
                                // The listener receives the AMR path, the recorded length in ms,
                                // the type "amr" and the file size in bytes.
                                listener.onRecordFinished(amrFile.getPath(), recordedMillis, "amr", amrFile.length());
                            }
                            dismissProgress();
                            dismiss();
                        }
                    });
                }
            }
        }, true, false);
    }

    public void setRecordEditerListener(IRecordEditerListener listener) {
        this.listener = listener;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    // 单位为秒
    public void showWithMaxSeconds(long seconds) {
        if (seconds > 0 && seconds <= 5400) {
            maxRecordMillis = seconds * 1000;
        }
        show();
    }

    /**
     * Reuses a single ProgressDialog, replacing its message each time.
     */
    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * From RECORD_INIT it creates and starts a new recorder. From any other state it resumes the
     * existing one, which stopRecording paused. The timer restarts with only the remaining
     * allowance.
     */
    public void startRecording() {
        if (recordedMillis >= maxRecordMillis) {
            ToastUtils.showShortToastText(context, "已经录制到上限了");
            return;
        }

        if (state == STATE_RECORD_INIT) {
            recorder = createRecorder();
            recorder.start();
        } else {
            recorder.resume();
        }

        startTimer();
        setState(STATE_RECORD_ING);
    }

    @Override
    public void onMarkerNudged(MarkerView marker, int deltaPixels) {
        dragging = true;

        // Center the marker on the screen.
        if (marker == startMarker) {
            int oldStart = startPixel;
            startPixel = clampFrame(startPixel - deltaPixels);
            endPixel = clampFrame(endPixel - (oldStart - startPixel));
            scrollStartMarkerToCenter();
        }
        if (marker == endMarker) {
            if (endPixel == startPixel) {
                endPixel = startPixel = clampFrame(startPixel - deltaPixels);
            } else {
                endPixel = clampFrame(endPixel - deltaPixels);
            }
            scrollEndMarkerToCenter();
        }

        refreshWaveform();
    }

    @Override
    public void onMarkerTouchDown(MarkerView marker, float pixel) {
        touching = true;

        touchX = pixel;
        startPixelOnTouch = startPixel;
        endPixelOnTouch = endPixel;
    }

    /**
     * Named from nanoTime so each send gets its own file; the path is also stored in amrFile.
     */
    public File createAmrFile() {
        return amrFile = new File(saveDir, System.nanoTime() + ".amr");
    }

    /**
     * Stops and releases the player and stops the recorder after the window is gone.
     * IllegalStateException from the recorder is ignored.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (samplePlayer != null) {
            if (samplePlayer.isPlaying() || samplePlayer.isPaused()) {
                samplePlayer.stop();
            }
            samplePlayer.release();
            samplePlayer = null;
        }
        try {
            if (recorder != null) {
                recorder.stop(false);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onSeekDone() {
        dragging = false;
        refreshWaveform();
    }

    /**
     * The name is fixed, so every recording made in the same saveDir uses the same WAV path.
     */
    public File createWavFile() {
        File file = new File(saveDir, "omrecorder.wav");
        return wavFile = file;
    }

    @Override
    public void onMarkerFocusChanged(MarkerView marker) {

    }

    /**
     * Records the touch start and the current offset for onWaveScroll, and cancels any fling still
     * running.
     */
    @Override
    public void onWaveTouchDown(float pixel) {
        touching = true;
        touchX = pixel;
        offsetOnTouch = offset;
        velocity = 0;
        touchTime = currentTimeMillis();
    }

    /**
     * The name is fixed; loadAudio decodes this path for playback and trimming.
     */
    public File createTempWavFile() {
        File file = new File(saveDir, "temp.wav");
        return tempWavFile = file;
    }

    /**
     * A touch shorter than 300 ms is a tap on the waveform pixel touchX + offset; for example,
     * offset 200 and touchX 50 give pixel 250. During playback, a tap inside the playing range
     * seeks there and a tap outside stops playback; when idle, it starts playing from the tapped
     * pixel.
     */
    @Override
    public void onWaveTouchUp() {
        touching = false;
        targetOffset = offset;
        if (currentTimeMillis() - touchTime < 300) {
            if (playing) {
                int seekMsec = waveformView.pixelsToMillisecs((int) (touchX + offset));
                if (seekMsec >= playStartFrame && seekMsec < playEndFrame) {
                    samplePlayer.seekTo(seekMsec);
                } else {
                    stopPlayback();
                }
            } else {
                startPlayback((int) (touchX + offset));
            }
        }
    }

    public File createTempPcmFile() {
        File file = new File(saveDir, "temp.pcm");
        return tempPcmFile = file;
    }

    /**
     * Stores the new width, then refreshes only while there is still motion: easing toward the
     * target (unless a marker is dragging), playback, or a fling.
     */
    @Override
    public void onWaveLayoutChanged() {
        frameWidth = waveformView.getMeasuredWidth();
        if (targetOffset != offset && !dragging) {
            refreshWaveform();
        } else if (playing) {
            refreshWaveform();
        } else if (velocity != 0) {
            refreshWaveform();
        }
    }

    /**
     * Converts the selection from pixels to seconds to frame indexes for writeWavFile. The
     * duration adds 0.5 s before converting to ms, so a 4.2 s selection yields 4700.
     */
    public void confirmTrim() {
        if (!wavFile.exists()) {
            return;
        }
        final double startFrameTime = waveformView.pixelsToSeconds(startPixel);
        final double endFrameTime = waveformView.pixelsToSeconds(endPixel);
        final int startIndex = waveformView.secondsToFrames(startFrameTime);
        final int endIndex = waveformView.secondsToFrames(endFrameTime);
        final long time = (long) ((endFrameTime - startFrameTime + 0.5) * 1000);

        DialogFactory.createNormalDialog(context, null, "确定剪辑" + formatDuration(time) + "至末尾的录音吗？", "取消",
                new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
            }
        }, "确定", new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
                showProgress("正在裁剪，请稍候");

                // The selected frames are written over wavFile on an IO thread. The UI update is
                // posted only when writing succeeds; otherwise an error is shown and cut mode stays.
                RxTask.ofIo().fromAction(() -> {
                    try {
                        soundFile.writeWavFile(wavFile, startIndex, endIndex - startIndex);
                    } catch (Exception e) {
                        handler.post(() -> {
                            dismissProgress();
                            ToastUtils.showShortToastText(context, "裁剪失败");
                        });
                        return;
                    }

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // Storing the trimmed length keeps the timer's remaining allowance and
                            // the 3 s send check in line with the new file.
                            recordedMillis = time;
                            stopRecording();
                        }
                    };
                    handler.post(runnable);

                }).subscribe();
            }
        }, true, false);
    }

    /**
     * Asks for the released marker to be centred and refreshes 100 ms later. setOffsetClamped
     * ignores the request while touching is still true, and touching is cleared in
     * onMarkerScrollEnd.
     */
    @Override
    public void onMarkerTouchUp(MarkerView marker) {
        dragging = false;
        if (marker == startMarker) {
            moveOffsetToStart();
        } else {
            moveOffsetToEnd();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWaveform();
            }
        }, 100);
    }

    /**
     * Only the upper bound is clamped here. Moving the start marker shifts both ends: start 100
     * and end 400 with delta 20 become 120 and 420. If start is capped at totalFrames, the end
     * moves only by the amount start actually moved.
     */
    @Override
    public void onMarkerMoved(MarkerView marker, int deltaPixels) {
        dragging = true;

        // Center the marker on the screen.
        if (marker == startMarker) {
            int oldStart = startPixel;
            startPixel += deltaPixels;
            if (startPixel > totalFrames) {
                startPixel = totalFrames;
            }

            endPixel += (startPixel - oldStart);
            if (endPixel > totalFrames) {
                endPixel = totalFrames;
            }
            scrollStartMarkerToCenter();
        }
        if (marker == endMarker) {
            endPixel += deltaPixels;
            if (endPixel > totalFrames) {
                endPixel = totalFrames;
            }
            scrollEndMarkerToCenter();
        }

        refreshWaveform();
    }

    /**
     * Positions are computed from the touch-down snapshot plus the total finger travel; touchX 50
     * and pixel 80 move both saved bounds by 30. Dragging the start marker shifts the whole
     * selection, while the end marker cannot go below start.
     */
    @Override
    public void onMarkerDragged(MarkerView marker, float pixel) {
        float dragValue = pixel - touchX;
        if (marker == startMarker) {
            startPixel = clampFrame((int) (startPixelOnTouch + dragValue));
            endPixel = clampFrame((int) (endPixelOnTouch + dragValue));
        } else {
            endPixel = clampFrame((int) (endPixelOnTouch + dragValue));
            if (endPixel < startPixel) {
                endPixel = startPixel;
            }
        }
        refreshWaveform();
    }

    /**
     * The sign is flipped: a positive velocityX of 1200 becomes -1200, and offset then drops by 40
     * on the next refresh.
     */
    @Override
    public void onWaveFling(float velocityX) {
        touching = false;
        targetOffset = offset;
        velocity = (int) (-velocityX);
        refreshWaveform();
    }

    /**
     * Ends the marker touch, then centres the marker that was being scrolled.
     */
    @Override
    public void onMarkerScrollEnd(MarkerView marker) {
        touching = false;
        if (marker == startMarker) {
            scrollStartMarkerToCenter();
        } else {
            scrollEndMarkerToCenter();
        }
    }

    /**
     * Scroll follows the finger in the opposite direction: offsetOnTouch 300, touchX 200 and pixel
     * 150 give offset 350. It is clamped to [0, totalFrames] only.
     */
    @Override
    public void onWaveScroll(float pixel) {
        offset = clampFrame((int) (offsetOnTouch + (touchX - pixel)));
        refreshWaveform();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_record_editer);
        setupWindow();
        // Reads density from the Activity's default display; this fails if the context is not an
        // Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        markerLeftPadding = (int) (30 * density);
        markerRightPadding = (int) (30 * density);
        markerTopMargin = 0;
        markerBottomMargin = 0;

        // Bound to the thread running onCreate, so the IO-thread tasks post their view work here.
        handler = new Handler();
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        titleView = (TextView) findViewById(R.id.tv_title);
        sendButton = (Button) findViewById(R.id.btn_send);

        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        waveRecordView = (WaveView) findViewById(R.id.wave_record_view);

        recordTimeView = (TextView) findViewById(R.id.tv_record_time);
        recordCutButton = (ImageView) findViewById(R.id.iv_record_cut);
        recordCutButton.setOnClickListener(this);

        recordMaxView = (TextView) findViewById(R.id.tv_record_max);
        recordHintView = (TextView) findViewById(R.id.tv_record_hint);

        recordStartButton = (ImageView) findViewById(R.id.iv_record_start);
        recordStartButton.setOnClickListener(this);

        resetLayout = (LinearLayout) findViewById(R.id.ll_record_reset);
        listenLayout = (LinearLayout) findViewById(R.id.ll_record_listen);

        findViewById(R.id.iv_record_reset).setOnClickListener(this);
        findViewById(R.id.iv_record_listen).setOnClickListener(this);

        audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
        waveformView = (WaveformView) findViewById(R.id.wave_audio_view);
        waveformView.setListener(this);

        startMarker = (MarkerView) findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(1f);
        startMarker.setFocusable(false);
        startMarker.setFocusableInTouchMode(false);
        // The start marker starts out gone and not focusable. No later call in this class changes
        // its visibility; refreshWaveform changes only its alpha and position.
        startMarker.setVisibility(View.GONE);
        startMarkerShown = false;

        endMarker = (MarkerView) findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(1f);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerShown = true;

        audioTimeView = (TextView) findViewById(R.id.tv_audio_time);
        cutHintView = (TextView) findViewById(R.id.tv_cut_hint);
        audioHintView = (TextView) findViewById(R.id.tv_audio_hint);

        audioPlayButton = (ImageView) findViewById(R.id.iv_audio_play);
        audioPlayButton.setOnClickListener(this);

        audioResetLayout = (LinearLayout) findViewById(R.id.ll_audio_reset);
        cutBackLayout = (LinearLayout) findViewById(R.id.ll_cut_back);

        audioCutButton = (ImageView) findViewById(R.id.iv_audio_cut);

        findViewById(R.id.iv_audio_reset).setOnClickListener(this);
        findViewById(R.id.iv_cut_back).setOnClickListener(this);
        audioCutButton.setOnClickListener(this);

        // Every open begins in the record-init panel.
        setState(STATE_RECORD_INIT);
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Pauses rather than stops the recorder, so startRecording can resume it. When recorder is
     * null, only the state and timer are affected.
     */
    public void stopRecording() {
        setState(STATE_RECORD_DONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (recorder != null) {
            recorder.pause();
        }
    }

    /**
     * Shows progress at once; loadAudio dismisses it and switches to the requested state after
     * decoding finishes.
     */
    public void loadAudioThenOpen(int state) {
        showProgress("正在加载录音文件，请稍候");
        RxTask.ofIo().fromAction(() -> loadAudio(state)).subscribe();
    }

    /**
     * On confirmation it discards the recorder, timer, samples and elapsed time, then returns to
     * RECORD_INIT, so the next start builds a new recorder.
     */
    public void confirmReRecord() {
        DialogFactory.createNormalDialog(context, null, "确定要重录吗？", "取消", new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
            }
        }, "确定", new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View view) {
                releaseRecorder();
                setState(STATE_RECORD_INIT);
            }
        }, true, false);
    }

    /**
     * The selection starts at 0 s. It ends at the full length when `recording` is true or the clip
     * is shorter than 3 s; otherwise it ends 3 s before the end. For example, if 3 s maps to 150
     * px and totalFrames is 1000, the end is 850.
     */
    private void resetMarkers(boolean recording) {
        startPixel = waveformView.secondsToPixels(0.0);
        if (recording || ((totalFrames - waveformView.secondsToPixels(3.0)) < 0)) {
            endPixel = totalFrames;
        } else {
            endPixel = totalFrames - waveformView.secondsToPixels(3.0);
        }
    }

    /**
     * From RECORD_INIT it reports a cancel and closes. While recording it refuses. From
     * RECORD_DONE it asks before closing. From the waveform states it stops playback and returns
     * to the recording panel without closing.
     */
    @Override
    public void onBackPressed() {
        if (state == STATE_RECORD_INIT) {
            if (listener != null) {
                listener.onRecordCanceled("用户手动取消");
            }
            super.onBackPressed();
        } else if (state == STATE_RECORD_ING) {
            ToastUtils.showShortToastText(context, "请先暂停录音！");
        } else if (state == STATE_RECORD_DONE) {
            DialogFactory.createNormalDialog(context, null, "取消将不保存该段录音，是否确认离开？", "取消",
                    new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {

                }
            }, "确定", new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    if (listener != null) {
                        listener.onRecordCanceled("用户手动取消");
                    }
                    RecordEditerDialog.super.onBackPressed();
                }
            }, true, false);

        } else if (state == STATE_PLAY_ING || state == STATE_PLAY_PAUSE || state == STATE_CUT_PAUSE ||
                state == STATE_CUT_ING) {
            stopPlayback();
            setState(STATE_RECORD_DONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_record_reset:
            confirmReRecord();
            break;
        case R.id.btn_cancle:
            onBackPressed();
            break;
        case R.id.btn_send:
            // An active recording is paused first, so confirmSend checks the final recordedMillis.
            if (state != STATE_RECORD_DONE) {
                stopRecording();
            }
            confirmSend();
            break;
        case R.id.iv_audio_reset:
            confirmReRecord();
            break;
        case R.id.iv_record_start:
            if (state == STATE_RECORD_ING) {
                stopRecording();
            } else {
                startRecording();
            }
            break;
        // Cut and listen both pause any active recording before decoding the file into the
        // waveform panel.
        case R.id.iv_record_cut:
            if (state != STATE_RECORD_DONE) {
                stopRecording();
            }
            loadAudioThenOpen(STATE_CUT_ING);
            break;
        case R.id.iv_record_listen:
            if (state != STATE_RECORD_DONE) {
                stopRecording();
            }
            loadAudioThenOpen(STATE_PLAY_PAUSE);
            break;
        case R.id.iv_audio_play:
            // From PLAY_PAUSE, playback starts at the selection start. In CUT_ING, starting at
            // endPixel plays the tail after the selection. In PLAY_ING or CUT_PAUSE, startPlayback
            // only stops the audio that is already playing.
            if (state == STATE_PLAY_PAUSE) {
                startPlayback(startPixel);
            } else {
                startPlayback(endPixel);
            }
            break;
        case R.id.iv_audio_cut:
            // From playback this enters cut mode with markers reset to end 3 s before the tail.
            // From either cut state it stops playback and asks to confirm the trim.
            if (state == STATE_PLAY_PAUSE || state == STATE_PLAY_ING) {
                stopPlayback();
                resetMarkers(false);
                setState(STATE_CUT_ING);
            } else {
                stopPlayback();
                confirmTrim();
            }
            break;
        case R.id.iv_cut_back:
            // Leaves the waveform panel for the record-done panel, keeping the current recording.
            stopPlayback();
            setState(STATE_RECORD_DONE);
            break;
        default:
            break;
        }
    }
}
