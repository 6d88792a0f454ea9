/*
 * Base chat screen that keeps an emoji panel at the bottom, sized to the last measured keyboard
 * height. A global layout listener on the content root compares visible heights between layouts
 * and sets keyboardHeight and keyboardVisible. It then calls onSoftKeyboardShow or
 * onSoftKeyboardHide, which resize the panel through showExprPanel or collapse it. updateExprPanel
 * runs after each resize is posted and uses those flags and the container height to fade the pager
 * and swap the button icon. skipPanelHide lets onClickExpr hide the keyboard once without
 * collapsing the panel, and tapping an emoji writes it into editText and records it as recently
 * used.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.data.dataitem.CharEmotionDataItem;
import com.melvenix.android.data.dataitem.FileCharEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.Me;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.im.recentemoji.RecentEmojiRepo;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.StatusBarMan;

/**
 * 需要上下滑动布局 ，底部为表情面板
 */

public abstract class ChatSlideUpDownActivity extends BaseSlideUpDownActivity {



    // 隐藏键盘时键盘位置跳动处理
    boolean skipPanelHide = true;

    boolean keyboardVisible = false;// 当前是否显示了软件盘
    /**
     * Set by both callbacks to the height change between two layouts, so after a hide it still
     * holds the last change; it is 0 until the first change, which makes showExprPanel fall back
     * to a guessed height.
     */
    int keyboardHeight;// 当前键盘高度

    /**
     * Its laid-out height is the one test for "panel open" (> 0) in this class; it is resized
     * through layout params, and only the pager inside it is ever hidden.
     */
    ViewGroup exprContainer;
    EmotionPackageViewPager exprPager;// 表情主面板
    ImageView exprButton;// 表情按钮
    EditText editText;// //消息内容编辑框

    /**
     * Infers the keyboard from resizes of the root view's visible frame rather than from any input
     * method event, and reports the size difference to one of the two callbacks.
     */
    private static void registerKeyboardListener(final Activity activity, final ValueCallback<Integer> keyboardShownCallback, final ValueCallback<Integer> keyboardHiddenCallback) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        final View rootView = frameLayout.getChildAt(0);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int vh = r.bottom - r.top; //the visible height
                if (StatusBarMan.isFullScreen(activity)) {
                    vh += r.top; //全屏沉浸模式的时候topY可能不为0
                }
                int rh = rootView.getHeight();
                // The previous layout's visible height is kept in the root view's tag; on the
                // first layout there is no tag, so the root height serves as the baseline.
                if (rootView.getTag() != null && rootView.getTag() instanceof Integer) {
                    rh = (Integer) rootView.getTag();
                }
                // Stored before comparing so the next layout compares against this one; equal
                // heights trigger neither callback. Example: root 1800, keyboard opens and visible
                // height drops to 1000, so shown gets 800; it closes back to 1800, so hidden gets
                // 800.
                rootView.setTag(vh);
                if (vh > rh) {
                    keyboardHiddenCallback.onReceiveValue(Math.abs(vh - rh));
                } else if (vh < rh) {
                    keyboardShownCallback.onReceiveValue(Math.abs(vh - rh));
                }
            }
        });
    }


    static void refreshExprPanel(ChatSlideUpDownActivity activity) {
        activity.updateExprPanel();
    }

    private void fadeInExprPager() {
        exprPager.setVisibility(View.VISIBLE);
        float start = 0f;
        float end = 1f;
        ObjectAnimator.ofFloat(exprPager, "alpha",
                new float[]{start, end}).setDuration(200).start();
    }

    private void fadeOutExprPager() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(exprPager, "alpha",
                new float[]{1f, 0f}).setDuration(200);
        anim.addListener(new AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pager ends hidden with alpha reset to 1, so no transparency is left over
                // from the fade.
                exprPager.setAlpha(1f);
                exprPager.setVisibility(View.GONE);
            }
        });
        anim.start();
    }


    private void collapseExprPanelIfOpen() {
        boolean panelOpen = exprContainer.getHeight() > 0;
        if (panelOpen) {
            collapseExprPanel();
        }
    }

    /**
     * Collapses by zero height rather than visibility; the refresh is posted because getHeight,
     * which updateExprPanel reads, reports the old size until the next layout pass.
     */
    private void collapseExprPanel() {
        ViewGroup.LayoutParams params = exprContainer.getLayoutParams();
        params.height = 0;
        exprContainer.setLayoutParams(params);
        exprContainer.post(new Runnable() {
            @Override
            public void run() {
                refreshExprPanel(ChatSlideUpDownActivity.this);
            }
        });
    }

    /**
     * Gives the container the keyboard's height, so the panel fills the same space; it also runs
     * on every keyboard show, so that space stays reserved behind the keyboard.
     */
    private void showExprPanel() {
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams params = exprContainer.getLayoutParams();
            params.height = keyboardHeight;
            exprContainer.setLayoutParams(params);
            exprContainer.post(new Runnable() {
                @Override
                public void run() {
                    refreshExprPanel(ChatSlideUpDownActivity.this);
                }
            });
        } else {
            // With no measured keyboard height yet, the larger of the stored guess and
            // DensityUtil.dip2px(this, 240f) is used. The recursive call then takes the first branch
            // whenever this value is positive.
            keyboardHeight = Math.max(IMSP.getGuessSoftKBHeight(), DensityUtil.dip2px(this, 240f));
            showExprPanel();//recall with keyboard height
        }
    }

    /**
     * The pager shows only when the keyboard is down and the container has height; in every other
     * case it fades out and the button gets the normal icon. Example: after onClickExpr hides the
     * keyboard with the panel sized, keyboardVisible is false and height > 0, so the pager fades
     * in with the selected icon.
     */
    private void updateExprPanel() {
        boolean panelOpen = exprContainer.getHeight() > 0;
        // 显示或隐藏表情面板
        if (keyboardVisible || !panelOpen) {
            if (exprButton != null) {
                exprButton.setImageResource(SkinManager.INSTANCE
                        .resolveResourceId(R.drawable.message_btn_smile_normal));
            }
            fadeOutExprPager();
        } else {
            if (exprButton != null) {
                exprButton.setImageResource(
                        SkinManager.INSTANCE.resolveResourceId(
                                R.drawable.message_btn_smile_select));
            }
            fadeInExprPager();
        }
    }

    void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    void showSoftInput3() { // 让编辑框显示手机软键盘
        // Focus comes first because the input method only opens for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first; only a press with the panel already collapsed reaches
        // the base class.
        if (exprContainer.getHeight() > 0) {
            collapseExprPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Three cases: keyboard up means swap to the panel, panel open means swap to the keyboard, and
     * neither open means open the panel.
     */
    public void onClickExpr(View view) {
        if (keyboardVisible) {
            hideSoftInput();
            // Cleared so the coming hide callback leaves the container at keyboard height and
            // fades the pager in instead of collapsing it.
            skipPanelHide = false;
            return;
        }

        boolean panelOpen = exprContainer.getHeight() > 0;
        if (panelOpen) {
            // Its shown callback will then resize the container and fade the pager out.
            showSoftInput3();
            return;
        }

        // May use the guessed height when no keyboard has been measured yet.
        showExprPanel();
        if (editText != null) {
            editText.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//此处调用setContentView
        exprContainer = (ViewGroup) findViewById(R.id.vg_expr_container);
        exprPager = (EmotionPackageViewPager) findViewById(R.id.expr_pager);
        editText = (EditText) findViewById(R.id.et);
        exprButton = (ImageView) findViewById(R.id.iv_expr);

        dragLayout.addExcludedView(exprContainer);
        exprPager.setItemClickListener(new ExprClickListener());

        // Both callbacks overwrite keyboardHeight with the measured change before calling the
        // overridable hooks; subclasses overriding those hooks must call super to keep the panel
        // in step.
        registerKeyboardListener(this, new ValueCallback<Integer>() {

            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                keyboardVisible = true;
                ChatSlideUpDownActivity.this.onSoftKeyboardShow();
            }
        }, new ValueCallback<Integer>() {

            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                keyboardVisible = false;
                ChatSlideUpDownActivity.this.onSoftKeyboardHide();
            }
        });


    }

    /**
     * Empty hook called before each non-delete emoji is inserted.
     */
    protected void onClickExprItem() {

    }

    @Override
    public void onSlided() {
        // A slide reported by the base layout puts away both the keyboard and the panel.
        hideSoftInput();
        collapseExprPanelIfOpen();
    }

    protected void onSoftKeyboardShow() {
        // Runs while keyboardVisible is already true, so the pager fades out before the container
        // is resized to the new height.
        updateExprPanel();
        showExprPanel();
    }

    protected void onSoftKeyboardHide() {
        updateExprPanel();
        // skipPanelHide is one-shot: it is false only right after onClickExpr hid the keyboard,
        // and it is reset here so any later hide collapses the panel again.
        if (skipPanelHide) {
            collapseExprPanelIfOpen();
        } else {
            skipPanelHide = true;
        }
    }


    class ExprClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View gridView, int clickAdapterPosition, int position, IEmotionDataItem dataItem) {
            // Items of type -2 act as a backspace instead of inserting text.
            if (dataItem.getType() == -2) {
                OCDSchedulers.getDefaultScheduler()
                        .scheduleDirect(this::sendDeleteKey);
                return;
            }
            onClickExprItem();
            String zhiyueFace = dataItem.getName();
            if (zhiyueFace == null) {
                zhiyueFace = "";
            }
            Editable editable = editText.getText();

            // The name, or empty text when it is null, replaces the selection, or is inserted at
            // the cursor when the selection is empty.
            editable.replace(editText.getSelectionStart(),
                    editText.getSelectionEnd(), zhiyueFace);

            // File items are recorded by name and character items by text; keys found in
            // emojiReplaceMapEn go through updateEmoji with their mapped value, the rest through
            // recordUse, on the database scheduler with an empty subscribe. Items of other types
            // are inserted but not recorded.
            if (dataItem instanceof FileCharEmotionDataItem) {
                String emotion = dataItem.getName();
                if (ExpressionUtilCore.emojiReplaceMapEn.containsKey(emotion)) {
                    RecentEmojiRepo.getInstance().updateEmoji(Me.get().userId,
                            ExpressionUtilCore.emojiReplaceMapEn.get(emotion),
                            emotion)
                            .subscribeOn(OCDSchedulers.getDbScheduler())
                            .subscribe();
                } else {
                    RecentEmojiRepo.getInstance().recordUse(Me.get().userId,
                            emotion)
                            .subscribeOn(OCDSchedulers.getDbScheduler())
                            .subscribe();
                }
            } else if (dataItem instanceof CharEmotionDataItem) {
                String express = dataItem.getText();
                if (ExpressionUtilCore.emojiReplaceMapEn.containsKey(express)) {
                    RecentEmojiRepo.getInstance().updateEmoji(Me.get().userId,
                            ExpressionUtilCore.emojiReplaceMapEn.get(express),
                            express)
                            .subscribeOn(OCDSchedulers.getDbScheduler())
                            .subscribe();
                } else {
                    RecentEmojiRepo.getInstance().recordUse(Me.get().userId,
                            express)
                            .subscribeOn(OCDSchedulers.getDbScheduler())
                            .subscribe();
                }
            }
        }

        /**
         * Injects a real DEL key event; it is scheduled off the main thread because
         * Instrumentation's synchronous key methods cannot run on it.
         */
        private void sendDeleteKey() {
            try {
                ActivityUtils.instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
            } catch (Exception e) {//兼容代码
                // If injection throws, the edit is done by hand on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (editText != null) {
                            Editable editable = editText.getText();
                            // Only image spans up to the cursor are looked at; with none, this
                            // path deletes nothing at all.
                            ImageSpan[] expSpans = editable.getSpans(0, editText.getSelectionEnd(), ImageSpan.class);
                            if (expSpans != null && expSpans.length > 0) {
                                int mSelectEnd = editText.getSelectionEnd();
                                try {
                                    // A span ending at the cursor is removed whole; otherwise
                                    // only the one character before the cursor is removed.
                                    int mSelectionStart = mSelectEnd - 1;
                                    // Example: cursor at 10 with a span over 6..10 deletes 6..10;
                                    // with no span ending at 10, only 9..10 goes. If several spans
                                    // end there, the last one found decides.
                                    for (ImageSpan span : expSpans) {
                                        if (editable.getSpanEnd(span) == mSelectEnd) {
                                            mSelectionStart = editable.getSpanStart(span);
                                        }
                                    }
                                    editText.getText().delete(mSelectionStart, mSelectEnd);
                                } catch (Exception e1) {
                                    // A failed delete is only logged; the text stays as it was.
                                    YZJLog.errorDefault("delete emotion e1:" + e1);
                                }
                            }
                        }
                    }
                });
            }
        }

    }
}
