/*
 * Base fragment that turns lifecycle calls and setUserVisibleHint calls into lazy-load, visible
 * and invisible callbacks for subclasses. onLazyLoad waits until both onActivityCreated and the
 * first setUserVisibleHint(true) have happened, in either order. The pending flags send the first
 * resume, the first show and the first hide down special paths.
 */
package com.melvenix.android.ui;

import android.os.Bundle;

public abstract class BaseLazyFragment extends KDBaseFragment {

    /**
     * Fragment resume 首次调用
     */
    private boolean firstResumePending = true;
    /**
     * Fragment setUserVisibility(true) 首次调用
     */
    private boolean firstShowPending = true;
    /**
     * Fragment setUserVisibility(false) 首次调用
     */
    private boolean firstHidePending = true;

    /**
     * 是否有加载完成
     */
    private boolean hasLoaded = false;

    /**
     * 第二次调用时（Activity 已创建且首次可见）才触发懒加载
     */
    private void dispatchLazyLoad() {
        // The first call only sets hasLoaded. The second call runs onLazyLoad, whichever of
        // onActivityCreated or the first setUserVisibleHint(true) comes last, and so does every
        // call after that. A fragment that never gets setUserVisibleHint(true) never loads.
        if (hasLoaded) {
            onLazyLoad();
        } else {
            hasLoaded = true;
        }
    }

    public abstract void onLazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchLazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume does nothing. From the second resume on, onVisible runs only while
        // getUserVisibleHint is true.
        if (firstResumePending) {
            firstResumePending = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstShowPending) {
                firstShowPending = false;
                dispatchLazyLoad();
            } else {
                onVisible();
            }
        } else {
            // The first hide goes to onFirstInvisible instead of onInvisible, so subclasses can
            // tell the initial hide from later ones.
            if (firstHidePending) {
                firstHidePending = false;
                onFirstInvisible();
            } else {
                onInvisible();
            }
        }
    }


    /**
     * Fragment 可见
     */
    public abstract void onVisible();

    /**
     * Fragment 第一次不可见
     */
    public abstract void onFirstInvisible();

    /**
     * Fragment 不可见
     */
    public abstract void onInvisible();


}
