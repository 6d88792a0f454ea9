/*
 * Relay confirmation dialog built on MyDialogBase with the mydialog_relay layout. initViews looks
 * up the title, four avatar images, the confirm text, two buttons with a divider, a progress bar
 * and a warning text. Each button dismisses the dialog and then calls its optional listener; the
 * right button dismisses only while dismissOnRightClick is true. The view fields stay null until
 * initViews has run.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 选择发送对象dialog
 */
public class MyDialogRelay extends MyDialogBase {

    protected TextView btnLeft, btnRight;
    protected View btnDivider;
    /**
     * Null means the button only dismisses the dialog; both click handlers check for null before
     * calling.
     */
    protected MyDialogBase.onBtnClickListener leftClickListener = null;
    protected MyDialogBase.onBtnClickListener rightClickListener = null;
    /**
     * When false, the right button leaves the dialog open and only calls rightClickListener.
     */
    protected boolean dismissOnRightClick = true;
    protected ProgressBar progressBar;
    private TextView warnContent;

    // 添加头像布局
    TextView confirmContent;
    ImageView[] photoViews;
    /**
     * Four fixed avatar slots. photoViews is built with the same length and order, so
     * photoViews[2] is the view with id message_item_iv_photo3.
     */
    final int[] photoIds = {R.id.message_item_iv_photo1,
            R.id.message_item_iv_photo2, R.id.message_item_iv_photo3,
            R.id.message_item_iv_photo4};

    public MyDialogRelay(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_relay;
    }

    @Override
    public void initViews() {
        // 添加头像布局
        titleView = findViewById(R.id.mydialog_title);
        // Every avatar slot starts GONE, so a caller has to make visible only the slots it fills.
        photoViews = new ImageView[photoIds.length];
        for (int i = 0; i < photoIds.length; i++) {
            photoViews[i] = findViewById(photoIds[i]);
            photoViews[i].setVisibility(View.GONE);
        }

        confirmContent = findViewById(R.id.confirm_content);
        btnLeft = findViewById(R.id.mydialog_btn_left);
        btnDivider = findViewById(R.id.mydialog_btn_diver);
        btnRight = findViewById(R.id.mydialog_btn_right);
        progressBar = findViewById(R.id.mydialog_progressBar);
        warnContent = findViewById(R.id.warn_content);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button always dismisses before its listener runs, so the listener sees
                // the dialog already closed.
                dismiss();
                if (leftClickListener != null) {
                    leftClickListener.onBtnClick(v);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dismissOnRightClick) {
                    dismiss();
                }
                if (rightClickListener != null) {
                    rightClickListener.onBtnClick(v);
                }
            }

        });
    }

}
