/*
 * Orders tab menu items in place by ascending sort value. When isNullPackage holds for the app
 * context, it first rewrites sort values so the AI voice assistant item takes the smallest one.
 */
package com.melvenix.android.ui.homemain.menu.source;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.galvonex.utils.AppPackageNameUtils;

import java.util.Comparator;
import java.util.List;

public final class MenuSortHelper {

    private MenuSortHelper() {
    }

    /**
     * Finds the minimum sort and the last assistant item in the list. If the assistant is not
     * already at the minimum, each other item below the assistant's sort is bumped by one. For
     * example, A=1, B=2, assistant=3 becomes A=2, B=3, assistant=1.
     */
    private static void moveAiVoiceAssistantToTop(@NonNull final List<TabMenuItem> originalMenus) {
        int firstSort = Integer.MAX_VALUE;
        TabMenuItem aiVoiceAssistant = null;
        for (TabMenuItem item : originalMenus) {
            firstSort = Math.min(firstSort, item.getSort());
            if (item.menuType == MenuType.AI_VOICE_ASSISTANT) {
                aiVoiceAssistant = item;
            }
        }
        if (null != aiVoiceAssistant && aiVoiceAssistant.getSort() != firstSort) {
            final int assistantSort = aiVoiceAssistant.getSort();
            for (TabMenuItem item : originalMenus) {
                if (item != aiVoiceAssistant) {
                    if (item.getSort() < assistantSort) {
                        item.setSort(item.getSort() + 1);
                    }
                }
            }
            aiVoiceAssistant.setSort(firstSort);
        }
    }

    public static void sortMenus(@NonNull final List<TabMenuItem> originalMenus) {
        // An empty list returns before the package check and the sort.
        if (originalMenus.isEmpty()) {
            return;
        }

        //满足包名条件时，将智能语音助手调整到第一个
        if(AppPackageNameUtils.isNullPackage(MelvenixApplication.getContext())){
            MenuSortHelper.moveAiVoiceAssistantToTop(originalMenus);
        }

        // List.sort is stable, so items with equal sort values keep their current relative order.
        originalMenus.sort(Comparator.comparingInt(TabMenuItem::getSort));
    }
}
