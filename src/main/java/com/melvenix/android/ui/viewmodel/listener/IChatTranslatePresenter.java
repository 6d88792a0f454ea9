/*
 * Interface for a chat translation presenter: target language, translation module, marked blocks,
 * state, handler and listener wiring, and lifecycle.
 */
package com.melvenix.android.ui.viewmodel.listener;

import android.os.Handler;

import com.melvenix.android.ui.viewmodel.ChatTranslatePresenter;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.chat.model.ChatContentTranslateModule;
import com.galvonex.utils.MarkBlock;

import java.util.List;

/**
 * Contract that ChatTranslateSelectLanguageModule relies on. On a language change, it calls
 * resetTranslation and setLanguageName, then detectLanguage and refreshBinding on getTranslateModule,
 * which may return null.
 */
public interface IChatTranslatePresenter {
    String getTargetLanguage();

    ChatAppBean getChatApp();

    void setGroup(Group group);

    ChatContentTranslateModule getTranslateModule();

    void setLanguageName(String languageName);

    /**
     * Translates the given marked blocks into targetLanguage; the expand flag is passed on with
     * the model block.
     */
    void translateBlocks(String targetLanguage, List<MarkBlock> markBlocks, MarkBlock model, boolean expand);

    void setTranslateListener(ChatTranslatePresenter.IChatTranslateListener listener);

    /**
     * Called first on every language change, before the new language name is set.
     */
    void resetTranslation();

    void cancelTranslate();

    int getTranslateState();

    boolean isTranslating();

    void bindHandler(Handler mHandler);

    ChatTranslatePresenter.IChatTranslateListener getTranslateListener();

    List<MarkBlock> getMarkBlocks();

    /**
     * Called after every item click in the language dialog, whether or not the language changed.
     */
    void dismissLanguageDialog();

    void onDestroy();

    void setVisible(boolean visible);
}
