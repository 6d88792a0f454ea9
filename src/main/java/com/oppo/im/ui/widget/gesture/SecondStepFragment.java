/*
 * Handles the confirmation step of setting a gesture password: the user draws the pattern again,
 * and GestureLock checks it against the first attempt through a DepthAdapter built from that
 * attempt's result. If the patterns match and the new one has at least four points, the pattern is
 * stored in SystemConfigSp and the host activity is finished. If they differ, or too few points
 * are chosen, a red tip is shown and one second later the host is asked to return to the first
 * step. The host context is cast to GestureSettingActivity, so the fragment must be attached to
 * that activity. setFirstResultArray may be called before or after the view exists.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.melvenix.android.util.ToastUtils;
import com.oppo.im.sp.SystemConfigSp;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.oppo.im.ttverify.R;
import com.oppo.im.ttverify.act.GestureSettingActivity;
import com.oppo.im.ttverify.event.WorkbenchEvent;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.logsdk.YZJLog;

import org.greenrobot.eventbus.EventBus;

public class SecondStepFragment extends Fragment {
    /**
     * A result is accepted only when more than this many entries are not -1, which means four
     * points at the least.
     */
    private static final int GESTURE_DEPTH = 3;

    /**
     * The root view is cached so that later onCreateView calls return the same view and the same
     * lock state.
     */
    private View mView;
    private Context mContext;
    private TextView mTipTv;
    private GestureLock mGestureLockView;
    /**
     * Empty until setFirstResultArray is called, and the adapter is built from whatever it holds
     * at that time.
     */
    private int[] mFirstResultArray = new int[]{};

    public static SecondStepFragment newInstance() {
        return new SecondStepFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is removed from its old container
        // before it is returned for reuse.
        if (this.mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(this.mView);
            }
            return this.mView;
        }

        // Inflated without a parent, so the container argument is not used.
        View view = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.tt_fragment_gesture_second_step, null, false).getRoot();
        this.mView = view;
        initView();
        return this.mView;
    }

    private void initView() {
        mTipTv = mView.findViewById(R.id.tip_tv);
        mGestureLockView = mView.findViewById(R.id.gesture_lv);
        // If setFirstResultArray ran before the view existed, the adapter gets that array here.
        // Otherwise it starts with an empty array and is replaced later.
        mGestureLockView.setAdapter(new DepthAdapter(mFirstResultArray));
        mGestureLockView.setOnGestureEventListener(gestureEventListener);
        mTipTv.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
    }

    GestureLock.OnGestureEventListener gestureEventListener = new GestureLock.OnGestureEventListener() {
        @Override
        public void onGestureEvent(boolean matched, int[] result) {
            // Results with four points or fewer get no message here and are only cleared.
            if (isResultArrayRight(result)) {
                if (!matched) {//两次结果不同
                    renderTipTextView(R.string.working_gesture_pwd_no_match, R.color.red_common_2);
                    goBackFirstStep();
                } else {//设置手势密码成功
                    // Stores the string "0" through IMWorkbenchManager before the pattern is saved
                    // and the activity closes.
                    IMWorkbenchManager.updateGestureLockTime(mContext, String.valueOf(0));
                    saveGesturePassword(result);
                    actFinish();
                }
            }
            // The lock is cleared after every result, whether it matched, did not match or was too
            // short.
            mGestureLockView.clear();
        }

        @Override
        public void onGestureSuccess(int[] result) {
            YZJLog.info("onGestureSuccess");
        }

        @Override
        public void onBlockSelected(int cId) {
            YZJLog.info("onBlockSelected position " + cId);
        }

        @Override
        public void onSelectLessFour() {
            // The red tip stays for the one-second delay in goBackFirstStep before it is replaced.
            renderTipTextView(R.string.working_at_least_four, R.color.red_common_2);
            goBackFirstStep();
        }

        @Override
        public void onUnmatchedExceedBoundary(int t) {
            YZJLog.info("onBlockSelected unmatchedCount " + t);
        }
    };

    public void setFirstResultArray(int[] first) {
        // The array is cloned so that later changes to the caller's array cannot change the
        // comparison. A null argument throws NullPointerException here.
        this.mFirstResultArray = first.clone();
        // If the view already exists, a new adapter is installed so that the lock compares against
        // the new first result at once.
        if (this.mGestureLockView != null) {
            this.mGestureLockView.setAdapter(new DepthAdapter(this.mFirstResultArray));
        }
    }


    /**
     * 延迟一秒后提示重新输入，并退回首次设置手势密码
     */
    private void goBackFirstStep() {
        // new Handler() uses the Looper of the calling thread. The 1000 ms delay leaves the error
        // tip visible before the retry tip and the switch back to the first step.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                renderTipTextView(R.string.working_enter_gesture_again, R.color.text_common_base_1);
                ((GestureSettingActivity) mContext).goBackFirstStep();
            }
        }, 1000);
    }

    private void actFinish() {
        // Shows a toast, posts a WorkbenchEvent with "jumpUrl" and WORKBENCH_JUMP on the default
        // EventBus, and then finishes the host activity.
        ToastUtils.showShortToastById(getContext(), R.string.working_gesture_setting_success);
        EventBus.getDefault().post(new WorkbenchEvent("jumpUrl", WorkbenchEvent.Event.WORKBENCH_JUMP));
        ((GestureSettingActivity) mContext).finish();
    }

    /**
     * 判断结果手势的结果数组合理性，即手势密码的选中个数必须大于 {@link #GESTURE_DEPTH}
     *
     * @param resultArray 手势密码密码
     * @return boolean 可以通过或者设置
     */
    private boolean isResultArrayRight(int[] resultArray) {
        int rightCount = 0;
        // Entries equal to -1 are not counted. For example [0,4,8,5,-1] gives 4, and 4 > 3 passes.
        for (int i : resultArray) {
            if (i != -1)
                rightCount += 1;
        }
        return rightCount > GESTURE_DEPTH;
    }


    /**
     * 更新提示文字及颜色
     */
    private void renderTipTextView(int textResId, int colorResId) {
        // The tip view exists only after initView, so a call made before that is ignored.
        if (mTipTv != null) {
            mTipTv.setText(textResId);
            mTipTv.setTextColor(SkinManager.INSTANCE.getColor(colorResId));
        }
    }

    private void saveGesturePassword(int[] resultArray) {
        StringBuilder builder = new StringBuilder();
        // Every entry, including any -1, is written followed by a comma, so [0,1,2,5] is stored as
        // "0,1,2,5,". The key "last_ver_mode" is then set to 1.
        for (int i : resultArray) {
            builder.append(i);
            builder.append(",");
        }
        String password = builder.toString();
        SystemConfigSp.getInstance().putString("ver_ges", password);
        SystemConfigSp.getInstance().putInt("last_ver_mode", 1);
    }
}
