/*
 * Wraps an inflated footer view that shows a progress bar while loading, shows optional end text
 * when done, and hides itself when idle. Callers add getView() to their list and drive it through
 * setState or setStateDelayed. The view stays GONE until the first change to Loading or TheEnd.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.common.ui.v10.R;

/**
 * 加载更多的footerView
 */
public class LoadingFooter {

    public enum State {
        Idle, TheEnd, Loading
    }

    protected View rootView;
    protected State state = State.Idle;
    private ProgressBar progressBar;
    protected TextView textView;
    private long animDuration;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.loading_footer, parent, false);
        // An empty listener still makes the footer clickable, so taps on it are consumed here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        textView = rootView.findViewById(R.id.textView);

        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // state is already Idle, so this returns at once, and the next line does the hiding.
        setState(state);
        rootView.setVisibility(View.GONE);
    }

    public State getState() {
        return state;
    }

    public View getView() {
        return rootView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setState(final State status) {
        // Repeating the current state does nothing, so no visibility change or fade is replayed.
        if (this.state == status) return;
        this.state = status;
        rootView.setVisibility(View.VISIBLE);
        switch (status) {
            case Loading:
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                // TheEnd shows the text only when some was set through setText or setTextRes. With
                // empty text the footer is shown with nothing visible in it.
                if (!TextUtils.isEmpty(textView.getText())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.animate().withLayer().alpha(1).setDuration(animDuration);
                } else {
                    textView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                break;
            case Idle:
                rootView.setVisibility(View.GONE);
                break;
        }
    }

    public void setStateDelayed(final State status, long delayMillis) {
        // The state is applied on the view's thread after the delay. If the footer already has
        // that state by then, the call has no effect.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(status);
            }
        }, delayMillis);
    }

    public void setTextRes(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }
}
