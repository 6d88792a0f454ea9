/*
 * Combines the home screen's operation, lifecycle and tab interfaces into one contract and
 * supplies homeMain, a shared implementation that does nothing. FoldUtils.getHomeMainInter hands
 * out homeMain whenever an activity does not implement IHomeMain, so callers can call these
 * methods without checking the activity's type first.
 */
package com.melvenix.android.foldablescreen.inter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 对主页面所有实现的功能接口
 */
public interface IHomeMain extends IHomeMainOperation, IHomeMainLifeCycle, ITabListener {
    /**
     * Every void method here is empty, and every query returns a neutral value: false, null, an
     * empty string, an empty list or a new empty TabMenuItem.
     */
    IHomeMain homeMain = new IHomeMain() {
        @Override
        public void loadTabMenuData() {

        }

        @Override
        public void refreshTabBadge(List<TabBadgeBean> badges) {

        }

        @Override
        public boolean moveTaskToBack() {
            return false;
        }

        @Override
        public void selectTab(int position) {

        }

        @Override
        public TabMenuItem getMenuTypeInfo(int tag) {
            // A new item is built on each call, so a caller that changes it does not affect later
            // callers.
            return new TabMenuItem();
        }

        @Override
        public WeakReference<Fragment> getSelectedFragment() {
            // Callers get null here rather than an empty WeakReference, so they must check for
            // null before calling get().
            return null;
        }

        @Override
        public boolean isHasContactTab() {
            return false;
        }

        @Override
        public void openNavigationView() {

        }

        @Override
        public void closeNavigationView() {

        }

        @Override
        public void changeEmailTab() {

        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public List<CommonAdList> getCommonAds() {
            return new ArrayList<>();
        }

        @Override
        public View getMFooterGridMenu() {
            return null;
        }

        @Override
        public String getCurrentFragmentTag() {
            return "";
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public void changeFocus() {
        }

        @Override
        public void showWorkBenchUnRead(boolean isShow) {
        }

        @Override
        public void markUDeskGroupAsRead(String group) {
        }

        @Override
        public void markReadFromNotify(String msgId) {

        }
    };
}
