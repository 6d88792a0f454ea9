package com.melvenix.android.todo.entity;

import com.galvonex.common.util.ConvertUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.core.YzjFoundationEnv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TodoConfigsManager {
    /**
     * volatile, together with the second null check inside the lock, makes sure only one instance
     * is created and that other threads see it fully built.
     */
    private static volatile TodoConfigsManager instance = null;

    public static TodoConfigsManager getInstance() {
        if (instance == null) {
            synchronized (TodoConfigsManager.class) {
                if (instance == null) {
                    instance = new TodoConfigsManager();
                }
            }
        }
        return instance;
    }

    private List<TodoShortcutItem> shortcutItems = new ArrayList<>();

    private TodoConfigsManager() {
        loadConfigs();
    }

    private void loadConfigs() {
        String defaultJson = "[\n" + "  {\n" + "    \"todoType\": -1,\n" + "    \"name\": \"@我的\",\n" + "    \"nameEn\": \"@Me\"\n" + "  },\n" + "  {\n" + "    \"todoType\": 3,\n" + "    \"name\": \"稍后处理\",\n" + "    \"nameEn\": \"Later\"\n" + "  },\n" + "  {\n" + "    \"todoType\": 1,\n" + "    \"name\": \"待审批\",\n" + "    \"nameEn\": \"Approvals\",\n" +
                "    \"multiKey\": \"approvals\"\n" +
                "  }\n" + "]";
        String shortcutJson;
        try {
            shortcutJson = ConvertUtils.streamToString(YzjFoundationEnv.getApplication().getAssets().open("todo/todo_shortcuts.json"), "utf-8");
        } catch (IOException e) {
            // The default is used only when an IOException is thrown; asset content that opens but
            // is malformed is still passed to the parser.
            shortcutJson = defaultJson;
        }
        List<TodoShortcutItem> shortcuts = GsonTools.jsonToList(shortcutJson, TodoShortcutItem.class);
        shortcutItems.addAll(shortcuts);
    }

    /**
     * Returns the live list, so a reload changes what earlier callers hold.
     */
    public List<TodoShortcutItem> getShortcutItems() {
        return shortcutItems;
    }

    public void reload() {
        // Clearing first stops a reload from appending duplicate entries.
        shortcutItems.clear();
        loadConfigs();
    }
}
