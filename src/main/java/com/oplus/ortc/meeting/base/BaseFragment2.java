/*
 * Base of the meeting pages, run in Fragment lifecycle order. onAttach keeps the host as a
 * BaseActivity2, onCreateView inflates the layout and binds views by reflection, onViewCreated
 * calls the three init hooks, and onDestroyView releases the binding. Subclasses supply the layout
 * id, the presenter and the contract.
 */
package com.oplus.ortc.meeting.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import java.lang.reflect.Constructor;

/**
 * Base of the meeting pages: inflates getResLayoutId() into mContentView, binds the views, then
 * runs initView, initData and bindEvent in that order.
 */
public abstract class BaseFragment2 extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected BaseActivity2 mContext;
    protected View mContentView;
    protected CallBack callBack;
    private Unbinder unbinder;

    /** Lets the hosting screen close a page. */
    public interface CallBack {
        void onBack();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the page is hosted by any other activity.
        mContext = (BaseActivity2) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        mContentView = inflater.inflate(getResLayoutId(), container, false);
        unbinder = bindViews(mContentView);
        return mContentView;
    }

    /** Runs the generated <Class>_ViewBinding of this page, when there is one. */
    private Unbinder bindViews(View view) {
        try {
            // Looks for a class named after the runtime class, e.g. a page class HomePage gives
            // HomePage_ViewBinding; a subclass without its own generated class finds none.
            Class<?> binding = Class.forName(getClass().getName() + "_ViewBinding");
            // getConstructor must match the exact runtime class as its first parameter.
            Constructor<?> constructor = binding.getConstructor(getClass(), View.class);
            return (Unbinder) constructor.newInstance(this, view);
        } catch (ClassNotFoundException e) {
            // With no generated class, unbinder stays null and onDestroyView skips unbinding.
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind " + getClass().getName(), e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        bindEvent();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the field makes a repeated onDestroyView a no-op.
            unbinder = null;
        }
        super.onDestroyView();
    }

    public BaseActivity2 getBaseActivity() {
        return mContext;
    }

    public abstract int getResLayoutId();

    public abstract BasePresenter2 getPresenter();

    public abstract Object getContract();

    public void initView() {
    }

    public void initData() {
    }

    public void bindEvent() {
    }
}
