/*
 * Shows three efficiency toggles: two local preference switches (function float and group filter)
 * and an entry switch that is synced with the server. Each row's tip text ends in a highlighted
 * legend that opens a NotifyDialog built from a NotifyBean, and the swipe-back gesture is turned
 * off while that dialog is up. The entry switch is first shown from UserPrefs and then refreshed
 * by a SettingGetRequest. User changes to it are sent with a SettingSetRequest through sendRequest
 * and executeRequest on a background thread. The applyingEntrySwitch flag lets code set the toggle
 * without its listener sending another request, and a WikiSwitchEvent on EventBus re-syncs the
 * toggle from UserPrefs.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.WikiSwitchEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.databinding.ActEfficiencySetNotifyDialogBinding;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.SettingGetRequest;
import com.galvonex.request.SettingSetRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.BaseDialogFragment;
import com.galvonex.utils.dialog.IBaseDialogInterface;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EfficiencySetActivity extends SwipeBackActivity {

    private CommonListItem functionItem;

    private CommonListItem groupItem;

    private CommonListItem wikiItem;

    /**
     * True only while applyEntrySwitch is setting the wiki toggle. The wiki listener checks it so
     * that server-driven or reverted state does not call setEntrySwitch and send a new request.
     */
    private boolean applyingEntrySwitch;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("feature_setting_layout_newmsg_left_efficiency", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.unregister(this);
        DataBindingUtil.setContentView(this, R.layout.act_efficiency_set);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_2);
        initView();
        // Registered here and unregistered in onDestroy, so setSwitchCheck receives
        // WikiSwitchEvent only while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initFunctionItem();
        initGroupItem();
        initWikiItem();
    }

    private void initWikiItem() {
        wikiItem = findViewById(R.id.act_efficiency_set_wiki_item);
        final YZJTextView textView = findViewById(R.id.act_efficiency_set_wiki_txt);
        bindNotifyText(textView, buildWikiBean());
        // Shows the cached value first so the toggle has a state while loadEntrySwitch fetches the
        // server value, which then overwrites both the preference and the toggle.
        wikiItem.getSingleHolder().setChecked(UserPrefs.isEntrySwitch());
        loadEntrySwitch();
        wikiItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores changes made by applyEntrySwitch, so only user taps send the new value
                // and get tracked.
                if (applyingEntrySwitch) {
                    return;
                }
                setEntrySwitch(b);
                SensorsManager.EfficiencySetting.trackEfficiency(b);
            }
        });
    }

    private void initFunctionItem() {
        functionItem = findViewById(R.id.common_item_function);
        final YZJTextView textView = findViewById(R.id.tv_item_function);
        bindNotifyText(textView, buildFunctionBean(UserPrefs.isFunctionFloat()));
        functionItem.getSingleHolder().setChecked(UserPrefs.isFunctionFloat());
        functionItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPrefs.setFunctionFloat(b);
                // The tip is rebuilt because the dialog icon differs between the on and off
                // states.
                bindNotifyText(findViewById(R.id.tv_item_function), buildFunctionBean(b));
                Map<String, Object> map = new HashMap<>();
                map.put("is_fixed_topnavigation", b);
                SensorsManager.track2("messageExpress", map);
            }
        });
    }

    private void initGroupItem() {
        groupItem = findViewById(R.id.common_item_group);
        final YZJTextView textView = findViewById(R.id.tv_item_group);
        bindNotifyText(textView, buildGroupFilterBean(UserPrefs.isGroupFilter()));
        groupItem.getSingleHolder().setChecked(UserPrefs.isGroupFilter());
        groupItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPrefs.setGroupFilter(b);
                bindNotifyText(findViewById(R.id.tv_item_group), buildGroupFilterBean(b));
                SensorsManager.messageGroping.trackMessageGrouping("", "", b);
            }
        });
    }

    private NotifyDialog.NotifyBean buildFunctionBean(boolean checked) {
        return createNotifyBean(R.string.oppo_setting_efficiency_function,
                R.string.oppo_setting_efficiency_function_tip,
                getFunctionIcon(checked));
    }

    /**
     * Picks the drawable by both state and language: Chinese gets the plain resource and any other
     * language gets the _en variant. For example, checked while in English gives function_open_en.
     */
    private int getFunctionIcon(boolean checked) {
        if (checked) {
            return AppLanguageManager.isChinese() ? R.drawable.function_open : R.drawable.function_open_en;
        } else {
            return AppLanguageManager.isChinese() ? R.drawable.function_close : R.drawable.function_close_en;
        }
    }

    private NotifyDialog.NotifyBean buildGroupFilterBean(boolean checked) {
        return createNotifyBean(R.string.oppo_setting_efficiency_group_filter,
                R.string.oppo_setting_efficiency_group_filter_tip,
                getGroupFilterIcon(checked));
    }

    private int getGroupFilterIcon(boolean checked) {
        if (checked) {
            return AppLanguageManager.isChinese() ? R.drawable.group_filter_open : R.drawable.group_filter_open_en;
        } else {
            return AppLanguageManager.isChinese() ? R.drawable.group_filter_close : R.drawable.group_filter_close_en;
        }
    }

    private NotifyDialog.NotifyBean buildWikiBean() {
        return createNotifyBean(R.string.oppo_setting_efficiency_wiki,
                R.string.oppo_setting_efficiency_wiki_tip,
                R.drawable.efficiency_set_wiki);
    }

    private NotifyDialog.NotifyBean createNotifyBean(int titleRes, int tipRes, int iconRes) {
        return new NotifyDialog.NotifyBean(getString(titleRes), getString(tipRes), iconRes);
    }

    private void loadEntrySwitch() {
        sendRequest(new SettingGetRequest(null), new AbsObserver<SettingGetRequest.Resp>() {
            @Override
            public void onNext(SettingGetRequest.Resp resp) {
                // Any value other than the string "0" counts as open, so both "1" and null check
                // the toggle.
                boolean isOpen = !"0".equals(resp.entrySwitch);
                UserPrefs.setEntrySwitch(isOpen);
                // Goes through applyEntrySwitch so the listener does not send this value back to
                // the server.
                applyEntrySwitch(isOpen);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription to mCompositeDisposable ties the request to the
                // activity's disposable set.
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }
            }
        });
    }

    /**
     * Emits only for a successful response with a non-null result. A failed response goes to the
     * observer's onError; otherwise nothing is emitted, so the observer's onNext never runs and the
     * UI keeps its state. onComplete is never called here. An exception from executeSync
     * propagates out of the emitter lambda.
     */
    private static void executeRequest(Request request, ObservableEmitter emitter) throws Exception {
        Response response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess()) {
            Object rst = response.getResult();
            if (rst != null) {
                emitter.onNext(rst);
            }
        } else if (response != null) {
            emitter.onError(response.getError());
        }
    }

    private void applyEntrySwitch(boolean checked) {
        // The try/finally resets the flag even if setChecked throws. Without it, the wiki listener
        // would ignore every later user tap.
        applyingEntrySwitch = true;
        try {
            wikiItem.getSingleHolder().setChecked(checked);
        } finally {
            applyingEntrySwitch = false;
        }
    }

    /**
     * Turns the swipe-back drag on or off. showNotifyDialog uses it to block swipe-back while
     * NotifyDialog is showing.
     */
    private void setGestureEnabled(boolean enable) {
        dragLayout1.setEnableGesture(enable);
    }

    private void bindNotifyText(YZJTextView view, NotifyDialog.NotifyBean bean) {
        final String hightText = FlutterMultiLangModel.getFormattedText("oppo_setting_efficiency_view_legend", null);
        SpannableString spannableString = new SpannableString(bean.tip + " " + hightText);
        // The span covers only the trailing legend, because its start is the total length minus
        // the legend length. For a 3-char tip and a 4-char legend the text is 8 chars long, and
        // the span runs from 4 to 8, leaving the tip and the space unstyled.
        int hightStart = hightText.length();
        int hightEnd = spannableString.length();
        HightLightTaskClickSpan span = new HightLightTaskClickSpan(hightText, getResources().getColor(SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3)), new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String content) {
                showNotifyDialog(bean);
            }
        }, false);
        spannableString.setSpan(span, hightEnd - hightStart, hightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
        view.setText(spannableString);
    }

    private void showNotifyDialog(NotifyDialog.NotifyBean bean) {
        try {
            NotifyDialog dialog = new NotifyDialog(bean, new IBaseDialogInterface() {
                @Override
                public void dismiss() {
                    setGestureEnabled(true);
                }
            });
            dialog.showNow(getSupportFragmentManager(), "notifyDialog");
            // The gesture is disabled only after showNow returns, and the dismiss callback
            // re-enables it. If showing throws, the exception is swallowed and the gesture stays
            // enabled.
            setGestureEnabled(false);
        } catch (Exception e) {
        }
    }

    private void setEntrySwitch(boolean isOpen) {
        final boolean isOpenFinal = isOpen;
        // The new state is sent as "1" or "0", which matches how loadEntrySwitch reads entrySwitch
        // back.
        sendRequest(new SettingSetRequest("entrySwitch", isOpen ? "1" : "0", null), new AbsObserver<String>() {
            @Override
            public void onNext(String s) {
                // The response string is ignored; success stores and re-applies the requested state.
                UserPrefs.setEntrySwitch(isOpenFinal);
                wikiItem.getSingleHolder().setChecked(isOpenFinal);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the toggle reverts to the last stored value through the guarded path,
                // so the revert is not sent again.
                applyEntrySwitch(UserPrefs.isEntrySwitch());
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }
            }
        });
    }

    /**
     * Runs executeRequest inside the emitter created by RxUtils.subscribeOnBackground and delivers
     * its emissions to the observer. A null response therefore reaches neither onNext nor onError.
     */
    public <T> void sendRequest(Request<T> request, AbsObserver<T> observer) {
        RxUtils.subscribeOnBackground(emitter -> {
            executeRequest(request, emitter);
        }, observer);
    }

    /**
     * 设置切换控件状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSwitchCheck(WikiSwitchEvent event) {
        try {
            // Reads UserPrefs and ignores the event's contents, so any code that posts
            // WikiSwitchEvent must store the new value first for the toggle to change.
            applyEntrySwitch(UserPrefs.isEntrySwitch());
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * No-op base observer, so callers override only the callbacks they need and anything else is
     * dropped. For example, a failed loadEntrySwitch falls into the empty onError and the cached
     * state stays.
     */
    static class AbsObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    public static class NotifyDialog extends BaseDialogFragment {

        private NotifyBean bean;

        public NotifyDialog(NotifyBean bean, IBaseDialogInterface dialogInterface) {
            this.bean = bean;
            // The activity passes an interface whose dismiss restores the swipe gesture.
            setDialogInterface(dialogInterface);
        }

        @Override
        public void initData() {
            setCanCancelOutside(true);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.act_efficiency_set_notify_dialog;
        }

        @Override
        public void bindData(@NonNull ViewDataBinding bindData) {
            // The views are filled only when the layout produced the expected binding class;
            // otherwise the dialog shows unfilled.
            if (bindData instanceof ActEfficiencySetNotifyDialogBinding) {
                ActEfficiencySetNotifyDialogBinding binding = (ActEfficiencySetNotifyDialogBinding) bindData;
                binding.ivIcon.setImageResource(bean.iconRes);
                binding.tvTitle.setText(bean.title);
                binding.tvTip.setText(bean.tip);
                // Tapping anywhere on the root closes the dialog.
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        }

        /**
         * Holds already resolved strings and a drawable id. createNotifyBean builds a new one each
         * time a row's text is bound.
         */
        public static class NotifyBean {
            public String title;
            public String tip;
            public int iconRes;

            public NotifyBean(String title, String tip, int iconRes) {
                this.title = title;
                this.tip = tip;
                this.iconRes = iconRes;
            }
        }
    }
}
