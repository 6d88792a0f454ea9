package com.galvonex.ui.model;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.jetbrains.annotations.NotNull;

public class TranslateSettingBean extends BaseObservable {
    private Group group;
    private boolean autoTranslate;
    private boolean translatePref;

    /**
     * Must be called before either click handler, because both read group. The enable flag is
     * recomputed from ImUtils and written back onto the shared Group object before being mirrored
     * into autoTranslate.
     */
    public void setGroup(Group group) {
        this.group = group;
        this.group.isAutoTranslateEnable = ImUtils.isAutoTranslateEnabled(group);
        autoTranslate = this.group.isAutoTranslateEnable;
        // 9: autoTranslate 绑定属性
        notifyPropertyChanged(9);
        translatePref = UserGroupPrefs.getInstance().isWriteAndTranslateEnable(group.groupId);
        // 10: translatePref 绑定属性
        notifyPropertyChanged(10);
    }

    @Bindable
    public boolean isAutoTranslate() {
        return autoTranslate;
    }

    @Bindable
    public boolean isTranslatePref() {
        return translatePref;
    }

    public void onAutoTranslateClick(View v) {
        // The flip starts from ImUtils' current answer, not from the cached autoTranslate field.
        // The timestamp is set alongside it so the stored change carries the time of the toggle.
        group.isAutoTranslateEnable = !ImUtils.isAutoTranslateEnabled(group);
        group.autoTranslateTime = System.currentTimeMillis();
        autoTranslate = group.isAutoTranslateEnable;
        notifyPropertyChanged(9);
        // Persisting happens off the calling thread. The UI field is already updated before the
        // database write finishes.
        RxUtils.subscribeNoResult(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Object> emitter) throws Exception {
                XTMessageDataHelper.updateAutoTranslate(group);
            }
        });
    }

    public void onTranslatePrefClick(View v) {
        translatePref = saveTranslatePref(group.groupId, translatePref);
        notifyPropertyChanged(10);
    }

    /**
     * Stores the inverse of currentPref and returns it. For example, false stores true and returns
     * true.
     */
    public static boolean saveTranslatePref(String groupId, boolean currentPref) {
        boolean toPref = !currentPref;
        UserGroupPrefs.getInstance().setWriteAndTranslateEnable(groupId, toPref);
        return toPref;
    }
}
