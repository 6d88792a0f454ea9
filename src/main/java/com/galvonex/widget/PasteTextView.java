/*
 * Text view that calls a registered callback when the user picks Copy from the text context menu.
 * It then lets the normal handling run, so the copy still happens. Every other menu action goes
 * straight to the superclass.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PasteTextView extends AppCompatTextView {

    private IClipCallback clipCallback;

    public interface IClipCallback {
        void onClip();
    }

    private Context context;

    public PasteTextView(Context context) {
        super(context);
        this.context = context;
    }

    public PasteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.copy:
                // With no callback registered, Copy behaves exactly as in a plain text view.
                if (clipCallback != null) {
                    clipCallback.onClip();
                }
                break;
        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * Passing null removes the callback.
     */
    public void setiClipCallback(IClipCallback clipCallback) {
        this.clipCallback = clipCallback;
    }
}
