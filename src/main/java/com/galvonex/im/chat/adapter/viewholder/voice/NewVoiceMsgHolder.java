/*
 * Binds a voice chat message to a bubble with a play/pause pair, a scrubbable time bar with a
 * seconds label, and an optional speech-to-text area beneath it. bind is the entry point: it
 * clears the measured text width, lets bindRecognizeState pick one recognition view (possibly
 * starting a conversion through ImUtils), sizes the bubble from clip length and that width, and
 * wires every playback gesture to the shared AudioController. updateProgress refreshes the time
 * bar and buttons from the entity's position fields without rebinding listeners. The recognition
 * methods share the textWidth field, and only showRecognizedText makes it nonzero, so it must run
 * before bind computes the width.
 */
package com.galvonex.im.chat.adapter.viewholder.voice;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.TimeBar;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.view.DefaultTimeBarV3;

public class NewVoiceMsgHolder extends ContentHolder {
    /**
     * Used to resolve dimensions, strings and colours and to launch the correction screen with
     * startActivityForResult, so the result is delivered to this activity.
     */
    private Activity activity;
    /**
     * audioController 播放控制器
     */
    private AudioController audioController;
    /**
     * 声音条目
     */
    private View voiceItemView;

    /**
     * 声音时长
     */
    private TextView durationView;
    /**
     * 播放
     */
    private ImageView playButton;
    /**
     * 暂停
     */
    private ImageView pauseButton;
    /**
     * 进度条
     */
    private DefaultTimeBarV3 timeBar;

    /**
     * Divider between player and text, visible only when recognized text is shown.
     */
    private View lineView;
    private LinearLayout recognizeContainer;
    private LottieAnimationView recognizeAnim;
    private TextView recognizeStatus;

    private YZJTextView transferContent;
    private YZJTextView transferErrorContent;

    /**
     * Pixel size of 13dp, passed to the correction link span as its text size.
     */
    private int textSize13;

    /**
     * Pixel widths chosen once in the constructor; bind picks one per message or falls back to
     * full width.
     */
    private int shortBubbleWidth;
    private int longBubbleWidth;
    /**
     * Added to the measured text width so the bubble also fits the text's surrounding space.
     */
    private int extraPaddingWidth;
    /**
     * Measured width of the recognized text; 0 whenever no text is shown.
     */
    private int textWidth;
    /**
     * Read once at construction, so a preference change only affects holders created afterwards.
     */
    private boolean recognizeEnabled;

    public NewVoiceMsgHolder(Activity activity, View itemView, AudioController audioController) {
        super(itemView);

        this.activity = activity;
        this.audioController = audioController;

        voiceItemView = itemView.findViewById(R.id.chatting_msg_item_voice);
        playButton = (ImageView) itemView.findViewById(R.id.voice_play);
        pauseButton = (ImageView) itemView.findViewById(R.id.voice_pause);
        timeBar = (DefaultTimeBarV3) itemView.findViewById(R.id.exo_progress);
        durationView = (TextView) itemView.findViewById(R.id.voice_duration);

        lineView = itemView.findViewById(R.id.chatting_msg_item_voice_line);
        recognizeContainer = itemView.findViewById(R.id.ll_voice_recognize_content_container);
        transferContent = itemView.findViewById(R.id.transfer_content);
        transferErrorContent = itemView.findViewById(R.id.transfer_content_error);
        recognizeAnim = itemView.findViewById(R.id.lt_voice_recognize_anim);
        recognizeStatus = itemView.findViewById(R.id.tv_voice_recognize_status);

        textSize13 = Utils.dp2px(activity, 13);

        // Inside the home activity the bubbles are narrower: 120dp and 150dp instead of 150dp and
        // 200dp.
        if (FoldUtils.isHomeActivity(activity)) {
            shortBubbleWidth = DensityUtil.dip2px(activity, 120);
            longBubbleWidth = DensityUtil.dip2px(activity, 150);
        } else {
            shortBubbleWidth = DensityUtil.dip2px(activity, 150);
            longBubbleWidth = DensityUtil.dip2px(activity, 200);
        }
        extraPaddingWidth = DensityUtil.dip2px(activity, 24);
        recognizeEnabled = UserPrefs.isAutoVoiceRecognizeEnabled();
    }

    // Recognition status: 0 not started, 1 converting, 2 done, 3 failed, 4 hidden
    private void bindRecognizeState(final VoiceMsgEntity entity, final ReferenceData data) {
        // On null input the recognition views keep whatever state the recycled view last had.
        if (entity == null || data == null) {
            return;
        }

        switch (entity.getRecognizedTextStatus()) {
            case 0:
                hideRecognizeViews();
                // Automatic conversion starts only when the preference is on and the message is
                // shown on the left; otherwise status 0 simply leaves the area hidden.
                if (recognizeEnabled && entity.isLeftShow()) {
                    requestRecognize(entity, data);
                }
                break;
            case 1:
                showRecognizeProgressView();
                break;
            case 2:
                showRecognizedText(entity, data);
                break;
            case 3:
                showRecognizeFailedView();
                break;
            case 4:
                hideRecognizeViews();
                break;
            default:
                break;
        }
    }

    private void requestRecognize(final VoiceMsgEntity entity, final ReferenceData data) {
        // Text already present means no conversion is needed; the status is promoted to 2 so later
        // binds show it directly.
        if (!TextUtils.isEmpty(entity.recognizedText)) {
            entity.setRecognizedTextStatus(2);
            showRecognizedText(entity, data);
            return;
        }
        ImUtils.convertVoiceToText(entity, data.group,
                new ImUtils.MessageChangeStatusCallback() {
                    @Override
                    public void onStatusChanged(int status) {
                        // The status is stored on the entity so a later bind reproduces the view;
                        // only 1 and 3 update views here, other statuses change the entity but not
                        // the views until the next bind.
                        entity.setRecognizedTextStatus(status);
                        if (status == 3) {
                            showRecognizeFailedView();
                        } else if (status == 1) {
                            showRecognizeProgressView();
                        }
                    }
                });
    }

    private void hideRecognizeViews() {
        lineView.setVisibility(View.GONE);
        recognizeContainer.setVisibility(View.GONE);
        transferContent.setVisibility(View.GONE);
        transferErrorContent.setVisibility(View.GONE);
        // Resetting the width makes bind fall back to the length-based bubble width.
        textWidth = 0;
    }

    private void showRecognizedText(final VoiceMsgEntity entity, ReferenceData data) {
        // Status 2 with empty text is rendered as hidden.
        if (TextUtils.isEmpty(entity.recognizedText)) {
            hideRecognizeViews();
            return;
        }

        lineView.setVisibility(View.VISIBLE);
        transferContent.setVisibility(View.VISIBLE);
        transferErrorContent.setVisibility(View.GONE);
        transferContent.setText(entity.recognizedText);
        recognizeContainer.setVisibility(View.VISIBLE);
        recognizeAnim.setVisibility(View.GONE);
        recognizeStatus.setText(R.string.oppo_voice);

        // The tag is read back by the double-click callback below.
        transferContent.setTag(entity);
        transferContent.setOnLongClickListener(data == null ? null : data.longClickListener);
        transferContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioController != null) {
                    // Tapping the text acts like tapping the bubble: with status 4 it pauses only
                    // if the controller's current message is this one, otherwise it starts
                    // playback of this entity.
                    if (entity.status == 4) {
                        if (entity.msgId.equals(audioController.getMsgIdValue())) {
                            audioController.pause();
                        }
                    } else {
                        audioController.playVoice(entity);
                    }
                }
            }
        });

        // The correction link is added only for right-side messages the entity reports as fixable,
        // whose status is not 5 and whose data is not muted.
        if (!entity.isLeftShow() && entity.isCanFix()
                && entity.status != 5
                && data != null && !data.isMuted) {
            // The trailing space keeps the clickable span from reaching the end of the text.
            String transferHint = activity.getString(R.string.fix_voice_transfer) + " ";
            SpannableString contentWithTransfer = new SpannableString(entity.recognizedText + transferHint);
            // The span runs from the end of the recognized text to length minus one; e.g. 5
            // characters of text plus a 4-character hint "Fix " give 9 characters and a span over
            // indices 5 to 8, leaving the space outside.
            contentWithTransfer.setSpan(new HightLightTaskClickSpan(
                            transferHint,
                            activity.getColor(R.color.v10_blue_common_3),
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String content) {
                                    // Status is checked again at click time because it can change
                                    // after the view was bound.
                                    if (entity.status == 5
                                            || entity.status == 3) {
                                        return;
                                    }
                                    TrackUtil.logReport("voitransfer_correct");
                                    Intent intent = new Intent(activity, FixVoiceMsgActivity.class);
                                    intent.putExtra("msg", entity);
                                    // The entity travels as the "msg" extra; the result returns to
                                    // the activity's onActivityResult.
                                    activity.startActivityForResult(intent, 18);
                                }
                            }, false, textSize13, false),
                    entity.recognizedText.length(), contentWithTransfer.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            transferContent.setText(contentWithTransfer);
            transferContent.requestLayout();
        }

        // Needed so taps on the clickable span are dispatched.
        transferContent.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
        transferContent.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
            @Override
            public void onDoubleClick(View view) {
                // Reads the entity from the tag set above rather than a captured variable.
                VoiceMsgEntity msg = (VoiceMsgEntity) view.getTag();
                if (TextUtils.isEmpty(msg.recognizedText)) {
                    return;
                }
                audioController.showInChatFragment(msg);
            }
        });

        // Measures the full displayed string, including any correction hint, plus the extra
        // padding; bind compares this against the bubble widths.
        textWidth = extraPaddingWidth + (int) transferContent.getPaint().measureText(transferContent.getText().toString());
    }

    private void trackMessageClick(String attachType) {
        // Click tracking is reported only in a chat context.
        if (FoldUtils.isChatContext(activity)) {
            SensorsManager.MessageClick.trackMessageClick("\u8bed\u97f3", attachType);
        }
    }

    private void showRecognizeFailedView() {
        lineView.setVisibility(View.GONE);
        recognizeContainer.setVisibility(View.VISIBLE);
        recognizeAnim.setVisibility(View.GONE);
        transferContent.setVisibility(View.GONE);
        transferErrorContent.setVisibility(View.VISIBLE);
        recognizeStatus.setText(R.string.oppo_voice);
    }

    private void showRecognizeProgressView() {
        lineView.setVisibility(View.GONE);
        recognizeContainer.setVisibility(View.VISIBLE);
        transferContent.setVisibility(View.GONE);
        transferErrorContent.setVisibility(View.GONE);
        recognizeAnim.setVisibility(View.VISIBLE);
        recognizeStatus.setText(R.string.chat_voice_converting);
    }

    public void bind(final VoiceMsgEntity item, ReferenceData data) {
        // Cleared first so a recycled holder does not size this bubble from the previous message's
        // text.
        textWidth = 0;
        bindRecognizeState(item, data);

        // 0 means the bubble fills the available width
        int maxBubbleWidth = 0;
        // E.g. outside the home activity, an 8-second clip starts at 150dp; text measuring 180dp
        // exceeds that, so it widens to 200dp; text measuring 250dp exceeds both and yields 0,
        // i.e. full width.
        if (item.msgLen <= 10) {
            maxBubbleWidth = shortBubbleWidth;
        } else if (item.msgLen <= 30) {
            maxBubbleWidth = longBubbleWidth;
        }
        if (textWidth > maxBubbleWidth) {
            maxBubbleWidth = longBubbleWidth;
            if (textWidth > maxBubbleWidth) {
                maxBubbleWidth = 0;
            }
        }
        ViewGroup.LayoutParams layoutParams = voiceItemView.getLayoutParams();
        // A width of 0 maps to MATCH_PARENT, any other value to fixed pixels.
        layoutParams.width = maxBubbleWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : maxBubbleWidth;
        voiceItemView.setLayoutParams(layoutParams);

        // With no stored position the bar runs from 0 over the clip length in milliseconds; e.g.
        // msgLen 12 gives duration 12000 and the label 12".
        if (item.curPositionTime == 0 || item.durationTime == 0) {
            timeBar.setPosition(0);
            timeBar.setDuration(item.msgLen * 1000);
            durationView.setText(item.msgLen + "\"");
        } else {
            timeBar.setPosition(item.curPositionTime);
            timeBar.setDuration(item.durationTime);
            // The cast applies before the integer division, so 4700 ms shows 4"; a value beyond
            // msgLen leaves the label unchanged.
            int posTime = (int) item.curPositionTime / 1000;
            if (posTime <= item.msgLen) {
                durationView.setText(posTime + "\"");
            }
        }
        timeBar.setListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                YZJLog.debugDefault("DefaultTimeBarV2: onScrubMove = " + position);
                if (durationView != null) {
                    // While not in status 4, the label follows the scrub thumb in whole seconds.
                    if (item.status != 4) {
                        int pos = (int) position / 1000;
                        if (pos <= item.msgLen) {
                            durationView.setText(pos + "\"");
                        }
                    }
                    // Scrubbing this bar pauses the controller when it holds a different message.
                    if (!item.msgId.equals(audioController.getMsgIdValue())) {
                        audioController.pause();
                    }
                }
            }

            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                YZJLog.debugDefault("DefaultTimeBarV2: onScrubStart ---- " + position);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                YZJLog.debugDefault("DefaultTimeBarV2: onScrubStop ---- " + position);
                if (audioController != null) {
                    // For the controller's current message the position is sought directly;
                    // otherwise the position is stored as a pending seek and playback of this
                    // message is started.
                    if (item.msgId.equals(audioController.getMsgIdValue())) {
                        timeBar.setPosition(position);
                        audioController.seekTo3(position);
                    } else {
                        audioController.setSeekState(item.msgId, position);
                        audioController.playVoice(item);
                    }
                }
            }
        });
        // Status 4 shows the pause button and hides the play button; any other status shows play.
        boolean hasPlay = (item.status == 4);
        playButton.setVisibility(hasPlay ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(hasPlay ? View.VISIBLE : View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMessageClick("\u64ad\u653e");
                audioController.playVoice(item);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check keeps this button from pausing a different message that is playing.
                if (item.msgId.equals(audioController.getMsgIdValue())) {
                    audioController.pause();
                }
            }
        });
        voiceItemView.setTag(item);
        voiceItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioController != null) {
                    if (item.status == 4) {
                        if (item.msgId.equals(audioController.getMsgIdValue())) {
                            audioController.pause();
                        }
                    } else {
                        trackMessageClick("\u64ad\u653e");
                        audioController.playVoice(item);
                    }
                }
            }
        });

        // Card mode uses the card background regardless of side; otherwise left and right messages
        // get different bubbles.
        if (getFrameHolder() != null && getFrameHolder().isCardMode()) {
            voiceItemView.setBackgroundResource(R.drawable.v10_msg_card_bg);
        } else {
            voiceItemView.setBackgroundResource(item.isLeftShow() ? R.drawable.v10_msg_bubble_left : R.drawable.v10_msg_bubble_right_green);
        }
    }

    /**
     * Mirrors the time bar, label and button logic of bind, reading only the entity's fields and
     * leaving listeners and width untouched.
     */
    public void updateProgress(VoiceMsgEntity item, int progress) {
        if (timeBar == null) {
            return;
        }

        if (item.curPositionTime == 0 || item.durationTime == 0) {
            timeBar.setPosition(0);
            timeBar.setDuration(item.msgLen * 1000);
            durationView.setText(item.msgLen + "\"");
        } else {
            timeBar.setPosition(item.curPositionTime);
            timeBar.setDuration(item.durationTime);
            int posTime = (int) item.curPositionTime / 1000;
            if (posTime <= item.msgLen) {
                durationView.setText(posTime + "\"");
            }
        }

        boolean hasPlay = (item.status == 4);
        playButton.setVisibility(hasPlay ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(hasPlay ? View.VISIBLE : View.GONE);
    }
}
