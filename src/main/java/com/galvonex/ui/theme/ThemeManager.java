/*
 * Keeps one static listener list for theme changes, adding and removing entries by equality
 * without duplicates; ThemeMode names the default and night modes.
 */
package com.galvonex.ui.theme;

import java.util.LinkedList;
import java.util.List;

public class ThemeManager {
    /**
     * Static and strongly referenced, so a listener stays reachable until removeListener is
     * called.
     */
    private static List<OnThemeChangeListener> listeners = new LinkedList<>();

    /**
     * 注册主题变化监听，已注册的不会重复添加
     */
    public static void addListener(OnThemeChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 当listener被回收时，将listener释放;
     */
    public static void removeListener(OnThemeChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public enum ThemeMode {
        DEFAULT,//默认模式
        NIGHT//黑夜模式
    }


    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

}
