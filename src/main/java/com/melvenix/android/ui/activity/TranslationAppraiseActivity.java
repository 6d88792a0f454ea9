/*
 * A dialog-style screen for rating a message translation. It shows the original text and an
 * editable suggested translation, as markdown or plain text. A star bar sets a 0 to 4 rating and
 * enables the submit button, whose tap builds a feedback string and posts it with the rating
 * through TranslationAppraiseRequest. On start, a backdrop fades in while the dialog slides up,
 * and dark themes get darker backgrounds and a white close icon.
 */
package com.melvenix.android.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.CustomRatingStar;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.TranslationAppraiseRequest;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;

import org.json.JSONObject;

public class TranslationAppraiseActivity extends BaseFragmentActivity {
    String reportErrorText = "Report error";
    String errorCode = "400001";

    String msgContent;
    String translationContent;
    String msgType;
    /**
     * Last value from the star bar, 0 to 4, or -1 for none; it is sent as rating + 1.
     */
    int rating;

    /**
     * Packs the message, translation, type and markdown flag as extras. onCreate reads them back
     * under the same keys, so the key strings must match in both places.
     */
    public static Intent getStartIntent(Context context, String groupId, String msgContent, String translationContent, String msgType, boolean isRichMarkdown) {
        Intent intent = new Intent(context, TranslationAppraiseActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgContent", msgContent);
        intent.putExtra("translationContent", translationContent);
        intent.putExtra("msgType", msgType);
        intent.putExtra("isRichMarkdown", isRichMarkdown);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");
        msgContent = intent.getStringExtra("msgContent");
        translationContent = intent.getStringExtra("translationContent");
        msgType = intent.getStringExtra("msgType");
        boolean isRichMarkdown = intent.getBooleanExtra("isRichMarkdown", false);
        // The window background is made transparent so the previous screen shows behind the dialog
        // layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DataBindingUtil.setContentView(this, R.layout.activity_translation_appraise);
        UIutils.applyStatusBarStyle(this);
        // Tapping anywhere on the title area closes the screen.
        View titleBar=findViewById(R.id.dialog_title);
        YZJTextView oriText = (YZJTextView) findViewById(R.id.tv_content);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText editText = (EditText) findViewById(R.id.text_input_edit);
        if (isRichMarkdown){
            // In markdown mode both the original and the editable translation are rendered through
            // RichMarkdownShowController instead of being set as plain text.
            RichMarkdownShowController markdownShowController1=new RichMarkdownShowController(oriText,-1);
            markdownShowController1.render(msgContent);
            RichMarkdownShowController markdownShowController2=new RichMarkdownShowController(editText,-1);
            markdownShowController2.render(translationContent);

        }else{
            oriText.setText(msgContent);
            editText.setText(translationContent);
        }
        CustomRatingStar stars = (CustomRatingStar) findViewById(R.id.ratingbar);
        TextView dialogTitle = (TextView) findViewById(R.id.tv_oppo_submit_btn);
        TextView appraise = (TextView) findViewById(R.id.tvAppraise);
        // Submit starts disabled and is enabled by the star listener once a rating other than -1
        // arrives.
        dialogTitle.setEnabled(false);
        dialogTitle.setSelected(false);
        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String translation = "";
                if (!TextUtils.isEmpty(editText.getText())) {
                    YZJLog.debugDefault("translation:" + editText.getText().toString());
                    translation = editText.getText().toString();

                }
                SensorsManager.MessageClick.trackMessageClick(msgType,"提交反馈");
                // With a suggested translation, the feedback holds both texts on separate lines;
                // with an empty edit box, only the original is sent. For example, msgContent "hi"
                // and edit "你好" give "原文：hi\n建议译文：你好".
                String feedback = TextUtils.isEmpty(translation) ? "原文：" + msgContent : "原文：" + msgContent + "\n" + "建议译文：" + translation;
                // The rating is shifted to a 1-based score: star index 3 ("good") is submitted as
                // 4.
                submitAppraise(feedback, rating + 1);
            }
        });
        stars.setRatingStarListener(new CustomRatingStar.iSelectListener() {
            @Override
            public void onSelect(int rating) {
                TranslationAppraiseActivity.this.rating = rating;
                if (rating != -1) {
                    dialogTitle.setEnabled(true);
                    appraise.setTextSize(18);
                }

                // Indexes 0 to 2 are shown in the base text colour and 3 to 4 in mr1, each with
                // its own localized label.
                if (rating == 0) {
                    appraise.setText(FlutterMultiLangModel.getFormattedText("translation_appraise_very_poor", null));
                    appraise.setTextColor(getResources().getColor(R.color.text_common_base_3));
                } else if (rating == 1) {
                    appraise.setText(FlutterMultiLangModel.getFormattedText("translation_appraise_poor", null));
                    appraise.setTextColor(getResources().getColor(R.color.text_common_base_3));
                } else if (rating == 2) {
                    appraise.setText(FlutterMultiLangModel.getFormattedText("translation_appraise_generally", null));
                    appraise.setTextColor(getResources().getColor(R.color.text_common_base_3));
                } else if (rating == 3) {
                    appraise.setText(FlutterMultiLangModel.getFormattedText("translation_appraise_good", null));
                    appraise.setTextColor(getResources().getColor(R.color.mr1));
                } else if (rating == 4) {
                    appraise.setText(FlutterMultiLangModel.getFormattedText("translation_appraise_very_good", null));
                    appraise.setTextColor(getResources().getColor(R.color.mr1));
                }
            }
        });

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        // On dark skins the edit box gets a black rounded background; any Throwable is caught so
        // the screen still opens.
        if (!SkinManager.INSTANCE.isLightTheme()) {
            try {
                editText.setBackgroundResource(R.drawable.round_translation_appraise_black);
            } catch (Throwable e) {
            }
        }

        applyTitleBarStyle();

        playEntryAnimation();
    }

    /**
     * On success a thank-you toast is shown and the screen closes; on failure the server's message
     * is shown and the screen stays open for another attempt.
     */
    private void submitAppraise(String feedback, int rated) {

        TranslationAppraiseRequest request = new TranslationAppraiseRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                ToastUtils.showShortToastText(TranslationAppraiseActivity.this, FlutterMultiLangModel.getFormattedText("translation_appraise_toast_tips", null));
                finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.showShortToastText(TranslationAppraiseActivity.this, error.getErrorMessage());
            }
        });
        request.setParams(feedback, rated);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 启动入场动画
     */
    private void playEntryAnimation() {
        View viewBg = findViewById(R.id.v_bg_color);
        View dialogRoot = findViewById(R.id.relativeLayout_root);
        // The backdrop fades from 0 to 1 while the dialog rises from one full screen height below
        // to its place; both run for 300 ms together.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewBg, "alpha", 0, 1).setDuration(300);
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(dialogRoot, "translationY",
                dMetrics.heightPixels, 0).setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListener() {

        });
        set.playTogether(alpha, translationY);
        set.start();
    }

    static class AnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void applyTitleBarStyle() {
        // On dark skins only, the top background image is hidden and given a black rounded
        // drawable, and the close button gets a white icon.
        if (!SkinManager.INSTANCE.isLightTheme()) {
            try {

                ImageView viewTopBg = (ImageView) findViewById(R.id.imageTitleBg);
                viewTopBg.setVisibility(View.INVISIBLE);

                Drawable drawBg = getResources().getDrawable(R.drawable.roundrect_corner_12_12_0_0_black, null);
                viewTopBg.setBackground(drawBg);

                ImageView btnClose = (ImageView) findViewById(R.id.rightTextviewId);
                Drawable drawCloseIcon = getResources().getDrawable(R.drawable.icon_close_white, null);
                btnClose.setBackground(drawCloseIcon);
            } catch (Throwable e) {
            }
        }
    }

}
