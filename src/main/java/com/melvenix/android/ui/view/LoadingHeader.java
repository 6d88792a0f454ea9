/*
 * Wraps an inflated header view that shows a Lottie animation and loading text while loading, and
 * hides itself otherwise. Callers add getView() and drive it through setState, which ignores
 * repeats of the current state. The view starts GONE.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.ocrm.im.R;

public class LoadingHeader {

    public enum State {
        Idle, TheEnd, Loading
    }

    protected View rootView;
    protected State state = State.Idle;
    private ProgressBar progressBar;
    private LottieAnimationView lottieView;
    protected TextView textView;
    private long animDuration;

    public LoadingHeader(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.loading_header, parent, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        lottieView = rootView.findViewById(R.id.lt_refresh);
        textView = rootView.findViewById(R.id.textView);

        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Idle equals the initial state, so this returns immediately and the next line hides the
        // view.
        setState(state);
        rootView.setVisibility(View.GONE);
    }

    public State getState() {
        return state;
    }

    public View getView() {
        return rootView;
    }

    public LottieAnimationView getLottieView() {
        return lottieView;
    }

    public void setState(final State status) {
        if (this.state == status) return;
        this.state = status;
        switch (status) {
            case Loading:
                rootView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                // The loading text is set again on each entry to Loading. progressBar stays hidden
                // and the Lottie view takes its place.
                textView.setText(R.string.v9loading_text3);
                progressBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                // The end text and its fade are set up while the root is hidden. The next Loading
                // state shows the root again but replaces that text.
                rootView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.v9loading_text4);
                textView.animate().withLayer().alpha(1).setDuration(animDuration);
                progressBar.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                break;
            case Idle:
                // Idle only hides the root and leaves the children as they were.
                rootView.setVisibility(View.GONE);
                break;
        }
    }
}
