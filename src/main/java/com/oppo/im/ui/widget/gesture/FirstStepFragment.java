/*
 * Gives the lock an empty expected pattern, so every drawing of four or more points is reported as
 * unmatched. That drawing's indexes go straight to the hosting GestureSettingActivity through
 * goToSecondStep. Shorter drawings only show a hint and reset the grid. The view is built once and
 * cached in mView, so coming back to this fragment reuses the same lock and its listener.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oppo.im.ttverify.R;
import com.oppo.im.ttverify.act.GestureSettingActivity;

/**
 * First step of setting a gesture password: the pattern is drawn once (at least four points) and
 * handed to the second step, which asks for it again.
 */
public class FirstStepFragment extends Fragment {
    private View mView;
    private Context mContext;
    private GestureLock mGestureLockView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept to reach the host. The cast in onGestureEvent requires the host to
        // be a GestureSettingActivity.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // The cached view is detached from its old parent first, because a view can have only
            // one parent and adding it again would throw.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        mView = inflater.inflate(R.layout.tt_fragment_gesture_first_step, container, false);
        TextView tipTv = mView.findViewById(R.id.tip_tv);
        mGestureLockView = mView.findViewById(R.id.gesture_lv);
        // DepthAdapter keeps an empty array empty, so Arrays.equals never matches. onGestureEvent
        // therefore always receives false, with result holding the drawn indexes padded with -1.
        mGestureLockView.setAdapter(new DepthAdapter(new int[0]));
        mGestureLockView.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched, int[] result) {
                // The grid is cleared before the hand-off. result is a new array built by
                // GestureLock, so clearing does not change what the second step receives.
                mGestureLockView.clear();
                ((GestureSettingActivity) mContext).goToSecondStep(result);
            }

            @Override
            public void onGestureSuccess(int[] result) {
            }

            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onSelectLessFour() {
                // A drawing this short is never passed to onGestureEvent. The grid is reset here
                // so the next drawing starts empty.
                tipTv.setText(R.string.working_at_least_four);
                mGestureLockView.clear();
            }

            @Override
            public void onUnmatchedExceedBoundary(int unmatchedCount) {
            }
        });
        return mView;
    }
}
