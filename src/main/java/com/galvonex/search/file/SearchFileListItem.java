/*
 * A RelativeLayout that inflates a list item layout into itself and wraps it in a holder. The
 * constructor reads the show_mode attribute, which maps every value to CONTACT. initHolder then
 * inflates the contact layout attached to this view, creates a ContactInfoHolder, and passes the
 * saved attributes on to it.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.galvonex.biz.search.R;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.ContactInfoHolder;

public class SearchFileListItem extends RelativeLayout {
    private BaseHolder holder;
    private MODE mode = MODE.CONTACT;
    private AttributeSet attributes;
    private Context context;

    public BaseHolder getHolder() {
        return holder;
    }

    /**
     * Of these modes, initHolder builds a holder only for CONTACT.
     */
    public enum MODE {
        CONTACT, GROUP, SINGLE, APP_CENTER, TITLE
    }

    public SearchFileListItem(Context context) {
        this(context, null);
    }

    public SearchFileListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Attributes are read before initHolder runs, so mode is settled when the layout is
        // chosen. attributes is kept for holder.applyAttributes and stays null when no
        // AttributeSet was given.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);

        if (array == null) {
            return;
        }

        int layoutMode = array.getInt(R.styleable.CommonListItem_show_mode, 0);
        switch (layoutMode) {
            case 0:
                mode = MODE.CONTACT;
                break;
            default:
                mode = MODE.CONTACT;
                break;
        }

        // The TypedArray is recycled once its values are read, as the platform requires.
        array.recycle();
        attributes = attrs;
    }

    private void initHolder() {
        switch (mode) {
            case CONTACT: {
                final View view = DataBindingUtil.inflate(LayoutInflater.from(context),
                        R.layout.v8_contact_list_item, SearchFileListItem.this, true).getRoot();
                holder = new ContactInfoHolder(context, view);
                break;
            }
            default:
                break;
        }
        holder.applyAttributes(attributes);
    }

    private void init(AttributeSet attrs) {
        applyAttributes(attrs);
        initHolder();
    }

    /**
     * Returns null instead of throwing when the holder is of another type.
     */
    public ContactInfoHolder getContactInfoHolder() {
        if (holder instanceof ContactInfoHolder) {
            return (ContactInfoHolder) holder;
        }
        return null;
    }

}
