/*
 * Declares two callback pairs: Presenter carries model results to the presenter, and Result
 * carries them on to outside callers.
 */
package com.galvonex.euterpelib.iflytek;

/**
 * 音频转换成文字
 */
public interface AudioTranslateText {

    /**
     * 用于model与presenter直接传递消息
     */
    interface Presenter {

        void onTranslateFinished(boolean error);

        void onTranslateResult(String resultText);
    }

    /**
     * 用于外界与本功能访问
     */
    interface Result {

        void onTranslateFinished(boolean error);

        void onTranslateResult(String resultText);
    }
}
