/*
 * Popup menu with a single entry that forwards a tap on move_all_chat_box to the registered
 * StatusPopUpWindowItemClickListener. The constructor sizes the window, makes it focusable and
 * closable by outside touches, inflates the view binding and registers this class as the click
 * handler. onClick dispatches by view id and dismisses the window after every click.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.melvenix.client.databinding.NewmessageChatBoxLayoutMenuBinding;
import com.ocrm.im.R;

public class NewMessageChatBoxMenuPopUpWindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    public interface StatusPopUpWindowItemClickListener {

        void onMoveAllChatBoxClick();
    }

    private StatusPopUpWindowItemClickListener itemClickListener;

    public void setItemClickListener(StatusPopUpWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public NewMessageChatBoxMenuPopUpWindow(Context context, int width, int height) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // On older Android versions a PopupWindow without a background drawable ignores
        // setOutsideTouchable, so a transparent drawable is set.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
        NewmessageChatBoxLayoutMenuBinding binding = NewmessageChatBoxLayoutMenuBinding.inflate(LayoutInflater.from(this.context));
        setContentView(binding.getRoot());

        // Clips the menu content to its outline, so a rounded background also rounds the children.
        binding.chatBoxMenuMain.setClipToOutline(true);
        binding.moveAllChatBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_all_chat_box:
                // The listener is optional; with none set, the tap only closes the menu.
                if (itemClickListener != null) {
                    itemClickListener.onMoveAllChatBoxClick();
                }
                break;
            default:
                break;
        }
        // Dismissal runs for every id, the default branch included.
        dismiss();
    }

}
