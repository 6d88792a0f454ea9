/*
 * Exposes the delete icon, the two text inputs and the select checkbox of a hybrid-setting row as
 * public fields, looked up once by id so an adapter can read and set them directly.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

/**
 * Description: 通用设置holder
 */
public class HybridSettingViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconDelete;
    public EditText appIdEdit;
    public EditText appPathEdit;
    public CheckBox selectCheck;


    public HybridSettingViewHolder(View itemView) {
        super(itemView);
        iconDelete = itemView.findViewById(R.ViewId.iv_delete);
        appIdEdit = itemView.findViewById(R.ViewId.et_app_id);
        appPathEdit = itemView.findViewById(R.ViewId.et_app_path);
        selectCheck = itemView.findViewById(R.ViewId.cb_select);

    }
}
