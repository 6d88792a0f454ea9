/*
 * Base fragment that gives subclasses helpers to add, show and hide fragments, plus title-bar
 * setup. Each transaction goes through getFoldFragmentManager, which uses the child manager when
 * hosted in a BaseFoldActivity and the activity's support manager otherwise, so the same subclass
 * works in both hosts. Every commit uses commitAllowingStateLoss, so a change made after state is
 * saved still runs but may be lost on restore. getTitleBar returns null until initActionBar has
 * found a title bar in the given root view.
 */
package com.melvenix.android.foldablescreen.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.base.HomeMainTabFragmentTransactionHelper;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.List;

public class KDFoldBaseFragment extends KDBaseFragment {
    protected TitleBar mTitleBar;
    protected String prePageTitle = null;

    /**
     * Hides from if it is added, then shows to if it is already added or adds it under to_tag.
     * Passing the same instance twice does nothing, and two nulls commit an empty transaction.
     */
    public void changeFragment(int containerViewId, Fragment from, Fragment to,
                               String to_tag) {
        if (from == to) {
            return;
        }
        FragmentManager fm = getFoldFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null && from.isAdded()) {
            ft.hide(from);
        }
        if (to != null) {
            if (to.isAdded()) {
                ft.show(to);
            } else {
                ft.add(containerViewId, to, to_tag);
            }
        }
        ft.commitAllowingStateLoss();
    }


    /**
     * Unlike the four-argument form, from is hidden only when isForSamePageSync is true; otherwise
     * both fragments stay visible in the container.
     */
    public void changeFragment(int containerViewId, Fragment from, Fragment to,
                               String to_tag, boolean isForSamePageSync) {
        if (from == to) {
            return;
        }
        FragmentManager fm = getFoldFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null && from.isAdded() && isForSamePageSync) {
            ft.hide(from);
        }
        if (to != null) {
            if (to.isAdded()) {
                ft.show(to);
            } else {
                ft.add(containerViewId, to, to_tag);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void addFragment(int containerViewId, Fragment to, String to_tag) {
        if (to == null) {
            return;
        }

        //防止重复add
        if (getFragment(to_tag) != null) {
            return;
        }

        FragmentManager fm = getFoldFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerViewId, to, to_tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 添加后隐藏
     */
    public void addFragmentThenHide(int containerViewId, Fragment to, String to_tag) {
        if (to == null) {
            return;
        }

        if (getFragment(to_tag) != null) {
            return;
        }
        FragmentManager fm = getFoldFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerViewId, to, to_tag);
        ft.hide(to);
        ft.commitAllowingStateLoss();
    }

    public void changeFragmentEnsuringSingleVisibleInContainer(int containerViewId,
                                                               Fragment from,
                                                               Fragment to,
                                                               String toTag) {
        HomeMainTabFragmentTransactionHelper.ensureSingleVisible(getFoldFragmentManager(),
                containerViewId,
                from,
                to,
                toTag);
    }

    public FragmentManager getFoldFragmentManager() {
        // The host check is made on every call, so the manager follows the fragment's current
        // activity.
        return getActivity() instanceof BaseFoldActivity ? getChildFragmentManager() : getActivity().getSupportFragmentManager();
    }

    public Fragment getFragment(String tag) {
        return getFoldFragmentManager().findFragmentByTag(tag);
    }

    public TitleBar getTitleBar() {
        return this.mTitleBar;
    }

    public void hideAllFragment() {
        // This covers every fragment in the manager, including ones in other containers; null
        // entries are skipped.
        List<Fragment> fragments = getFoldFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = getFoldFragmentManager().beginTransaction();
            for (Fragment item : fragments) {
                if (item != null) {
                    transaction.hide(item);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment to) {
        FragmentManager fm = getFoldFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (to != null && to.isAdded()) {
            ft.hide(to);
        }
        // Commits even when there is nothing to hide.
        ft.commitAllowingStateLoss();
    }

    protected void initActionBar(View rootView) {
        mTitleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            initTitleBar();
        }
    }

    /**
     * prePageTitle ends as the intent's BUNDLE_TITLEBAR_TITLE extra when that is non-empty, and
     * otherwise as the multilingual "nav_back" text. The left button shows only the back icon with
     * no text, and the top title is cleared.
     */
    protected void initTitleBar() {
        mTitleBar.setBtnStyleDark(true);
        prePageTitle = FlutterMultiLangModel.getFormattedText("nav_back", null);
        if (getActivity() != null && getActivity().getIntent() != null) {
            String customPrePageTitle = getActivity()
                    .getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(customPrePageTitle)) {
                prePageTitle = customPrePageTitle;
            }
        }
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
