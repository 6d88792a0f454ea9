/*
 * Holds the title row of a list item: a regular index text, an English index text, a "more" text
 * and icon, and a divider, all looked up once from the item view. Only one of the two index texts
 * is the active target, tracked by englishShown. applyAttributes sets it from the english_mode
 * attribute, and showEnglishIndex switches it to English. setIndexText and setTitleVisible act
 * only on the active view, while the styling methods change both texts so that a later switch
 * keeps the same look.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.foundation.R;

public class SmallTitleHolder extends BaseHolder {

    private TextView indexText;

    private TextView englishIndexText;

    /**
     * Value of the english_mode styled attribute; it stays false when the attribute is absent.
     */
    private boolean englishMode = false;

    /**
     * Chooses which text view receives text and visibility changes; true means englishIndexText.
     */
    private boolean englishShown = false;

    private TextView indexTextMore;
    private ImageView indexTextMoreIcon;
    private View divider;

    public SmallTitleHolder(Context context, View itemView){
        super(context);
        indexText = (TextView)itemView.findViewById(R.id.index_text);
        englishIndexText = (TextView) itemView.findViewById(R.id.english_index_text);
        indexTextMore = itemView.findViewById(R.id.index_text_more);
        indexTextMoreIcon = itemView.findViewById(R.id.index_text_more_icon);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
            if (null != a) {
                // The current englishMode is passed as the default, so a missing attribute keeps
                // false.
                englishMode = a.getBoolean(R.styleable.CommonListItem_english_mode, englishMode);
                a.recycle();
            }
        }

        // This resets englishShown, so calling it after showEnglishIndex switches back to the
        // regular view when english_mode is false.
        englishShown = englishMode;
        if (englishMode) {
            englishIndexText.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.GONE);
        } else {
            englishIndexText.setVisibility(View.GONE);
            indexText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the active view to English; only applyAttributes with english_mode false switches
     * it back.
     */
    public void showEnglishIndex(){
        englishShown = true;
        englishIndexText.setVisibility(View.VISIBLE);
        indexText.setVisibility(View.GONE);
    }

    /**
     * Text goes to the view last chosen by applyAttributes or showEnglishIndex, even while the
     * title is hidden. Null or empty text is ignored and the old text stays.
     */
    public void setIndexText(String index){
        if(!StringUtils.isEmpty(index)){
            if (!englishShown) {
                indexText.setText(index);
            } else {
                englishIndexText.setText(index);
            }
        }
    }

    /**
     * Follows the same rules as setIndexText, so null or empty titles are ignored.
     */
    public void setTitle(String title){
        setIndexText(title);
    }

    /**
     * Only the regular index view is coloured; the English view keeps its background.
     */
    public void setIndexBackgroundColor(int color){
        indexText.setBackgroundColor(color);
    }

    /**
     * The same listener goes on both the text and the icon, so a tap on either gives the same
     * result.
     */
    public void setMoreClickListener(View.OnClickListener listener) {
        indexTextMore.setOnClickListener(listener);
        indexTextMoreIcon.setOnClickListener(listener);
    }

    public void setSingleLine(boolean singleLine){
        indexText.setSingleLine(singleLine);
        englishIndexText.setSingleLine(singleLine);
    }

    public void setBoldText(boolean isBold){
        // The skin colour is reapplied on every call, replacing any colour set earlier, whatever
        // the value of isBold.
        indexText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        englishIndexText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        if(isBold){
            indexText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            englishIndexText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        else{
            indexText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            englishIndexText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden text and icon take no space in the layout.
     */
    public void setMoreVisible(boolean moreVisible) {
        indexTextMore.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        indexTextMoreIcon.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Smaller index text (12sp) for compact lists.
     */
    public void setSmallStyle() {
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        englishIndexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the title in the view last chosen by applyAttributes or showEnglishIndex.
     */
    public void setTitleVisible(boolean visible) {
        (englishShown ? englishIndexText : indexText).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
