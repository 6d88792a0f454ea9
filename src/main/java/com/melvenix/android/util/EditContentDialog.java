/*
 * Dialog for editing a piece of text tied to a RecMessageItem and handing it back. setContent
 * pre-fills the field, and setMessage and setEditCallBack supply what the send button reports.
 * onCreate reads content, so setContent must be called before the dialog is first created, while
 * the message and callback are read only when send is clicked. After creation, the field gets
 * focus and the soft keyboard after a short delay.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookDialog;

public class EditContentDialog extends HookDialog {

    /**
     * Used to inflate the layout and to look up the input method service.
     */
    private Context context;
    private View backLayout;
    private Button sendButton;
    private EditText editText;

    private RecMessageItem message;

    private String content;

    private EditCallBack editCallBack;

    public EditContentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(context).inflate(R.layout.edit_content_dialog, null);
        setContentView(contentView);

        backLayout = contentView.findViewById(R.ViewId.back_layout);
        editText = (EditText) contentView.findViewById(R.ViewId.edit);
        sendButton = (Button) contentView.findViewById(R.ViewId.send);

        sendButton.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);

        // The caret goes to the end of the pre-filled text; null or empty content leaves the field
        // blank.
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            editText.setSelection(content.length());
        }

        // Deferred by 300 ms so it runs after onCreate has returned; the keyboard is requested
        // only if the field actually took focus.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(editText.requestFocus()){
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 300);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back area closes without sending; send passes the stored message and the current
            // text to the callback when one is set, and closes either way.
            if (v.getId() == R.ViewId.back_layout) {
                dismiss();
            } else if (v.getId() == R.ViewId.send) {
                if (editCallBack != null && editText.getEditableText() != null) {
                    editCallBack.onSend(message, editText.getEditableText().toString());
                }
                dismiss();
            }
        }
    };

    public void setEditCallBack(EditCallBack editCallBack) {
        this.editCallBack = editCallBack;
    }

    public void setMessage(RecMessageItem message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public interface EditCallBack {
        void onSend(RecMessageItem message, String content);
    }
}
