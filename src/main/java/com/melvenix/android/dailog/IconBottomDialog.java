/*
 * Shows a full-width dialog anchored to the bottom of the screen, listing entries from a list of
 * integer pairs above a cancel view. The constructor inflates the layout and configures the
 * window; onCreate then finds the list and cancel views and attaches the adapter. The adapter
 * receives the same list object as this dialog, so item lookups on click use the data the adapter
 * displays. Tapping a row reports its position and the pair's first value to the listener, if one
 * is set, and closes the dialog.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.IconBottomDialogAdapter;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部图标列表对话框
 */
public class IconBottomDialog extends HookDialog implements View.OnClickListener {
    private List<Pair<Integer, Integer>> items = new ArrayList<>();
    private ListView listView;
    private TextView cancelView;
    private View layoutView;

    private Context context;
    private IconBottomDialogAdapter adapter;
    private ItemClickListener itemClickListener;

    public IconBottomDialog(Context context) {
        super(context);

        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Inflated with no parent, so the window attributes set below, not the layout root, decide
        // the dialog's width.
        layoutView = LayoutInflater.from(this.context).inflate(R.layout.dialog_bottom_icon_list, null);
        setContentView(layoutView);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_bottom);
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        // 获取屏幕尺寸
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // 获取对话框当前的参值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Using the screen width, together with bottom gravity, makes the dialog span edge to edge
        // at the screen bottom.
        lp.width = DensityUtil.getScreenWidth(this.context); // 宽度充满
        dialogWindow.setAttributes(lp);
        // Replaces the default dialog background so only the inflated layout is drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view registers this listener, so other clicks are ignored.
        if (v.getId() == R.ViewId.tv_cancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) layoutView.findViewById(R.ViewId.dialog_lv);
        cancelView = (TextView) layoutView.findViewById(R.ViewId.tv_cancel);
        cancelView.setOnClickListener(this);

        adapter = new IconBottomDialogAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The pair's first value is passed as the icon; for example, tapping position
                    // 2 reports the first value of the third pair.
                    itemClickListener.onIconItemClick(position, items.get(position).first);
                }
                // The dialog closes after every item tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    public interface ItemClickListener {
        void onIconItemClick(int position, int icon);
    }
}
