/*
 * A fragment that lists the user's floating windows and lets them open one, remove one or clear
 * them all. The list comes from one of two sources, chosen once per view by the useFlutter flag:
 * locally stored WebParams JSON read from FloatAppPrefs, or a Flutter method channel whose JSON
 * reply is parsed here. Both paths build FloatAppBean items, sorted newest first, and swap them
 * into the floatApps list in place before notifying the adapter. The list reloads on view creation
 * and on each FloatAppEvent, and lifecycle callbacks pause or resume the float through
 * FloatAppManager.
 */
package com.galvonex.floatapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.FloatAppPrefs;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.I18nParseHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.encrypt.SignUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.floatapp.FloatAppManager;
import com.galvonex.floatapp.SpacesItemDecoration;
import com.galvonex.floatapp.activity.FloatBusinessActivity;
import com.galvonex.floatapp.adapter.FloatAppAdapter;
import com.galvonex.floatapp.data.FloatAppBean;
import com.galvonex.floatapp.event.FloatAppEvent;
import com.galvonex.floatapp.flutter.FlutterFloatDataManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebParams;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the list, its adapter and the lookup data from the last load; the lookup data is reused
 * later for tracking calls.
 */
public class FloatMainFragment extends KDBaseFragment {

    private RelativeLayout rootLayout;
    private TextView clearButton;
    private RecyclerView floatListView;
    private FloatAppAdapter adapter;
    /**
     * Set by loadFloatList on the prefs path; stays null on the Flutter path and until a non-empty
     * load runs, yet it is still passed to tracking calls.
     */
    private List<PortalModel> portalModels;
    /**
     * Set by either load path, but only when there is at least one stored key or one channel entry
     * to resolve.
     */
    private List<Group> groups;
    /**
     * The code never reassigns this list, only clears and refills it, because this same object was
     * handed to the adapter in initView.
     */
    private List<FloatAppBean> floatApps = new ArrayList<>();

    /**
     * Set in onCreateView before initView and initData, which both branch on it. It picks between
     * the prefs-backed path and the Flutter channel path.
     */
    boolean useFlutter = false;


    /**
     * Runs only while the activity is alive. The tracking call passes empty app id and title
     * because it covers every float at once. The local list is not cleared here, so the visible
     * rows are left as they are.
     */
    private void clearAllFloats() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            //关闭浮窗时埋点
            FloatAppManager.getInstance().trackFloatEvent("", "", "清空浮窗", null, null, null, null, null);
            // The prefs path wipes storage and hides the float directly. The Flutter path hands
            // the whole job to FlutterFloatDataManager.
            if (!useFlutter) {
                FloatAppPrefs.getInstance().clearAll();
                YZJLog.error("FLOAT_TAG", "showFloatWindow#hideFloat111777");
                FloatAppManager.getInstance().hideFloat();
            } else {
                FlutterFloatDataManager.clearAllFloats();
            }
        }
    }

    /**
     * Builds a confirm dialog with localized texts. Cancel does nothing; only the confirm button
     * reaches clearAllFloats.
     */
    private void showClearConfirmDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogFactory.createNormalDialog(getActivity(), "", FlutterMultiLangModel.getText("sure_to_clear_all_floating", null)
                    , FlutterMultiLangModel.getText("cancel", null)
                    , new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                        }
                    }
                    , FlutterMultiLangModel.getText("confirm", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            clearAllFloats();
                        }
                    }, true, true);
        }
    }

    /**
     * Reads every stored key, parses its value as WebParams and resolves a logo and name for each
     * item. It returns an empty list when there are no keys, and in that case it skips the portal
     * and group queries. Any exception is logged and whatever was built so far is returned,
     * possibly unsorted.
     */
    private List<FloatAppBean> loadFloatList() {
        List<FloatAppBean> floatAppBeans = new ArrayList<>();
        try {
            String[] keys = FloatAppPrefs.getInstance().allKeys();
            if (keys == null || keys.length <= 0) {
                return floatAppBeans;
            }
            portalModels = new XTAppChooseDaoHelper().queryPortalModels();
            XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(mActivity, 1, "");
            groups = messageDataHelper.loadPublicGroupsOrdered();

            Gson gson = new Gson();
            // Caps the list at ten by position in the key array, before sorting, so with 12 keys
            // the entries at index 10 and 11 are dropped whatever their update times.
            for (int i = 0; i < keys.length && i < 10; i++) {
                FloatAppBean floatAppBean = new FloatAppBean();
                String key = keys[i];
                String value = FloatAppPrefs.getInstance().getString(key);
                WebParams webParams = gson.fromJson(value, WebParams.class);
                // Gson yields null for a null value, and such keys are skipped rather than shown
                // as blank rows.
                if ((null != webParams)) {
                    floatAppBean.setSelected(false);
                    String name = webParams.getTitle();
                    // With no group id the item is an app, so its logo and fallback name come from
                    // the portal model matched by app id. Otherwise they come from the public
                    // group, trying the i18n name before groupName.
                    if (TextUtils.isEmpty(webParams.getGroupId())) {
                        PortalModel portalModel = FloatAppManager.getInstance().findPortalModel(portalModels, webParams.getAppId());
                        if (portalModel != null) {
                            floatAppBean.setLogo(portalModel.getAppLogo());

                            if (TextUtils.isEmpty(name)) {
                                name = portalModel.getAppName();
                            }
                        }
                    } else {
                        Group group = FloatAppManager.getInstance().findGroup(groups, webParams.getGroupId());
                        if (group != null) {
                            floatAppBean.setLogo(group.headerUrl);

                            if (TextUtils.isEmpty(name)) {
                                name = I18nParseHelper.getName(group.i18nNames);
                                if (TextUtils.isEmpty(name)) {
                                    name = group.groupName;
                                }
                            }
                        }
                    }
                    // The title is set only if one of the fallbacks produced a name, so a bean can
                    // keep an empty title.
                    if (!TextUtils.isEmpty(name)) {
                        floatAppBean.setTitle(name);
                    }
                    floatAppBean.setWebParams(webParams);
                    floatAppBean.setUpdateTime(webParams.getUpdateTime());
                    floatAppBeans.add(floatAppBean);
                }
            }
            // Sorts newest first so the latest float sits on top.
            Collections.sort(floatAppBeans, (o1, o2) -> compareByUpdateTime(o1, o2));
        } catch (Exception e) {
            YZJLog.warn("FloatMainFragment", "getFloatList:" + e);
        }

        return floatAppBeans;
    }

    /**
     * Returns 1 when the second bean is newer, which places it earlier. For example, with times
     * 100 and 200, compare(100, 200) gives 1, so the bean with 200 sorts first.
     */
    private static int compareByUpdateTime(FloatAppBean floatAppBean, FloatAppBean t1) {
        // 按更新时间降序排列
        if (floatAppBean.getUpdateTime() == t1.getUpdateTime())
            return 0;
        else if (t1.getUpdateTime() > floatAppBean.getUpdateTime())
            return 1;
        else
            return -1;
    }

    /**
     * Emits one list and completes, so each subscription delivers exactly one result.
     */
    private void emitFloatList(ObservableEmitter<List<FloatAppBean>> emitter) throws Exception {
        emitter.onNext(loadFloatList());
        emitter.onComplete();
    }

    /**
     * Replaces the contents in place and then triggers a full adapter refresh.
     */
    private void updateFloatList(List<FloatAppBean> floatAppBeans) throws Exception {
        floatApps.clear();
        floatApps.addAll(floatAppBeans);
        adapter.notifyDataSetChanged();
    }

    /**
     * A tap on the root layout hides the host only when it is a FloatBusinessActivity, and does
     * nothing otherwise.
     */
    private void onRootClick(View v) {
        if (getActivity() instanceof FloatBusinessActivity) {
            ((FloatBusinessActivity) getActivity()).hide();
        }
    }

    /**
     * The prefs key is the MD5 of stringToKey(), so it must match the key the entry was stored
     * under, or nothing is removed. If storage is then empty the whole float is hidden and the
     * list is left as is; otherwise only this row is dropped. A null WebParams throws here and is
     * caught and logged.
     */
    private void removeFloatApp(FloatAppBean floatAppBean) {
        try {
            String key = SignUtils.stringToMD5(floatAppBean.getWebParams().stringToKey());
            FloatAppPrefs.getInstance().removeKey(key);
            FloatAppManager.getInstance().removeFloat(key);
            String[] keys = FloatAppPrefs.getInstance().allKeys();
            if (keys == null || keys.length <= 0) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    YZJLog.error("FLOAT_TAG", "showFloatWindow#hideFloat111666");
                    FloatAppManager.getInstance().hideFloat();
                }
            } else {
                floatApps.remove(floatAppBean);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            YZJLog.warn("FloatMainFragment", "onItemRemove:" + e);
        }
    }

    /**
     * Does nothing when no account is logged in, so the list keeps its previous contents.
     */
    private void initData() {
        if (!AccountUtil.isLoggedIn()) {
            return;
        }
        if (!useFlutter) {
            // The subscription goes into mCompositeDisposable, tying the load to the fragment's
            // disposable lifetime.
            mCompositeDisposable.add(RxUtils.<List<FloatAppBean>>runAsync(emitter -> emitFloatList(emitter), floatAppBeans -> updateFloatList(floatAppBeans)));
        } else {
            // Calls the channel with an empty argument map and gets the reply asynchronously
            // through the Result callbacks below.
            ChannelManager.getInstance().callDataMethod("webview.floadtingData", new HashMap<>(), new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    // A null reply leaves the current list untouched.
                    if (result == null) {
                        return;
                    }
                    RxUtils.runAsyncWithObserver(emitter -> parseResult(result, emitter),
                            new Observer<List<FloatAppBean>>() {
                                @Override
                                public void onSubscribe(@NotNull Disposable d) {
                                    // When there is no composite, disposing at once means onNext
                                    // never runs for this reply.
                                    if (mCompositeDisposable != null) {
                                        mCompositeDisposable.add(d);
                                    } else {
                                        d.dispose();
                                    }
                                }

                                @Override
                                public void onNext(@NotNull List<FloatAppBean> floatAppBeans) {
                                    // Does the same in-place swap as updateFloatList.
                                    floatApps.clear();
                                    floatApps.addAll(floatAppBeans);
                                    adapter.notifyDataSetChanged();
                                }

                                // Parse failures land here and are dropped, so the old list stays
                                // on screen.
                                @Override
                                public void onError(@NotNull Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            }, ThreadUtils.getWorkerScheduler());
                }

                // Channel errors are only logged, and the list is left unchanged.
                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    YZJLog.warn("FloatMainFragment", "floadtingData error:" + errorCode + "," + errorMessage + "," + errorDetails);
                }

                @Override
                public void notImplemented() {

                }

                /**
                 * 解析flutter返回的浮窗数据，按更新时间排序后发送
                 */
                private void parseResult(@Nullable Object result, ObservableEmitter<List<FloatAppBean>> emitter) throws Exception {
                    try {
                        YZJLog.infoWithTag("flutter 清空", "获取 浮窗数据result：" + result.toString());
                        JSONObject resultJsonObj = new JSONObject(result.toString());
                        JSONArray jsonArray = resultJsonObj.optJSONArray("floadtingData");
                        List<FloatAppBean> floatAppBeans = new ArrayList<>();
                        // Groups are reloaded only when the array has entries, because only group
                        // items need them.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(mActivity, 1, "");
                            groups = messageDataHelper.loadPublicGroupsOrdered();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                                // Parses the webParams string as a JSON object first, then gives
                                // its serialized form to Gson.
                                JSONObject WebParams = new JSONObject(jsonObject.optString("webParams"));
                                WebParams webParams = new Gson().fromJson(WebParams.toString(), WebParams.class);

                                FloatAppBean floatAppBean = new FloatAppBean();
                                // Keeps the raw webParams string verbatim next to the parsed
                                // object and the floating id.
                                floatAppBean.setWebParamsJson(jsonObject.optString("webParams"));

                                floatAppBean.setFloatingId(jsonObject.optString("floatingId"));
                                if ((null != webParams)) {
                                    floatAppBean.setSelected(false);
                                    String name = webParams.getTitle();

                                    if (TextUtils.isEmpty(webParams.getGroupId())) {
                                        floatAppBean.setLogo(jsonObject.optString("applogo"));

                                        if (TextUtils.isEmpty(name)) {
                                            name = jsonObject.optString("title");
                                        }
                                    } else {
                                        Group group = FloatAppManager.getInstance().findGroup(groups, webParams.getGroupId());
                                        if (group != null) {
                                            floatAppBean.setLogo(group.headerUrl);

                                            if (TextUtils.isEmpty(name)) {
                                                name = I18nParseHelper.getName(group.i18nNames);
                                                if (TextUtils.isEmpty(name)) {
                                                    name = group.groupName;
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(name)) {
                                        floatAppBean.setTitle(name);
                                    }
                                    floatAppBean.setWebParams(webParams);
                                    floatAppBean.setUpdateTime(webParams.getUpdateTime());
                                    floatAppBeans.add(floatAppBean);
                                }
                            }
                        }
                        // Uses the same newest-first order as the prefs path.
                        Collections.sort(floatAppBeans, (o1, o2) -> compareByUpdateTime(o1, o2));
                        emitter.onNext(floatAppBeans);
                        emitter.onComplete();
                    } catch (Throwable throwable) {
                        emitter.onError(throwable);
                    }
                }

            });
        }
    }

    /**
     * The adapter gets floatApps before any data loads, so it starts out empty and fills when a
     * load path swaps the contents.
     */
    private void initView(View rootView) {
        rootLayout = rootView.findViewById(R.id.float_activity_root);
        clearButton = rootView.findViewById(R.id.clear_float);
        floatListView = rootView.findViewById(R.id.float_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        floatListView.setLayoutManager(linearLayoutManager);
        // Spacing of 4dp converted to pixels for the current screen density.
        floatListView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getActivity(), 4.0F)));
        adapter = new FloatAppAdapter();
        adapter.setData(floatApps);
        adapter.setItemOnclickListener(new FloatAppAdapter.ItemOnclickListener() {
            @Override
            public void onItemClick(FloatAppBean floatAppBean) {
                // Ignores taps on beans that have no WebParams, since both open paths need them.
                if (getActivity() != null && floatAppBean != null && floatAppBean.getWebParams() != null) {

                    if (!useFlutter) {
                        ((FloatBusinessActivity) getActivity()).showFragment(false, floatAppBean.getWebParams(), false);
                    } else {
                        // Closes the business activity before opening through Flutter. A failure
                        // in this block is logged, and openFloat still runs afterwards.
                        try {
                            FloatBusinessActivity floatBusinessActivity = ((FloatBusinessActivity) getActivity());
                            FragmentTransaction transaction = floatBusinessActivity.getSupportFragmentManager().beginTransaction();
                            floatBusinessActivity.hideFragment(transaction);
                            floatBusinessActivity.isNeedFinish = true;//判断只有执行了点击某一个item的时候，才需要进行关闭
                            floatBusinessActivity.hide();
                        } catch (Throwable e) {
                            YZJLog.errorDefault("close float error " + e.getMessage());
                        }
                        // Opens the float after the close attempt, whether or not that attempt
                        // threw.
                        FlutterFloatDataManager.openFloat(floatAppBean);
                    }
                    //打开浮窗时埋点
                    FloatAppManager.getInstance().trackFloatEvent(SensorsTrackUtil.getTrackAppId(floatAppBean.getWebParams()), floatAppBean.getTitle(), "查看浮窗", getActivity(), floatAppBean.getWebParams(), portalModels, groups, mCompositeDisposable);

                }
            }

            @Override
            public void onItemRemove(FloatAppBean floatAppBean) {
                if (floatAppBean != null) {
                    //取消浮窗时埋点
                    FloatAppManager.getInstance().trackFloatEvent(SensorsTrackUtil.getTrackAppId(floatAppBean.getWebParams()), floatAppBean.getTitle(), "取消浮窗", getActivity(), floatAppBean.getWebParams(), portalModels, groups, mCompositeDisposable);
                    if (!useFlutter) {
                        removeFloatApp(floatAppBean);
                    } else {
                        // The Flutter path removes the row locally at once. When it was the last
                        // row the float is hidden instead of refreshing an empty list.
                        FlutterFloatDataManager.removeFloat(floatAppBean);
                        floatApps.remove(floatAppBean);
                        if (floatApps == null || floatApps.size() <= 0) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                YZJLog.error("FLOAT_TAG", "showFloatWindow#hideFloat111666");
                                FloatAppManager.getInstance().hideFloat();
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        floatListView.setAdapter(adapter);
        clearButton.setOnClickListener(v -> showClearConfirmDialog());
        rootLayout.setOnClickListener(v -> onRootClick(v));
    }

    /**
     * Order matters here. useFlutter must be set before initView and initData read it, and
     * initView must create the adapter before any load result calls notifyDataSetChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewDataBinding contentBinding = DataBindingUtil.inflate(inflater, R.layout.fag_float_business_fragment, container, false);
        View rootView = contentBinding.getRoot();
        useFlutter = FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null);
        initView(rootView);
        initData();
        // Registers only after the first load has started, so later FloatAppEvents trigger
        // reloads.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Unregisters when the view goes away. Without this, the next onCreateView would register the
     * same fragment again, which EventBus rejects with an exception.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread and reloads the whole list through whichever path useFlutter
     * selects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatAppChange(FloatAppEvent floatAppEvent) {
        YZJLog.debugDefault("FloatMainFragment#onFloatAppChange");
        initData();
    }

    /**
     * Hiding always pauses the float. Showing resumes it only when isNeedFinish was set, which the
     * Flutter item-click path does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        YZJLog.error("FLOAT_TAG", "showFloatWindow#hidden:" + hidden);
        if (hidden) {
            FloatAppManager.getInstance().onFloatPause();
        } else {
            if (FloatBusinessActivity.isNeedFinish) {
                FloatAppManager.getInstance().onFloatResume();
            }
        }
    }

    /**
     * Pauses on every fragment pause, regardless of the hidden state.
     */
    @Override
    public void onPause() {
        super.onPause();
        FloatAppManager.getInstance().onFloatPause();
    }

    /**
     * Resumes on every fragment resume, unlike onHiddenChanged, which checks isNeedFinish first.
     */
    @Override
    public void onResume() {
        super.onResume();
        FloatAppManager.getInstance().onFloatResume();
    }
}
