package com.galvonex.im.chat.model.faqcard.constants;

import com.alnedex.im.func_skin.SkinManager;
import com.ocrm.im.R;

/**
 * The colours a FAQ card draws with (FaqViewBuilder), read through the skin so they follow the
 * current theme.
 */
public class FaqColors {

    /**
     * Links and the default button's frame and label; the same colour as link blocks in the
     * input box.
     */
    public static int getLinkColor() {
        return SkinManager.INSTANCE.getColor(R.color.fc32);
    }

    /**
     * Heading text.
     */
    public static int getTextColor() {
        return SkinManager.INSTANCE.getColor(R.color.fc1);
    }

    /**
     * The label of a kind "3" button.
     */
    public static int getTextBaseColor() {
        return SkinManager.INSTANCE.getColor(R.color.fc1);
    }

    /**
     * The frame of a kind "3" button.
     */
    public static int getTextHintColor() {
        return SkinManager.INSTANCE.getColor(R.color.fc3);
    }

    /**
     * The frame of a kind "2" button.
     */
    public static int getGreenColorCompat() {
        return SkinManager.INSTANCE.getColor(R.color.bpm_green);
    }

    /**
     * The label of a kind "2" button.
     */
    public static int getGreenColorAlt() {
        return SkinManager.INSTANCE.getColor(R.color.bpm_tag_tx_green);
    }
}
