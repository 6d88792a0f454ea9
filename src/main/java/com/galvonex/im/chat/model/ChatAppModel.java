/*
 * Loads the chat app list for a conversation and pushes it to the chat view. Each public entry
 * point does its work on the single background scheduler and delivers the result on the Android
 * main thread. onAppListChanged and onGroupAppUpdated resolve the list, show it at once, then run
 * markNewApps. markNewApps compares each app's red-dot timestamp with the cached one and shows the
 * list a second time with newer apps flagged. updateRedTimestamp writes a timestamp to the cache
 * and re-enables chat input.
 */
package com.galvonex.im.chat.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.ui.abstractview.IChatView;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.chat.event.AppListChgEvent;
import com.galvonex.im.chat.event.UpdateGroupAppEvent;
import com.galvonex.utils.AppListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChatAppModel {

    /**
     * Target for every result. It is also read from background threads through getChatId.
     */
    private IChatView chatView;

    public ChatAppModel(IChatView iView) {
        chatView = iView;
    }

    /**
     * Maps beans to their group app ids, skipping null beans. A null input gives null, not an
     * empty list.
     */
    private List<String> toAppIdList(List<ChatAppBean> chatAppBeans) {
        if (chatAppBeans == null) {
            return null;
        }

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < chatAppBeans.size(); i++) {
            ChatAppBean bean = chatAppBeans.get(i);
            if (bean == null) {
                continue;
            }
            ids.add(bean.getGroupAppFID());
        }
        return ids;
    }

    /**
     * Returns null, so that callers fall back to the type-based list, when updateTime is empty or
     * "0" or groupId is empty. Otherwise it may request a sync, then reads the group's cached app
     * list.
     */
    private List<ChatAppBean> loadCachedApps(String groupId, String updateTime, String groupType, String chatId) {
        if (TextUtils.isEmpty(updateTime) || TextUtils.equals(updateTime, "0")) {
            return null;
        }

        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        String cachedUpdateTime = GroupAppListCacheItem.queryUpdateTime(groupId);
        // Sync is requested when nothing is cached yet or the new time sorts after the cached one.
        // The comparison is on strings, character by character, so "1200" is newer than "1100" but
        // "900" counts as newer than "1000".
        if (cachedUpdateTime == null || updateTime.compareTo(cachedUpdateTime) > 0) {
            AppListUtils.syncGroupAppConfig(groupId, updateTime, groupType, chatId);
        }

        return AppListUtils.getGroupAppList(GroupAppListCacheItem.getGroupAppBean(groupId));
    }

    /**
     * Returns true at the first non-null bean whose isNew is 1. It returns false for a null or
     * empty list, or one with only nulls.
     */
    public static boolean hasNewApp(List<ChatAppBean> list) {
        if (list == null) return false;

        boolean has = false;
        for (int i = 0; i < list.size(); i++) {
            ChatAppBean bean = list.get(i);

            if (bean == null) {
                continue;
            }
            if (bean.getIsNew() == 1) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * markedBeans is filled on the background thread before onNext, and the main-thread consumer
     * reads it only after that emission, so the flags are set on the same bean objects that are
     * about to be shown again.
     */
    @SuppressLint("CheckResult")
    private void markNewApps(List<ChatAppBean> appBeans) {
        if (appBeans == null) return;
        final List<ChatAppBean> markedBeans = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<List<ChatAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatAppBean>> emitter) throws Exception {
                List<ChatAppBean> newAppBeans = new ArrayList<>(); // 拷贝一份列表
                try {
                    for (ChatAppBean bean : appBeans) {
                        if (bean != null) {
                            newAppBeans.add(bean);
                        }
                    }
                    // The ids come from the original list, null beans skipped, so the red-dot
                    // lookup covers the same apps as the copy.
                    List<ChatAppBean> redApps = RedCircleAppListCacheItem
                            .getRedAppListByIDs(toAppIdList(appBeans));
                    // With no cached red-dot records the stream completes without emitting, so the
                    // view keeps the list it already shows and nothing is flagged.
                    if (redApps == null) {
                        emitter.onComplete();
                        return;
                    }

                    for (int i = 0; i < redApps.size(); i++) {
                        final ChatAppBean currentRedbean = redApps.get(i);
                        if (currentRedbean == null) {
                            continue;
                        }

                        for (int n = 0; n < newAppBeans.size(); n++) {
                            final ChatAppBean newBean = newAppBeans.get(n);

                            // A bean with an empty timestamp on either side is never flagged.
                            if (TextUtils.isEmpty(currentRedbean.getRedTimeStamp())
                                    || TextUtils.isEmpty(newBean
                                    .getRedTimeStamp())) {
                                continue;
                            }

                            // Example: an app with the same FID, new stamp "5" and cached stamp
                            // "4" is flagged; if the cached stamp is "5" it is not.
                            if (TextUtils.equals(newBean.getGroupAppFID(),
                                    currentRedbean.getGroupAppFID())
                                    && newBean.getRedTimeStamp().compareTo(
                                    currentRedbean.getRedTimeStamp()) > 0) {
                                markedBeans.add(newBean);
                            }
                        }
                    }
                    emitter.onNext(newAppBeans);
                } catch (Throwable throwable) {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(OCDSchedulers.getSingleScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChatAppBean>>() {
            @Override
            public void accept(List<ChatAppBean> chatAppBeans) throws Exception {
                for (ChatAppBean markedBean : markedBeans) {
                    markedBean.setIsNew(1);
                }
                chatView.showChatApps(chatAppBeans);
            }

        });
    }

    //更新缓存的红点时间戳
    @SuppressLint("CheckResult")
    public void updateRedTimestamp(ChatAppBean appBean) {
        // The cache write runs on the single scheduler. Input is re-enabled on the main thread
        // only after the write returns.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                RedCircleAppListCacheItem.updateRedTimeStamp(appBean);
                emitter.onNext(new Object());
            }
        }).subscribeOn(OCDSchedulers.getSingleScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object ignore) throws Exception {
                chatView.setInputEnabled(true);
            }
        });
    }

    /**
     * Checks run in order. A non-empty excludeId shows nothing. A bot id with the bot prefix, or
     * group type 3, shows the public apps. A group type other than 1 or 2 shows nothing. Otherwise
     * the cached group list is used, falling back to the list for the type.
     */
    @SuppressLint("CheckResult")
    public void onAppListChanged(AppListChgEvent event) {
        final String excludeId = event.getExcludeId();
        final Group eventGroup = event.getGroup();
        final String botId = event.getBotId();

        Observable.create(new ObservableOnSubscribe<List<ChatAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatAppBean>> emitter) throws Exception {
                if (!TextUtils.isEmpty(excludeId)) {
                    emitter.onComplete();
                    return;
                }

                // 是否为机器人
                if(!TextUtils.isEmpty(botId)&&MessageConstantCopy.isBotPrefixed(botId)){
                    emitter.onNext(AppListUtils.getPublicApps());
                    return;
                }

                if (eventGroup != null && eventGroup.groupType == 3) {
                    emitter.onNext(AppListUtils.getPublicApps());
                    return;
                }

                if (eventGroup != null && (eventGroup.groupType != 1 && eventGroup.groupType != 2)) {
                    emitter.onComplete();
                    return;
                }

                // Called on the background scheduler, not the main thread.
                String chatId = chatView.getChatId();
                // Without a group, type "1" is used and only the type-based list is loaded.
                String type = "1";
                List<ChatAppBean> list = null;
                if (eventGroup != null) {
                    type = String.valueOf(eventGroup.groupType);

                    list = loadCachedApps(eventGroup.groupId, eventGroup.appUpdateTime, type,
                            chatId);
                }
                if (list == null) {
                    list = AppListUtils.getAppListByType(type, chatId);
                }
                if (list != null) {
                    emitter.onNext(list);
                }
                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getSingleScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChatAppBean>>() {
            @Override
            public void accept(List<ChatAppBean> chatAppBeans) throws Exception {
                // The list appears at once. markNewApps may then show it again with newer apps
                // flagged.
                chatView.showChatApps(chatAppBeans);
                markNewApps(chatAppBeans);
            }

        });
    }

    /**
     * Ignores events without a group. Nothing is shown when the new update time is empty or "0",
     * or the group id is empty, since loadCachedApps then returns null.
     */
    @SuppressLint("CheckResult")
    public void onGroupAppUpdated(UpdateGroupAppEvent event) {
        Group group = event.getGroup();
        if (group == null) return;

        // The group object is changed in place before loading, so loadCachedApps compares the
        // event's time with the cache and any later reader of this group sees the new time.
        group.appUpdateTime = event.getAppUpdateTime();
        Observable.create(new ObservableOnSubscribe<List<ChatAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatAppBean>> emitter) throws Exception {
                String chatId = chatView.getChatId();
                String type = String.valueOf(group.groupType);
                List<ChatAppBean> list = loadCachedApps(group.groupId, group.appUpdateTime, type,
                        chatId);
                if (list != null) {
                    emitter.onNext(list);
                }
                emitter.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getSingleScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChatAppBean>>() {
            @Override
            public void accept(List<ChatAppBean> chatAppBeans) throws Exception {
                chatView.showChatApps(chatAppBeans);
                markNewApps(chatAppBeans);
            }

        });
    }
}
