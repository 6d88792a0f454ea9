/*
 * Base for the app's fragments: each lifecycle callback calls the framework first and then writes
 * a log line naming the concrete subclass. It keeps the host activity from attach until detach and
 * tracks whether the fragment is resumed. It owns one CompositeDisposable whose subscriptions are
 * cleared each time the view is destroyed. On resume it may bind the fragment's view to the fold
 * service, depending on its arguments.
 */
package com.melvenix.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnedex.im.router.app.AppFoldRouterManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ICompositeDisposable;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment implements ICompositeDisposable {
    private static final String TAG = "BaseFragment";

    /**
     * Host activity, set in onAttach and reset to null in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    public Activity mActivity;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResume = false;
    /**
     * Together with a true "right" argument, enables the fold-view binding in onResume; on by
     * default.
     */
    protected boolean isSetSkin = true;

    /**
     * Scratch builder for log text; each use empties it before appending.
     */
    protected StringBuffer mBuffer = new StringBuffer();
    protected final String mClassName;
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BaseFragment() {
        super();
        // Simple name of the runtime subclass, not of this class, so the logs name the concrete
        // fragment.
        mClassName = this.getClass().getSimpleName();
    }


    @Override
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    /**
     * Returns true when the host can no longer be used: mActivity already cleared by onDetach, no
     * activity, the activity finishing or destroyed, or the fragment detached.
     */
    public boolean isActivityFinish() {
        if (mActivity == null || getActivity() == null || getActivity().isFinishing() ||
                getActivity().isDestroyed() || isDetached()) {
            return true;
        }
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        YZJLog.logSilent(TAG, "onActivityCreated:" + mClassName + "," + toString());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBuffer.delete(0, mBuffer.length());
        mBuffer.append(mClassName).append(".onAttach()");
        YZJLog.info(mBuffer.toString());
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YZJLog.debug(TAG, "onCreate:" + mClassName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        YZJLog.debug(TAG, "onCreateView:" + mClassName);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YZJLog.debug(TAG, "onDestroy:" + mClassName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YZJLog.logSilent(TAG, "onDestroyView:" + mClassName + "," + toString());
        if (mCompositeDisposable != null) {
            // clear() disposes the subscriptions but, unlike dispose(), leaves the container
            // usable, so a view created again can add its subscriptions to it.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        YZJLog.logSilent(TAG, "onDetach:" + mClassName + "," + toString());
        // Reset here so isActivityFinish reports true once the fragment is detached.
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        YZJLog.logSilent(TAG, "onHiddenChanged:" + mClassName + "," + toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        YZJLog.logSilent(TAG, "onPause:" + mClassName + "," + toString());

    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        YZJLog.debug(TAG, "onResume:" + mClassName);

        Bundle bundle = getArguments();
        // All three must hold: arguments exist, their "right" boolean is true (a missing key reads
        // as false), and isSetSkin is still on. The binding runs on every resume, not only the
        // first.
        if (bundle != null && bundle.getBoolean("right") && isSetSkin) {
            AppFoldRouterManager.AppFold.getAppFoldService().bindFoldView(getActivity(), getView());
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        YZJLog.logSilent(TAG, "onSaveInstanceState:" + mClassName + "," + toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        YZJLog.logSilent(TAG, "onStart:" + mClassName + "," + toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        YZJLog.debug(TAG, "onStop:" + mClassName);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
        YZJLog.logSilent(TAG, "setRetainInstance:" + mClassName + "," + toString());
    }

}
