/*
 * A PopupWindow that holds the number entry field and a listener that receives confirmed text.
 * Package-level static accessors expose both private fields to the click and focus helpers in this
 * package, which read them when their events fire.
 */
package com.galvonex.scan.dialog;

import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * <p>
 * 文件描述：手动输入编号
 */
public class ManualInputNumberPopWinDialog extends PopupWindow{
    private EditText editText;
    private IItemClickListener itemClickListener;

    // 供同包内的监听类访问私有字段
    static EditText getEditText(ManualInputNumberPopWinDialog dialog) {
        return dialog.editText;
    }

    static IItemClickListener getItemClickListener(ManualInputNumberPopWinDialog dialog) {
        return dialog.itemClickListener;
    }

    public void setItemClickListener(IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface IItemClickListener{
        void onTextConfirmed(String text);
    }
}
