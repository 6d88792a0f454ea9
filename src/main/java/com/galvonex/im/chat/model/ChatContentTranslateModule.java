/*
 * Bindable state for the chat input translation bar, driving an EditText that must be supplied
 * through setEditText before getInputText or applyTranslateText is called. applyTranslateText
 * writes text into the field according to translateMode and moves the cursor to the end.
 * getInputText reverses the "..." suffix that mode 1 adds.
 */
package com.galvonex.im.chat.model;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MarkBlock;

import java.util.List;

public class ChatContentTranslateModule extends BaseObservable {

    private EditText editText;
    private boolean showOriginal;
    /**
     * In applyTranslateText, mode 1 appends "..." to the source, modes 0 and 2 show the source as
     * is, and any other value rewrites the previous translatedText.
     */
    private int translateMode = 0;

    /**
     * 待翻译的文本
     */
    private String sourceText;
    /**
     * 翻译后的文本
     */
    private String translatedText;
    /**
     * 翻译的语言类型
     */
    private String languageCode;
    private List<MarkBlock> markBlocks;
    /**
     * 输入条是缩起的，还是展开的
     */
    private boolean expanded;

    private String hintText;

    public String getSourceText() {
        return sourceText;
    }

    @Bindable
    public String getTranslatedText() {
        return translatedText;
    }

    /**
     * Example: in mode 1, "Hello..." is returned as "Hello". In other modes the trailing dots are
     * kept.
     */
    public String getInputText() {
        String inputText = editText.getText().toString();
        if (translateMode == 1 && inputText.length() >= 3 && inputText.endsWith("...")) {
            try {
                inputText = inputText.substring(0, inputText.length() - 3);
            } catch (Exception e) {
                YZJLog.errorException(e);
            }
        }
        return inputText;
    }

    @Bindable
    public String getLanguageCode() {
        return languageCode;
    }

    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    public int getTranslateMode() {
        return translateMode;
    }

    public String getHintText() {
        return hintText;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void refreshBinding() {
        // 5 为数据绑定生成的属性 id
        notifyPropertyChanged(5);
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    /**
     * Any text the translation manager does not judge to be Chinese is labelled "EN".
     */
    public void detectLanguage(String text) {
        if (MsgTranslationManager.isChineseLanguage(text)) {
            languageCode = "CN";
        } else {
            languageCode = "EN";
        }
    }

    public void setMarkBlocks(List<MarkBlock> list) {
        this.markBlocks = list;
    }

    public void setShowOriginal(boolean show) {
        this.showOriginal = show;
    }

    public void setTranslateMode(int mode) {
        this.translateMode = mode;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * 设置是否显示输入条
     * @param expanded 是否展开输入条
     */
    @Bindable
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * A null source is replaced with an empty string first, so modes 0, 1 and 2 never write "null"
     * into the field.
     */
    public void applyTranslateText() {
        if (sourceText == null) {
            sourceText = "";
        }
        switch (translateMode) {
            case 1:
                // Example: source "Hi" gives "Hi..." in the field, with the cursor after the last
                // dot.
                translatedText = sourceText + "...";
                editText.setText(translatedText);
                editText.setSelection(editText.getText().length());
                break;
            case 2:
            case 0:
                // An empty source shows the localized placeholder as the hint instead of an empty
                // box.
                if (TextUtils.isEmpty(sourceText)) {
                    editText.setHint(FlutterMultiLangModel.getFormattedText("xiaoyun_translation", null));
                }
                translatedText = sourceText;
                editText.setText(translatedText);
                editText.setSelection(editText.getText().length());
                break;
            default:
                // Rewrites whatever translatedText already holds, which is null if no earlier call
                // set it.
                editText.setText(translatedText);
                editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Notifies property id 5 first, then writes the text into the input field.
     */
    public void updateTranslation() {
        notifyPropertyChanged(5);
        applyTranslateText();
    }
}
