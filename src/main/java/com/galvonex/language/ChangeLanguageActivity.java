/*
 * Screen listing every AppLanguage by its display string. Tapping a row only records the choice
 * and logs a tracking event; the title bar's right button commits it. A choice different from the
 * saved one goes through AppLanguageManager.applyLanguage, then languageChanged notifies the
 * server, clears cached settings, informs modules and broadcasts the new tag. The app then
 * restarts into the home or login screen with a cleared task, and the activity finishes either
 * way. Fast taps on the title count toward opening the log upload dialog.
 */
package com.galvonex.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.emotion.RecyclerItemClickListener;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.IMAppLanguageReceiver;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.module.sdk.YzjModuleManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SaveUserExtendOfUserLanguageRequest;

import java.util.ArrayList;
import java.util.List;

//切换语言集中处理
public class ChangeLanguageActivity extends SwipeBackActivity implements RecyclerItemClickListener.OnItemClickListener {
    /**
     * Largest gap in milliseconds between title taps that still counts as consecutive.
     */
    private static int tapIntervalMillis = 1000;
    /**
     * Static countdown shared across instances. The first tap always sees previousTapTime 0, a gap
     * over 1000, so it resets to 5; each fast tap after that gives 4, 3, 2, 1, and the dialog
     * opens on the fifth tap.
     */
    private static int tapCount = 6;
    /**
     * Null until a row is clicked; the Done button compares it with the saved language.
     */
    AppLanguage selectedLanguage = null;
    //5连击此处才响应
    private long lastTapTime = 0;
    private long previousTapTime = 0;

    static void restartApp() {
        // 跳转到主页或登录页
        startHomeOrLogin();
    }

    private static void startHomeOrLogin() {
        Intent it;
        if (AccountUtil.isLoggedIn()) {
            it = new Intent(MelvenixApplication.getContext(), FoldUtils.getHomeClass());
        } else {
            it = new Intent(MelvenixApplication.getContext(), LoginActivity.class);
            // Tells LoginActivity to show the phone login fragment, named by its simple class
            // name.
            it.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        }
        // Starting from the application context requires NEW_TASK, and CLEAR_TASK drops the
        // existing stack so every screen is rebuilt under the new language.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        EContactApplication.getInstance().startActivity(it);
    }

    public static void languageChanged(final AppLanguage newLanguage) {
        // The result is ignored: both callbacks are empty, so a failure is neither retried nor
        // reported.
        NetManager.getInstance().enqueue(new SaveUserExtendOfUserLanguageRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
            }

            @Override
            protected void onFail(NetworkException networkException) {
            }
        }));
        ECUtils.clearShellSpConfig();
        TeamPrefs.setAppUpdateTime(0);
        TeamPrefs.setWatermarkClockTime(0);
        // Called after applyLanguage has saved the choice, so getLanguageTag here already returns
        // the new tag.
        YzjModuleManager.getInstance().onLanguageChanged(AppLanguageManager.getLanguageTag());

        //广播
        Context context = MelvenixApplication.getContext();
        // Explicit broadcast to IMAppLanguageReceiver carrying the new tag under "new_language".
        Intent broadCast = new Intent(context, IMAppLanguageReceiver.class);
        broadCast.putExtra("new_language", AppLanguageManager.getLanguageTag());
        context.sendBroadcast(broadCast);
        SensorsManager.registerAppSuperProperties();
    }

    public static void start(Activity activity) {
        android.content.Intent intent = new android.content.Intent(
                activity, ChangeLanguageActivity.class);
        activity.startActivity(intent);
    }

    static void onTitleClicked(ChangeLanguageActivity activity) {
        activity.countTitleTap();
    }

    private void countTitleTap() {
        lastTapTime = System.currentTimeMillis();

        // A tap within tapIntervalMillis of the previous one continues the countdown; a slower tap
        // starts a new series.
        if (lastTapTime - previousTapTime <= tapIntervalMillis) {
            tapCount--;
        } else {
            tapCount = 5;
        }

        previousTapTime = lastTapTime;

        if (tapCount == 1) {
            // Resets the counter and the timestamps so the next series starts fresh after the
            // dialog.
            tapCount = 5;
            lastTapTime = 0;
            previousTapTime = 0;
            XLogUploadManager.uploadXLogFilesByDialogDefault(this, null);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.about_findbugs_148902877738841902_text));
        mTitleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleClicked(ChangeLanguageActivity.this);
            }
        });
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("ext_text_done", null));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedLanguage != null) {
                    // Choosing the already saved language, or no row at all, just closes the
                    // screen.
                    if (!selectedLanguage.equals(AppLanguageManager.getSavedLanguage())) {
                        // languageChanged and the restart run only when applyLanguage returns
                        // true; on failure the activity simply finishes.
                        if (AppLanguageManager.applyLanguage(selectedLanguage)) {
                            languageChanged(selectedLanguage);
                            restartApp();
                        }
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        DataBindingUtil.setContentView(this, R.layout.act_change_language);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);

        List<String> languageStrings = new ArrayList<>();
        AppLanguage[] languages = AppLanguage.values();
        // Rows follow AppLanguage.values() order, which onItemClick relies on to map a position
        // back to a constant.
        for (AppLanguage language : languages) {
            languageStrings.add(getString(language.textResId));
        }
        ChangeLanguageAdapter mAdapter = new ChangeLanguageAdapter(languageStrings);
        RecyclerView list = findViewById(R.ViewId.language_list);
        list.addItemDecoration(SelectHorizontalItemDecoration.createDecorationWithMargin(this, 0, 0, R.dimen.dimen_16_dp));
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position, String data) {
        // Set selected language to one at the selected position.
        selectedLanguage = AppLanguage.values()[position];
        // Only logs a tracking event; nothing is applied until the Done button.
        switch (selectedLanguage) {

            case AUTO:
                TrackUtil.logReport("language_follow_system_click");
                break;
            case CHINESE:
                TrackUtil.logReport("language_Chinese_Simplified_click");
                break;
            case ENGLISH:
                TrackUtil.logReport("language_English_click");
                break;
        }
    }

    @Override
    public void onLongItemClick(View view, int position) {

    }
}
