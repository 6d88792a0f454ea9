/*
 * Drives live translation of the text being typed in a chat, shown in a panel below the input.
 * When translation is enabled for the group, translateBlocks first checks a cache keyed by
 * language and text. On a miss it shows the loading state (mode 1) and posts a TranslateRunnable
 * 100 ms later on the bound handler. That runnable calls ChatTranslateHelper.translateMessage on
 * the HTTP executor through RxUtils, and the emitted module is copied into the shared
 * contentModule and pushed through the ViewModel's LiveData, whose observer shows or hides the
 * panel. bindHandler must be called before translateBlocks, and setGroup before cancelTranslate or
 * setLanguageName, since those read the handler and group.groupId.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule;
import com.melvenix.android.ui.viewmodel.listener.IChatTranslatePresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.databinding.FagXtchatNewContentTranslateBinding;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.model.ChatContentTranslateModule;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgTranslateRequest;
import com.galvonex.ui.model.TranslateSettingBean;
import com.galvonex.utils.DigestUtil;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatTranslatePresenter implements IChatTranslatePresenter {
    public Activity activity;
    ChatAppBean appBean;
    private Disposable disposable;
    private final FagXtchatNewContentTranslateBinding binding;
    private Group group;
    private Handler handler;
    private List<MarkBlock> markBlocks;
    private CompositeDisposable compositeDisposable;
    ChatTranslateViewModel viewModel;
    private final ChatContentTranslateModule contentModule;
    private final ChatTranslateSelectLanguageModule languageModule;
    private MarkBlock replyBlock;
    private Runnable pendingRunnable;
    private IChatTranslateListener listener;
    /**
     * Keyed by "languageCode_hintText", for example "en_hello". Insertion order makes the first
     * entry the oldest, which is the one cacheTranslation evicts.
     */
    private final LinkedHashMap<String, ChatContentTranslateModule> translationCache = new LinkedHashMap();
    /**
     * Loaded per group from preferences in setGroup and flipped by cancelTranslate. It gates
     * translateBlocks, the panel's visibility and the show-original flag.
     */
    private boolean translateEnabled;
    /**
     * Intro flag read from preferences when appBean is first built; a value of 1 makes
     * cancelTranslate clear it once.
     */
    private int newFlagState = 0;

    public ChatTranslatePresenter(ChatFragment fragment, View rootView) {
        this.activity = fragment.getActivity();
        // Gets the binding already attached to the translate layout; both modules and the edit
        // text are wired only when one exists.
        this.binding = DataBindingUtil.getBinding(rootView.findViewById(R.ViewId.chat_content_translate_layout));
        contentModule = new ChatContentTranslateModule();
        contentModule.setSourceText("");
        languageModule = new ChatTranslateSelectLanguageModule();
        if (binding != null) {
            binding.setContentTranslateModule(contentModule);
            binding.setSelectLanguageModule(languageModule);
            contentModule.setEditText((EditText) binding.getRoot().findViewById(R.ViewId.chat_content_translate_edit));
        }

        viewModel = new ViewModelProvider(fragment).get(ChatTranslateViewModel.class);
        // The observer is tied to the fragment's lifecycle, so changes are delivered only while
        // the fragment is active.
        viewModel.getChatTranslateLiveData().observe(fragment, new Observer<ChatContentTranslateModule>() {
            @Override
            public void onChanged(ChatContentTranslateModule chatContentTranslateModule) {
                // The panel is visible only when translation is enabled and the module is
                // expanded; in every other case it is set to GONE.
                chatContentTranslateModule.setShowOriginal(translateEnabled);
                if (translateEnabled) {
                    if (chatContentTranslateModule.isExpanded()) {
                        binding.getRoot().setVisibility(View.VISIBLE);
                        chatContentTranslateModule.updateTranslation();
                    } else {
                        binding.getRoot().setVisibility(View.GONE);
                    }
                } else {
                    binding.getRoot().setVisibility(View.GONE);
                }
            }
        });
        // Makes contentModule the LiveData's current value, so the visibility rule above is
        // applied to it on delivery.
        viewModel.getChatTranslateLiveData().setValue(contentModule);
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Returns true only on a cache hit for the module's language and hint text. The hit copies the
     * cached translation in and sets mode 2 (done), so no request is made; an empty cache, a
     * missing key or a throwing lookup all give false.
     */
    private boolean loadCachedTranslation(ChatContentTranslateModule translateModule) {
        if (this.translationCache.size() <= 0) {
            return false;
        }
        ChatContentTranslateModule cachedModule = null;
        try {
            if (!this.translationCache.containsKey(translateModule.getLanguageCode() + "_" + translateModule.getHintText())) {
                return false;
            }
            cachedModule = this.translationCache.get(translateModule.getLanguageCode() + "_" + translateModule.getHintText());
        } catch (Exception e) {
            // swallow
        }
        if (cachedModule == null) {
            return false;
        }
        translateModule.setSourceText(cachedModule.getSourceText());
        translateModule.setTranslateMode(2);
        return true;
    }

    /**
     * Hands out contentModule only when it holds a non-empty translation; otherwise it returns
     * null.
     */
    private ChatContentTranslateModule getTranslatableModule() {
        if (TextUtils.isEmpty(this.contentModule.getSourceText())) {
            return null;
        }
        return this.contentModule;
    }

    private boolean isTranslateActive() {
        return this.group != null && this.translateEnabled;
    }

    /**
     * Runs on the executor thread. When translateMessage reports that nothing was requested, it
     * emits the module with the original input as its text and mode 2, so the panel shows the
     * input unchanged. An exception is logged and the module is emitted in mode 2 with whatever
     * text it already had.
     */
    private void translateInBackground(ChatContentTranslateModule module, List<MarkBlock> markBlocks, ObservableEmitter emitter) throws Exception {
        try {
            if (!this.startTranslation(module, markBlocks, emitter)) {
                module.setSourceText(module.getHintText());
                module.setTranslateMode(2);
                emitter.onNext(module);
            }
        } catch (Exception ex) {
            YZJLog.debug("im-editText-translate", "error = " + ex.toString());
            module.setTranslateMode(2);
            emitter.onNext(module);
        }
    }

    /**
     * Translates the hint text, which is the user's input. The callback's isActive always returns
     * true, so translateMessage and translateMarkedText skip their language check and always send
     * a request.
     */
    private boolean startTranslation(ChatContentTranslateModule module, List<MarkBlock> blocks, ObservableEmitter<Object> emitter) {
        return ChatTranslateHelper.translateMessage(
                this.activity,
                module.getHintText(),
                blocks,
                new ChatTranslateHelper.ChatTranslateRequestCallback() {
                    @Override
                    public void onTranslateResult(Response<MsgTranslateRequest.TranslateMsg> response, List<MarkBlock> blocks) {
                        // Error codes 1002 and 1005 keep the original input, and 1006 shows a
                        // toast and blanks the text. Any other result stores a non-empty
                        // translation and caches it; an empty one leaves the placeholder text
                        // copied in translateBlocks. A throwing call on the response, including a
                        // null one, is caught and logged, and the module is still emitted and
                        // completed.
                        try {
                            module.setMarkBlocks(blocks);
                            module.setTranslateMode(2);
                            if (response.isSuccess()) {
                                MsgTranslateRequest.TranslateMsg translateMsg = response.getResult();

                                if (translateMsg.getErrorCode() == 1002 || translateMsg.getErrorCode() == 1005) {
                                    module.setSourceText(module.getHintText());
                                } else if (translateMsg.getErrorCode() == 1006) {
                                    ToastUtils.showShortToastById(activity, R.string.chat_translate_error_1006);
                                    module.setSourceText("");
                                } else {
                                    String translationStr = translateMsg.getTranslation();
                                    if (!TextUtils.isEmpty(translationStr)) {
                                        module.setSourceText(translationStr);
                                        cacheTranslation(module);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            YZJLog.errorException(e);
                        }
                        emitter.onNext(module);
                        emitter.onComplete();
                    }

                    @Override
                    public String getSourceKey() {
                        return DigestUtil.md5Hex(module.getTranslatedText());
                    }

                    @Override
                    public String getLanguageType() {
                        // The target language is the one chosen in the language module.
                        if (languageModule != null) {
                            return languageModule.getLanguage();
                        }
                        return MsgTranslationManager.getSystemLanguageCode();
                    }

                    @Override
                    public boolean isActive() {
                        return true;
                    }
                }
        );
    }

    /**
     * Copies the result into the bound contentModule and expands the panel whenever there is input
     * text.
     */
    private void applyTranslationResult(ChatContentTranslateModule result) {
        this.contentModule.setSourceText(result.getSourceText());
        this.contentModule.setTranslateMode(result.getTranslateMode());
        this.contentModule.setHintText(result.getHintText());
        if (!TextUtils.isEmpty(result.getHintText())) {
            this.contentModule.setExpanded(true);
        }
        this.contentModule.setMarkBlocks(result.getMarkBlocks());
        // Only while a reply block is set, it is swapped for the first result block tagged
        // "reply", so getTargetLanguage removes the block that came back with the translation.
        if (this.replyBlock != null && result.getMarkBlocks() != null && result.getMarkBlocks().size() > 0) {
            for (MarkBlock block : result.getMarkBlocks()) {
                if (block.getLocalType().equals("reply")) {
                    this.replyBlock = block;
                    break;
                }
            }
        }
        notifyModuleChanged();
    }

    private void notifyModuleChanged() {
        this.viewModel.getChatTranslateLiveData().setValue(this.contentModule);
    }

    /**
     * Holds at most 16 entries. With 16 stored, the check 16 > 15 removes the oldest entry and the
     * put brings the count back to 16; with 15 stored, nothing is removed and the put makes 16.
     */
    private void cacheTranslation(ChatContentTranslateModule module) {
        if (this.translationCache.size() > 15) {
            Iterator<Map.Entry<String, ChatContentTranslateModule>> iterator = this.translationCache.entrySet().iterator();
            if (iterator.hasNext()) {
                this.translationCache.remove(iterator.next().getKey());
            }
        }
        this.translationCache.put(module.getLanguageCode() + "_" + module.getHintText(), module);
    }

    /**
     * Clears text, hint and blocks so that the next message starts from an empty panel.
     */
    private void resetModule() {
        this.contentModule.setSourceText("");
        this.contentModule.setHintText("");
        this.contentModule.setMarkBlocks(null);
        this.contentModule.applyTranslateText();
    }

    /**
     * Each subscription is added to compositeDisposable, so the clear() in translateBlocks cancels
     * work still in flight when newer input arrives. Emissions that are not a module are only
     * logged.
     */
    private void subscribeTranslate(ChatContentTranslateModule module, List<MarkBlock> blocks, boolean force) {
        RxUtils.subscribeOnExecutor(
                emitter -> this.translateInBackground(module, blocks, emitter),
                new io.reactivex.Observer<Object>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object obj) {
                        if (obj instanceof ChatContentTranslateModule) {
                            applyTranslationResult((ChatContentTranslateModule) obj);
                        } else {
                            YZJLog.debug("im-editText-translate", "translate error");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }
                },
                OCDThreadUtils.INSTANCE.getHttpExecutorService()
        );
    }

    @Override
    public void dismissLanguageDialog() {
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    @Override
    public String getTargetLanguage() {
        // Despite the name, it returns the input text with the reply block and mark blocks removed
        // by ChatFragment.removeMarkBlock. It returns null when translation is inactive or there
        // is no translation.
        if (!this.isTranslateActive()) {
            return null;
        }
        ChatContentTranslateModule translatable = getTranslatableModule();
        if (translatable != null) {
            String mainText = translatable.getInputText();
            List<MarkBlock> blocks = translatable.getMarkBlocks();
            return ChatFragment.removeMarkBlock(mainText, this.replyBlock, blocks);
        }
        return null;
    }

    @Override
    public ChatAppBean getChatApp() {
        // The app entry is built once with a fixed type, URL, icon and group settings. Its name is
        // refreshed on every call, so it shows the close label while translation is enabled.
        if (appBean == null) {
            ChatAppBean chatAppBean = new ChatAppBean();
            appBean = chatAppBean;
            chatAppBean.setAppType(1);
            appBean.setAppUrl("gardavex://writeAndTranslate");
            appBean.setIconUrl("inbox_btn_write_and_translate");
            appBean.setGroupType(3);
            appBean.setGroupRange(3);
            newFlagState = UserGroupPrefs.getInstance().getTranslateFuncIntro();
            appBean.setIsNew(newFlagState);
        }
        appBean.setAppName(activity.getString(getTranslateState()));
        return appBean;
    }

    @Override
    public void setGroup(Group group) {
        // A null group is ignored and the previous state kept; group is assigned last, after the
        // enablement, languages and LiveData are set up.
        if (group == null) {
            return;
        }
        this.translateEnabled = UserGroupPrefs.getInstance().isWriteAndTranslateEnable(group.groupId);
        languageModule.init(this.activity, group, this);
        contentModule.detectLanguage(languageModule.getLanguage());
        viewModel.getChatTranslateLiveData().setValue(contentModule);
        this.group = group;
    }

    @Override
    public ChatContentTranslateModule getTranslateModule() {
        return contentModule;
    }

    @Override
    public void setLanguageName(String languageName) {
        // Reports an analytics event, with the language name when translation is enabled and with
        // an empty language otherwise.
        if (translateEnabled) {
            SensorsManager.GroupApplication.trackGroupApplication(group.groupId, group.getGroupTypeZhValue(), "边写边译", languageName);
        } else {
            SensorsManager.GroupApplication.trackGroupApplication(group.groupId, group.getGroupTypeZhValue(), "关闭边写边译", "");
        }
    }

    @Override
    public synchronized void translateBlocks(String text, List<MarkBlock> blocks, MarkBlock reply, boolean force) {
        if (!translateEnabled) {
            return;
        }
        handler.removeCallbacks(pendingRunnable);
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        // The markBlocks field keeps only the caller's blocks; the reply block, tagged "reply", is
        // added just to the list that is translated.
        markBlocks = blocks;
        if (reply != null) {
            reply.setLocalType("reply");
        }
        replyBlock = reply;
        List<MarkBlock> allBlocks = new ArrayList<>();
        if (blocks != null) {
            allBlocks.addAll(blocks);
        }
        if (reply != null) {
            allBlocks.add(reply);
        }
        // Empty input clears the panel at once in done mode, without posting a request.
        if (TextUtils.isEmpty(text)) {
            contentModule.setSourceText("");
            contentModule.setTranslateMode(2);
            contentModule.setHintText("");
            contentModule.setMarkBlocks(markBlocks);
            notifyModuleChanged();
            return;
        }
        ChatContentTranslateModule newModule = new ChatContentTranslateModule();
        newModule.setHintText(text);
        // The previous translation stays on screen as a placeholder while the new request runs in
        // mode 1.
        newModule.setSourceText(contentModule.getSourceText());
        newModule.detectLanguage(languageModule.getLanguage());
        newModule.setMarkBlocks(markBlocks);
        if (loadCachedTranslation(newModule)) {
            applyTranslationResult(newModule);
            return;
        }
        newModule.setTranslateMode(1);
        applyTranslationResult(newModule);
        TranslateRunnable runnable = new TranslateRunnable(newModule, allBlocks, force);
        this.pendingRunnable = runnable;
        handler.postDelayed(pendingRunnable, 100L);
    }

    @Override
    public void setTranslateListener(IChatTranslateListener listener) {
        this.listener = listener;
    }

    @Override
    public void resetTranslation() {
        // Re-translates the current input with the stored blocks and no reply block, which also
        // clears replyBlock.
        translateBlocks(this.contentModule.getHintText(), this.markBlocks, null, false);
    }

    @Override
    public void cancelTranslate() {
        // Toggles translation in either direction, despite the name. The new-feature flag is
        // cleared the first time, then the app name is refreshed and an analytics event is
        // reported.
        if (this.appBean != null && this.newFlagState == 1) {
            UserGroupPrefs.getInstance().setTranslateFuncIntro(0);
            this.appBean.setIsNew(0);
        }
        TranslateSettingBean.saveTranslatePref(group.groupId, isTranslating());
        this.translateEnabled = !this.translateEnabled;
        this.getChatApp();
        this.setLanguageName("");
    }

    @Override
    public int getTranslateState() {
        return this.translateEnabled ? R.string.chat_setting_close_write_and_translate : R.string.chat_setting_write_and_translate;
    }

    @Override
    public boolean isTranslating() {
        return this.translateEnabled;
    }

    @Override
    public void bindHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public IChatTranslateListener getTranslateListener() {
        return this.listener;
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        // Returns the blocks of the current translation and then resets the module, so a second
        // call returns null until a new translation arrives.
        if (!this.isTranslateActive()) {
            return null;
        }
        ChatContentTranslateModule translatable = getTranslatableModule();
        if (translatable != null) {
            translatable.getInputText();
            List<MarkBlock> blocks = translatable.getMarkBlocks();
            this.resetModule();
            return blocks;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // The composite is disposed and set to null; translateBlocks checks for null before
        // clearing it.
        this.listener = null;
        if (this.compositeDisposable != null) {
            this.compositeDisposable.dispose();
            this.compositeDisposable = null;
        }
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // The expanded flag is always stored, but the LiveData is only pushed once a group is set.
        contentModule.setExpanded(visible);
        if (this.group == null) {
            return;
        }
        viewModel.getChatTranslateLiveData().setValue(contentModule);
    }

    public interface IChatTranslateListener {
        void onClose();

        void onStateChanged();
    }

    /**
     * Holds the module and blocks from the call that posted it, so the delayed run translates that
     * snapshot.
     */
    private class TranslateRunnable implements Runnable {
        ChatContentTranslateModule translateModule;
        List<MarkBlock> blocks;
        boolean forceTranslate;

        TranslateRunnable(ChatContentTranslateModule module, List<MarkBlock> blocks, boolean force) {
            this.translateModule = module;
            this.blocks = blocks;
            this.forceTranslate = force;
        }

        @Override
        public void run() {
            ChatTranslatePresenter.this.subscribeTranslate(this.translateModule, this.blocks, this.forceTranslate);
        }
    }
}
