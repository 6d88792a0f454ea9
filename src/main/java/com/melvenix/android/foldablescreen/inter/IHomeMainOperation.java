package com.melvenix.android.foldablescreen.inter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * What other pages may ask of the home page: its tabs, its drawer and its unread marks.
 */
public interface IHomeMainOperation {

    /**
     * Goes back one step inside the home page, or sends the task to the background.
     *
     * @return true when something was done
     */
    boolean moveTaskToBack();

    void selectTab(int position);

    TabMenuItem getMenuTypeInfo(int position);

    WeakReference<Fragment> getSelectedFragment();

    /**
     * The key of the tab shown now.
     */
    String getCurrentFragmentTag();

    boolean isHasContactTab();

    void openNavigationView();

    void closeNavigationView();

    void changeEmailTab();

    List<CommonAdList> getCommonAds();

    /**
     * The bottom tab bar.
     */
    View getMFooterGridMenu();

    void changeFocus();

    void showWorkBenchUnRead(boolean isShow);

    void markUDeskGroupAsRead(String groupId);

    void markReadFromNotify(String groupId);
}
