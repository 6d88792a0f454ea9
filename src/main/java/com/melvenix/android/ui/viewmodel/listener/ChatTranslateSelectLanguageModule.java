/*
 * Handles the chat translation language choice for one group. init reads the language stored for
 * the group and keeps it only while the system language is the one it was saved under. A bottom
 * dialog, created on first use, offers Chinese or English. Picking a new language resets and
 * re-runs translation through the presenter and saves the choice.
 */
package com.melvenix.android.ui.viewmodel.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.ui.dialog.SelectTranslateLanguageDialog;
import com.melvenix.android.ui.dialog.SelectTranslateLanguagePadDialog;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.action.ICommActionBottomDialog;
import com.galvonex.ui.action.IDialogBottomItemListener;

import java.util.ArrayList;
import java.util.List;

public class ChatTranslateSelectLanguageModule {
    private static final String TAG = "ChatTranslateSelectLanguageModule";
    private ICommActionBottomDialog languageDialog;
    private String language;
    public Group group;
    public Activity activity;
    private IChatTranslatePresenter presenter;

    private void showLanguageDialog() {
        ensureLanguageDialog();
        // The dialog is shown only when the activity is a FragmentActivity, since it needs a
        // support fragment manager.
        if (activity instanceof FragmentActivity) {
            languageDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "chat translate");
        }
    }

    public String getLanguage() {
        return language;
    }

    public void init(Activity activity, Group group, IChatTranslatePresenter presenter) {
        this.activity = activity;
        this.group = group;

        String systemLanguage = MsgTranslationManager.getSystemLanguageCode();
        String origin = UserGroupPrefs.getInstance().getTranslateLanguage(group.groupId, systemLanguage);
        // Stored values have the form "choice__systemLanguage". With "en__zh" and system "zh" the
        // result is "en"; after the system language changes to "fr" it falls back to "fr". Any
        // value that does not split into exactly two parts also falls back.
        String[] language = origin.split("__");
        if (language == null || language.length != 2) {
            this.language = systemLanguage;
        } else if (systemLanguage.equals(language[1])) {
            this.language = language[0];
        } else {
            this.language = systemLanguage;
        }
        this.presenter = presenter;
    }

    public void ensureLanguageDialog() {
        if (languageDialog != null) {
            return;
        }
        // Created once, using the pad or phone variant.
        if (AutoApplication.isPad(activity)) {
            languageDialog = new SelectTranslateLanguagePadDialog();
        } else {
            languageDialog = new SelectTranslateLanguageDialog();
        }

        List<Integer> datas = new ArrayList<>();
        datas.add(R.string.translate_ch);
        datas.add(R.string.translate_en);

        languageDialog.withData(datas);
        languageDialog.setItemListener(new IDialogBottomItemListener() {
            @Override
            public void onItemClick(int action) {
                String lg = null;
                String lgName = "";
                if (action == R.string.translate_ch) {
                    lgName = "中文";
                    lg = "zh";
                } else if (action == R.string.translate_en) {
                    lgName = "英文";
                    lg = "en";
                }
                // An unknown action, or picking the language already active, changes nothing, but
                // the dialog is still dismissed below.
                if (!TextUtils.isEmpty(lg) && !language.equals(lg)) {
                    language = lg;
                    if (presenter != null) {
                        presenter.resetTranslation();
                        presenter.setLanguageName(lgName);
                        if (presenter.getTranslateModule() != null) {
                            // The language code is set before refreshBinding so that the refreshed
                            // translation uses it.
                            presenter.getTranslateModule().detectLanguage(getLanguage());
                            presenter.getTranslateModule().refreshBinding();
                        }
                    }
                    // Saved together with the current system language, so the choice lapses if the
                    // system language later changes.
                    String origin = getLanguage() + "__" + MsgTranslationManager.getSystemLanguageCode();
                    UserGroupPrefs.getInstance().setTranslateLanguage(group.groupId, origin);
                }

                presenter.dismissLanguageDialog();
            }
        });
    }

    public void onCancelClick(View v) {
        if (presenter != null && presenter.getTranslateListener() != null) {
            // Passes the cancel on to the presenter's listener as a close.
            presenter.getTranslateListener().onClose();
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only logs the text; nothing else reacts to it.
        YZJLog.debug(TAG, "onTextChanged: " + s.toString());
    }

    public void onClick(View v) {
        showLanguageDialog();
    }
}
