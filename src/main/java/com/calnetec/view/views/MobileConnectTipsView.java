/*
 * Shows a full-size tinted overlay inside a video view that asks whether to keep playing over a
 * mobile connection. One shared instance, built on the application context, is reused for every
 * show. show inflates one of two layouts based on the container's mode, lays the overlay over the
 * whole container and fades it in, and hide detaches it. The continue button reports the choice to
 * MobileChecker and to the agree listener. The checkbox state is kept in the instance, so it
 * survives between shows.
 */
package com.calnetec.view.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnetec.common.net.MobileChecker;
import com.calnetec.view.R;
import com.calnetec.view.listener.AgreeUseMobileConnectionListener;
import com.calnetec.view.video.Hey5BaseView;

public class MobileConnectTipsView extends FrameLayout {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile MobileConnectTipsView instance;
    private boolean attached = false;
    private Context appContext;
    private View inflatedView;
    private AgreeUseMobileConnectionListener agreeListener;
    private boolean showDialog = false;
    private boolean rememberUseMobile = false;

    public MobileConnectTipsView(@NonNull Context context) {
        // The view is held in a static field, so it is built on the application context rather
        // than an Activity's; getContext() therefore returns the application context as well.
        super(context.getApplicationContext());
        init(context);
    }

    public MobileConnectTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init(context);
    }

    /**
     * Only the first caller's context is used; later calls return the same view whatever context
     * they pass.
     */
    public static MobileConnectTipsView getInstance(Context context) {
        if (instance == null) {
            synchronized (MobileConnectTipsView.class) {
                if (instance == null) {
                    instance = new MobileConnectTipsView(context);
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        this.appContext = context.getApplicationContext();
        setBackgroundColor(getResources().getColor(R.color.black_alpha_40));
    }

    private void inflateLayout(ViewGroup parent) {
        int layout;
        // For any other parent the previous children are kept, so show attaches whatever layout
        // was last inflated, or an empty tinted overlay if none was.
        if (!(parent instanceof Hey5BaseView)) {
            return;
        }
        // mode 1 is the fullscreen player
        if (((Hey5BaseView) parent).getMode() == 1) {
            layout = R.layout.mobile_connect_tips_for_fullscreen;
        } else {
            layout = R.layout.mobile_connect_tips;
        }
        // Clears the last inflated layout so repeated shows don't stack copies inside the same
        // instance.
        removeAllViews();
        inflatedView = View.inflate(getContext(), layout, this);
        TextView ct = (TextView) inflatedView.findViewById(R.id.continue_watch);
        CheckBox cb = inflatedView.findViewById(R.id.remember_use_mobile_connect);
        if (ct != null) {
            ct.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileChecker.getInstance(appContext).dismissTips();
                    // Permission is written only when the box is ticked; an unticked box never
                    // stores false.
                    if (rememberUseMobile) {
                        MobileChecker.getInstance(getContext().getApplicationContext()).setMobileAllowed(rememberUseMobile);
                    }
                    if (agreeListener != null) {
                        agreeListener.onAgree();
                    }
                    hide();
                    // Set after hide, and otherwise only through setShowDialog; callers read it
                    // with isShowDialog.
                    showDialog = true;
                }
            });
        }

        // Restores the last choice, because the same instance and field are reused across shows.
        cb.setChecked(rememberUseMobile);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rememberUseMobile = isChecked;
            }
        });
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        attached = false;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public boolean isAttached() {
        return attached;
    }

    public void show(ViewGroup container) {
        inflateLayout(container);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A view can have only one parent, so it is detached from any previous container before it
        // is added to the new one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, layoutParams);
        // Fades the overlay from fully transparent to opaque over 200 ms.
        ObjectAnimator.ofFloat(this, "alpha", new float[]{0, 1}).setDuration(200).start();
        attached = true;
    }

    public void setAgreeUseMobileConnectionListener(AgreeUseMobileConnectionListener listener) {
        this.agreeListener = listener;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
