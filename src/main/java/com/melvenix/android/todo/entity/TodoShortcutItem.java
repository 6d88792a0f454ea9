package com.melvenix.android.todo.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class TodoShortcutItem implements Serializable, IProguardKeeper {
    /**
     * -1: @我的
     * 0: 通知
     * 1: 审批
     * 2: 已处理
     * 3: 稍后处理
     */
    private int todoType;
    private String name;
    private String nameEn;
    /* multiKey
    # 该属性用于获取多语言在Eclite已经存在语言资源，不需要配置name和nameEn
    */
    private String multiKey;


    public int getTodoType() {
        return todoType;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    /**
     * A non-empty multiKey takes priority and resolves to an existing localized string. Otherwise,
     * name is returned only when a language tag is set and the language is Chinese, and nameEn in
     * every other case. For example, the default "approvals" entry resolves through multiKey,
     * while the "Later" entry returns name or nameEn.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(multiKey)) {
            final String multiLang = FlutterMultiLangModel.getFormattedText(multiKey, null);
            return multiLang;
        } else {
            if (AppLanguageManager.getLanguageTag() != null && AppLanguageManager.isChinese()) {
                return name;
            } else {
                return nameEn;
            }
        }
    }

    public void setTodoType(int type) {
        this.todoType = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getMultiKey() {
        return multiKey;
    }

    public void setMultiKey(String multiKey) {
        this.multiKey = multiKey;
    }
}
