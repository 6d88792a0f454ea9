/*
 * Inflates the single-target title layout with the sender-avatar area hidden. Every setter is
 * empty, so titles, persons and data passed in never change the header. The icon, name and count
 * views keep whatever the layout defines.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.forward.style.IForwardTitleStyle;

import java.util.List;

public class ReminderSingleTitleStyle implements IForwardTitleStyle {
    private ImageView groupIcon;
    private TextView groupName;
    private TextView participantCount;

    @Override
    public void createView(Context context, FrameLayout containerLayout) {
        // Shares the forward_single_title layout with SingleTitleStyle, so the same view ids are
        // expected.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.forward_single_title, containerLayout, true);
        View view = binding.getRoot();
        groupIcon = view.findViewById(R.id.group_icon);
        groupName = view.findViewById(R.id.group_name);
        participantCount = view.findViewById(R.id.group_participant_count);
        view.findViewById(R.id.forward_single_user_layout).setVisibility(View.GONE);// 不显示 发送对象头像的布局
    }

    @Override
    public void setTitle(Context context, String title) {

    }

    @Override
    public void setPersons(Context context, List<PersonDetail> list) {

    }

    /**
     * Ignored: list data does not reach this header.
     */
    @Override
    public void setDataList(Context context, List<IForwardData> forwardDataList) {

    }

    @Override
    public void setData(Context context, IForwardData forwardData) {

    }
}
