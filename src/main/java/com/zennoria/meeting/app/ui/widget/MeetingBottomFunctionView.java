/*
 * Compound button for the bottom bar: it inflates an icon, two progress views, a label, a dot view
 * and an action frame, and exposes them through getters so other helpers can drive them. XML
 * attributes from its styleable are passed to the icon and supply the label text. The
 * IFunctionView methods for activation, disabling and image forward to the icon. The loading
 * spinner is created lazily from a ViewStub on the first showLoading call.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.zennoria.meeting.app.R;

public class MeetingBottomFunctionView extends LinearLayout implements IFunctionView {

    private static final String TAG = MeetingBottomFunctionView.class.getSimpleName();

    private FrameLayout actionLayout;
    private MeetingControlImageView iconView;
    private RectProgressView rectProgressView;
    private CircleProgressView circleProgressView;
    private TextView textView;
    private View pointView;

    public RectProgressView getRectProgressView() {
        return rectProgressView;
    }

    public CircleProgressView getCircleProgressView() {
        return circleProgressView;
    }

    /**
     * Callers get the icon, not the whole layout, as the click target.
     */
    @Override
    public View getClickView() {
        return iconView;
    }

    public FrameLayout getLyAction() {
        return actionLayout;
    }

    public View getPointView() {
        return pointView;
    }

    public MeetingBottomFunctionView(Context context) {
        super(context);
        init(context, null);
    }

    public MeetingBottomFunctionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeetingBottomFunctionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors land here; with no attrs, as when built in code, the icon and label
     * keep their layout defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meeting_bottom_function_view, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);

        actionLayout = findViewById(R.id.meeting_bottom_function_action);

        iconView = findViewById(R.id.meeting_bottom_function_iv);
        rectProgressView = findViewById(R.id.meeting_bottom_function_rpv);
        circleProgressView = findViewById(R.id.meeting_bottom_function_cpv);

        textView = findViewById(R.id.meeting_bottom_function_text);
        pointView = findViewById(R.id.meeting_bottom_function_point);

        if (attrs != null) {
            // The TypedArray is passed to the icon before the text is read and is recycled only
            // after both, so the icon may use it only during setTypedArray.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MeetingBottomFunctionView);
            // 更新控件
            iconView.setTypedArray(typedArray);

            // 文字
            String text = typedArray.getString(R.styleable.MeetingBottomFunctionView_mcf_text);
            // An empty or missing text attribute leaves the label from the layout.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            typedArray.recycle();
        }
    }

    @Override
    public void setFunctionActivated(boolean activated) {
        iconView.setFunctionActivated(activated);
    }

    @Override
    public void setFunctionDisable() {
        iconView.setFunctionDisable();
    }

    @Override
    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }


    /********** 需要的时候再初始化这些内容 *************/

    private ImageView loadingView;

    @Override
    public void showLoading(boolean show) {
        // The first call inflates the stub and keeps the inflated image; later calls reuse it,
        // since a ViewStub can inflate only once.
        if (loadingView == null) {
            ViewStub viewStub = findViewById(R.id.meeting_bottom_function_vs_loading);
            viewStub.inflate();
            loadingView = findViewById(R.id.meeting_bottom_function_view_loading);
        }

        if (loadingView != null) {
            // The drawable must be an AnimationDrawable for this cast. The isRunning guards make
            // repeated show or hide calls neither restart nor re-stop the animation.
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
            if (show) {
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                loadingView.setVisibility(View.VISIBLE);
            } else {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                loadingView.setVisibility(View.GONE);
            }
        }
    }

}
