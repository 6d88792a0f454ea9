/*
 * Shows a notice that cannot be cancelled, with an image sized from the screen width, a title
 * whose two keyword strings are highlighted, and a button that closes it. onCreate inflates the
 * layout and calls initViews. initViews sizes the root and the image, wires the button and
 * rewrites the title text. The static instance field holds the copy on screen, so show does
 * nothing while one copy is visible, and dismiss clears it.
 */
package com.galvonex.contact.dialogs.networkpw;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookDialog;

/**
 * 我被移出人员网络的提示框
 */

public class MyNetworkMoveDiaog extends HookDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * The copy currently on screen, or null.
     */
    private static MyNetworkMoveDiaog instance;

    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView knowButton;
    private Context context;

    protected MyNetworkMoveDiaog() {
        super(null);
    }


    /**
     * context must be an Activity for the window-metrics cast, and the layout must already be set
     * by onCreate.
     */
    private void initViews() {
        //根布局
        rootLayout = findViewById(R.id.dialog_root);
        //图片ImageView
        iconView = findViewById(R.id.dialog_icon);
        //标题TextView
        titleView = findViewById(R.id.dialog_title);

        // 设置根布局的宽度和高度
        // 宽度为屏幕的73%,高度自适应
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        //设定宽高,设置根据窗口的大小来设置宽高
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        rootLayoutParams.width = (int) (metric.widthPixels * 0.73);//这里的实现是设置宽度为窗口宽度的73%
        rootLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rootLayout.setLayoutParams(rootLayoutParams);

        // 设置图片的宽度和高度
        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        // 图像宽度 = 根布局宽度 - 两端边距
        iconParams.width = rootLayoutParams.width - Utils.dp2px(context, 23.0f) * 2;
        // Example: a 1080 px screen gives a root width of 788. If dp2px turns 23 dp into 69 px,
        // the image is 788 - 138 = 650 px wide and 487 px high.
        double scale = 0.75; // 图像高度 = 宽度 * 比例因子
        iconParams.height = (int) (iconParams.width * scale);
        iconView.setLayoutParams(iconParams);

        knowButton = findViewById(R.id.dialog_btn_iknow);
        knowButton.setOnClickListener(this);

        // 高亮关键字
        String title = titleView.getText().toString();
        // The keywords come from getHighlightTexts; for a blank title they are null.
        SpannableString highlightText = Utils.highlightKeywords(context.getResources().getColor(R.color.fc5),
                title, getHighlightTexts(title));
        titleView.setText(highlightText);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // This button is the only control that closes the notice, because onCreate turns off
            // cancel and outside touch.
            case R.id.dialog_btn_iknow:
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mynetwork_move_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }


    /**
     * Returns the two keyword strings from resources; content is only checked for blankness and is
     * not searched.
     */
    public String[] getHighlightTexts(String content) {
        // content 为空时没有需要高亮的关键字
        if (StringUtils.isBlank(content)) {
            return null;
        }
        String[] keywords = {context.getString(R.string.contact_change_mynetwork),
                context.getString(R.string.contact_change_mynetwork_contact)};
        return keywords;
    }

    /**
     * When a second copy is skipped, instance keeps pointing at the first copy.
     */
    @Override
    @Deprecated
    public void show() {
        // Shows only when no other copy is visible.
        if (instance == null || !instance.isShowing()) {
            instance = this;
            super.show();
        }
    }

}
