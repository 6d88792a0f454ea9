/*
 * Shows a forwarding confirmation dialog built from four pluggable styles (title, content, buttons
 * and detail), each drawing into its own container of the forward_dialog layout. Styles not passed
 * in are filled with defaults. Callers configure the dialog before show(): the setters store
 * targets, message items and callbacks, and most of them pass straight into a ForwardSendManager.
 * onCreate inflates the layout and creates the style views. show() binds the data and keeps the
 * window at 85% of screen width through a listener on the decor view. The dialog also acts as the
 * data provider for @-mention handling in the note field.
 */
package com.galvonex.im.forward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.forward.button.DoubleButtonStyle;
import com.galvonex.im.forward.content.TextContentStyle;
import com.galvonex.im.forward.detail.TextDetailStyle;
import com.galvonex.im.forward.style.IButtonCallBack;
import com.galvonex.im.forward.style.IContentCallBack;
import com.galvonex.im.forward.style.IForwardButtonStyle;
import com.galvonex.im.forward.style.IForwardContentStyle;
import com.galvonex.im.forward.style.IForwardDetailStyle;
import com.galvonex.im.forward.style.IForwardTitleStyle;
import com.galvonex.im.forward.title.SingleTitleStyle;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.dialog.HookDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ForwardDialog extends HookDialog implements MarkBlockHelper.DataProvider {
    private Context context;
    private ForwardSendManager sendManager;

    private IForwardTitleStyle titleStyle;
    private IForwardContentStyle contentStyle;
    private IForwardButtonStyle buttonStyle;
    private IForwardDetailStyle detailStyle;

    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    private FrameLayout bottomContainer;
    private FrameLayout detailContainer;
    private ProgressBar progressBar;
    /**
     * When set, pressing send hands the note text to this callback and the send manager does no
     * forwarding.
     */
    private ISend sendCallBack;
    /**
     * Receives the note text when send is pressed but no forward targets were set.
     */
    private ICreateGroupForward createGroupCallBack;
    private IDismiss dismissCallBack;
    private String sendTitle;
    private List<PersonDetail> defaultPersons;
    /**
     * The decor view that currently holds layoutChangeListener, or null. Tracking it avoids adding
     * the listener twice and lets dismiss remove it.
     */
    private View decorView;
    EditText extraTextView;
    /**
     * Holds the note text read from extraTextView at dismiss time; it is passed to
     * IDismiss.onDismiss.
     */
    String inputText = "";
    private String forwardText;

    public ForwardDialog(Context context) {
        super(context);
        this.context = context;
        sendManager = new ForwardSendManager();
    }

    /**
     * Styles given here take the place of the defaults, and null ones are filled in by initStyles
     * during onCreate.
     */
    public ForwardDialog(Context context, int dialog, IForwardTitleStyle titleStyle, IForwardContentStyle contentStyle, IForwardButtonStyle buttonStyle) {
        super(context, dialog);
        this.context = context;

        this.titleStyle = titleStyle;
        this.contentStyle = contentStyle;
        this.buttonStyle = buttonStyle;
        sendManager = new ForwardSendManager();
    }

    /**
     * Recomputes the width on every decor layout pass, so a window resize or rotation keeps the
     * 85% sizing.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            adjustWidth();
        }
    };

    public View getTitleView() {
        return buttonStyle.getCancelButton();
    }

    public View getContentView() {
        return buttonStyle.getSendButton();
    }

    public View getSendView() {
        return buttonStyle.getSendButton();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public FrameLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public boolean canAtAll() {
        return false;
    }

    @Override
    public Map<String, String> getParticipantNameToIdMap() {
        return null;
    }

    private List<MarkBlock> markBlocks;
    private List<PersonDetail> newMentions;

    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    public void setNewMentions(List<PersonDetail> newMentions) {
        this.newMentions = newMentions;
    }

    /**
     * MarkBlockHelper inserts the mention into the note field and reads markBlocks and newMentions
     * back through this provider. The view lookup only finds the field after onCreate has set the
     * content.
     */
    public void bindMentionIntent(Intent intent) {
        MarkBlockHelper.handleAtIntent(
                findViewById(R.ViewId.extra_forward_text),
                this,
                intent);
    }

    public void setSendFlag(boolean isSendOnline) {
        sendManager.setOpenChatAfterSend(isSendOnline);
    }

    public void setDismissCallBack(IDismiss dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }

    /**
     * The listener is detached before the parent dismisses. The note text is read afterwards and
     * reported only when a dismiss callback is set, including when dismiss comes from the send or
     * confirm paths.
     */
    @Override
    public void dismiss() {
        detachLayoutListener();
        super.dismiss();
        if (dismissCallBack != null) {
            if (extraTextView != null && extraTextView.getText() != null)
                inputText = extraTextView.getText().toString();
            dismissCallBack.onDismiss(inputText);
        }
    }

    public void setButtonEnabled(boolean enabled) {
        buttonStyle.setExtraEnabled(enabled);
    }

    public void setCreateGroupCallBack(ICreateGroupForward createGroupCallBack) {
        this.createGroupCallBack = createGroupCallBack;
    }

    /**
     * The title is kept on the dialog and also given to the manager as the message source.
     */
    public void setSendItems(List<SendMessageItem> messageItems, String sendTitle) {
        this.sendTitle = sendTitle;
        sendManager.setMessagesAndSource(messageItems, sendTitle);
    }

    public void setSendMode(boolean isCombine) {
        sendManager.setCombineMode(isCombine);
    }

    public void setDefaultPersons(List<PersonDetail> personDetails) {
        this.defaultPersons = personDetails;
    }

    public void setSendCallBack(ISend sendCallBack) {
        this.sendCallBack = sendCallBack;
    }


    public void setForwardData(List<IForwardData> mForwardData) {
        sendManager.setForwardDataList(mForwardData);
    }

    public void setForwardText(String forwardText) {
        this.forwardText = forwardText;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated through data binding, but only the root view is kept.
        View contentView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.forward_dialog, null, false).getRoot();
        setContentView(contentView);

        Window win = getWindow();
        View decorView = win != null ? win.getDecorView() : null;
        if (decorView != null) {
            // Returning false lets the touch carry on to normal dialog handling after the keyboard
            // check.
            decorView.setOnTouchListener((v, event) -> {
                handleTouch(v, event);
                return false;
            });
        }

        titleContainer = contentView.findViewById(R.ViewId.forward_title);
        contentContainer = contentView.findViewById(R.ViewId.forward_content);
        bottomContainer = contentView.findViewById(R.ViewId.forward_bottom);
        detailContainer = contentView.findViewById(R.ViewId.forward_content_detail);
        progressBar = contentView.findViewById(R.ViewId.mydialog_progressBar);

        getWindow().setDimAmount(0.3f);

        // Styles must exist before bindStyles creates their views in the containers found above;
        // data is bound later, in show().
        initStyles();
        bindStyles();
    }

    /**
     * On first show, super.show runs onCreate, so the styles exist before bindData. The listener
     * and width need the window it creates. bindData runs on every show, so setters called between
     * shows take effect.
     */
    @Override
    public void show() {
        super.show();
        attachLayoutListener();
        adjustWidth();
        bindData();
    }

    /**
     * Clears focus and hides the keyboard only when the note field is visible, focused, and the
     * touch falls outside its on-screen bounds. Example: a field at (40,500) sized 600x120 covers
     * x 40..640 and y 500..620, so a touch at (700,550) hides the keyboard.
     */
    private void hideInputOnTouchOutside(@NonNull MotionEvent ev) {
        EditText et = findViewById(R.ViewId.extra_forward_text);
        if (et == null || !et.isShown() || !et.hasFocus()) return;

        int[] loc = new int[2];
        et.getLocationOnScreen(loc);
        Rect r = new Rect(loc[0], loc[1], loc[0] + et.getWidth(), loc[1] + et.getHeight());

        if (r.contains((int) ev.getRawX(), (int) ev.getRawY())) return;

        et.clearFocus();
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    private void initStyles() {
        if (titleStyle == null) titleStyle = new SingleTitleStyle();
        if (contentStyle == null) contentStyle = new TextContentStyle();
        if (buttonStyle == null) buttonStyle = new DoubleButtonStyle();
        if (detailStyle == null) {
            detailStyle = new TextDetailStyle();
        }
    }

    private void bindStyles() {
        titleStyle.createView(context, titleContainer);
        contentStyle.createView(context, contentContainer);
        buttonStyle.createView(context, bottomContainer);
        detailStyle.createView(context, detailContainer);

        // Tapping the content switches the dialog to the detail view, and tapping the detail
        // switches it back.
        contentStyle.setCallBack(new IContentCallBack() {
            @Override
            public void onCallBack() {
                setDetailMode(true);
            }
        });

        detailStyle.setCallBack(new IContentCallBack() {
            @Override
            public void onCallBack() {
                setDetailMode(false);
            }
        });

        buttonStyle.setCallBack(new IButtonCallBack() {
            @Override
            public void onButtonClick() {
                dismiss();
                if (dismissCallBack != null) {
                    dismissCallBack.onConfirm();
                }
            }

            @Override
            public boolean send(String extraContent) {

                if (sendCallBack != null) {
                    sendCallBack.onSend(extraContent);
                    return false;
                } else {
                    // With no targets, nothing is forwarded: the dialog closes and the
                    // create-group callback receives the note text.
                    if (sendManager.getForwardDataList() == null || sendManager.getForwardDataList().isEmpty()) {
                        dismiss();
                        if (createGroupCallBack != null) {
                            createGroupCallBack.onCreateGroup(extraContent);
                        }
                        return true;
                    }
                    // The context and note, along with a weak reference to this dialog, are handed
                    // to the manager before startForward is called.
                    sendManager.setContext(context);
                    sendManager.setNoteContent(extraContent, new WeakReference<>(ForwardDialog.this));
                    sendManager.startForward();
                    int forwardCount = sendManager.getForwardDataList().size();
                    // With more than one target the dialog stays open until the manager reports
                    // zero remaining, then closes and shows a success toast. With one target it
                    // closes at once.
                    if (sendManager.getForwardDataList() != null && forwardCount > 1) {

                        sendManager.setCallback(remain -> {
                            if (remain <= 0) {
                                dismiss();
                                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("share_dialog_success_tv_share_text", null));
                            }
                        });
                    } else {
                        dismiss();

                    }
                }
                return true;
            }
        });
        // Found after the styles have created their views, by searching the dialog's content for
        // the note field.
        extraTextView = findViewById(R.ViewId.extra_forward_text);
        extraTextView.setHint(FlutterMultiLangModel.getTextByKey("forward_extra_text"));
    }

    private boolean handleTouch(View v, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hideInputOnTouchOutside(event);
        }
        return false;
    }

    /**
     * On Android 11 (R) and later the width comes from the current window metrics, and earlier
     * from display metrics. It returns 0 when the window service is missing, which makes
     * adjustWidth do nothing.
     */
    private int getScreenWidth() {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm != null ? dm.widthPixels : 0;
        }
    }

    public void adjustWidth() {
        Window window = getWindow();
        if (window == null) return;

        int screenWidth = getScreenWidth();
        if (screenWidth <= 0) return;

        // Example: a 1080 px wide screen gives a 918 px dialog.
        int targetWidth = (int) (screenWidth * 0.85f);

        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) return;

        // Attributes are written only when the width differs, so the layout pass that
        // setAttributes can cause does not start another update.
        if (lp.width != targetWidth) {
            lp.width = targetWidth;
            window.setAttributes(lp);
        }
    }


    @Override
    public Resources getActivityResources() {
        return context.getResources();
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public List<PersonDetail> getNewMentions() {
        return newMentions;
    }

    /**
     * Does nothing when the listener is already on this decor view. Moving to a different decor
     * view first removes the listener from the old one.
     */
    private void attachLayoutListener() {
        Window window = getWindow();
        if (window == null) return;

        View decor = window.getDecorView();
        if (decor == null || this.decorView == decor) return;

        detachLayoutListener();
        this.decorView = decor;
        decor.addOnLayoutChangeListener(layoutChangeListener);
    }

    private void detachLayoutListener() {
        if (decorView != null) {
            decorView.removeOnLayoutChangeListener(layoutChangeListener);
            decorView = null;
        }
    }


    /**
     * Detail mode hides the title, content and buttons and shows only the detail container; normal
     * mode reverses this.
     */
    private void setDetailMode(boolean isDetail) {
        int normal = isDetail ? View.GONE : View.VISIBLE;
        int detail = isDetail ? View.VISIBLE : View.GONE;

        titleContainer.setVisibility(normal);
        contentContainer.setVisibility(normal);
        bottomContainer.setVisibility(normal);
        detailContainer.setVisibility(detail);
    }

    /**
     * The title style is chosen by target count. None shows the default persons, one shows that
     * target, and more shows the list, so three targets go to setDataList.
     */
    private void bindData() {
        if (sendManager == null) return;

        List<IForwardData> dataList = sendManager.getForwardDataList();

        if (dataList == null || dataList.size() == 0) {
            titleStyle.setPersons(context, defaultPersons);
        } else if (dataList.size() == 1) {
            IForwardData data = dataList.get(0);
            titleStyle.setData(context, data);
        } else {
            titleStyle.setDataList(context, dataList);
        }
        titleStyle.setTitle(context, forwardText);
        contentStyle.bind(sendManager.getMessageItems());
        detailStyle.bindData(sendManager.getMessageItems());
    }

    public interface ISend {
        void onSend(String extraContent);
    }

    public interface ICreateGroupForward {
        void onCreateGroup(String extraContent);
    }

    /**
     * An abstract class rather than an interface, so onConfirm has an empty default and only
     * onDismiss must be implemented.
     */
    public static abstract class IDismiss {
        public abstract void onDismiss(String extraContent);

        public void onConfirm() {
        }
    }
}
