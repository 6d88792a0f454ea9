package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ocrm.im.R;
import com.woxthebox.draglistview.DragItem;

/**
 * The floating copy of an app that follows the finger while it is dragged: it shows the dragged
 * app's name and icon, without the delete button.
 */
public class MyDragItem extends DragItem {

    public MyDragItem(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
        TextView name = clickedView.findViewById(R.id.session_func_item_text);
        ((TextView) dragView.findViewById(R.id.session_func_item_text)).setText(name.getText());
        ImageView icon = clickedView.findViewById(R.id.session_func_item_icon);
        ImageView dragIcon = dragView.findViewById(R.id.session_func_item_icon);
        dragIcon.setImageDrawable(icon.getDrawable());
        dragIcon.setBackground(icon.getBackground());
        dragView.findViewById(R.id.del_btn).setVisibility(View.GONE);
    }
}
