/*
 * Compound button that inflates an icon above a text label into itself. It reads the icon,
 * background, text and text color from XML attributes, using a fallback icon and a fallback color
 * when those attributes are absent. The public setters route to the inner views: background and
 * enabled state apply to the icon, while setEnableWithAlpha also fades the whole view.
 */
package com.oppo.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oppo.video.R;

/**
 * Vertical icon-over-label button configured through CallIconView attributes. Only initAttributes
 * assigns icon and desc, and every constructor calls it.
 */
public class CallIconView extends LinearLayout {
    public CallIconView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CallIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CallIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private ImageView icon;

    private TextView desc;


    @SuppressLint("ResourceType")
    public void initAttributes(Context context, AttributeSet attrs) {
        // With a null context nothing is inflated, so icon and desc stay null.
        if (context == null) {
            return;
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.call_action_icon, this, true);
        // attrs is null from the one-argument constructor, so every lookup falls back: the default
        // icon, no background, no text and the default color. The array is recycled after all the
        // reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallIconView);
        icon = (ImageView) findViewById(R.id.meeting_ly_phone_icon);
        desc = (TextView) findViewById(R.id.meeting_ly_phone_text);
        icon.setImageResource(typedArray.getResourceId(R.styleable.CallIconView_piv_call_icon, R.drawable.common_img_people));
        icon.setBackground(typedArray.getDrawable(R.styleable.CallIconView_piv_call_background));
        desc.setText(typedArray.getText(R.styleable.CallIconView_piv_call_text));
        desc.setTextColor(typedArray.getColor(R.styleable.CallIconView_piv_text_color, context.getResources().getColor(R.color.trtc_voip_action_btn_text_color)));
        typedArray.recycle();
    }

    public TextView getmDesc() {
        return desc;
    }

    /**
     * Only swaps the reference. The given view is not added to this layout, and setDescribe writes
     * to it from then on.
     */
    public void setmDesc(TextView mDesc) {
        this.desc = mDesc;
    }

    public ImageView getmIcon() {
        return icon;
    }

    public void setmIcon(ImageView mIcon) {
        this.icon = mIcon;
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    @Override
    public void setBackground(Drawable background) {
        icon.setBackground(background);
    }

    public void setDescribe(String text) {
        desc.setText(text);
    }

    public void setEnable(boolean enable) {
        getmIcon().setEnabled(enable);
    }

    public void setEnableWithAlpha(boolean enable) {
        getmIcon().setEnabled(enable);
        // Disabling turns off the icon and draws the whole view at half opacity; enabling restores
        // full opacity.
        setAlpha(enable ? 1f : 0.5f);
    }

}
