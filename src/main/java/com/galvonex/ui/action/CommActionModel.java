package com.galvonex.ui.action;

import java.io.Serializable;

/**
 * One action of a bottom action sheet: its text (a string resource, or literal text that then
 * wins), text colour, optional icon, what kind of action it is, and the object it acts on.
 * It travels in intents (BottomDialogActivity), so the source must be serializable.
 */
public class CommActionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int textRes;
    private final String textContent;
    private final int textColorRes;
    private final Integer iconRes;
    private final int actionType;
    private final Object source;

    public CommActionModel(int textRes, int textColorRes, int actionType, Object source) {
        this(textRes, null, textColorRes, null, actionType, source);
    }

    public CommActionModel(int textRes, int textColorRes, Integer iconRes, int actionType, Object source) {
        this(textRes, null, textColorRes, iconRes, actionType, source);
    }

    public CommActionModel(String textContent, int textColorRes, Integer iconRes, int actionType, Object source) {
        this(0, textContent, textColorRes, iconRes, actionType, source);
    }

    private CommActionModel(int textRes, String textContent, int textColorRes, Integer iconRes, int actionType, Object source) {
        this.textRes = textRes;
        this.textContent = textContent;
        this.textColorRes = textColorRes;
        this.iconRes = iconRes;
        this.actionType = actionType;
        this.source = source;
    }

    public int getTextRes() {
        return textRes;
    }

    /**
     * The literal text, or null when the text is {@link #getTextRes()}.
     */
    public String getTextContent() {
        return textContent;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    /**
     * The icon drawable, or null for none.
     */
    public Integer getIconRes() {
        return iconRes;
    }

    public int getActionType() {
        return actionType;
    }

    public Object getSource() {
        return source;
    }
}
