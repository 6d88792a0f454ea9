/*
 * Builds a bottom dialog whose grid has one cell per entry of ExpressionUtilCore.emojiResIdMap.
 * onCreate inflates the layout, finds the grid and close icon, then fills emojiList and binds it
 * through EmojiPickerAdapter. show pins the window to the bottom at full width and 70% of the
 * display height. Tapping a cell hands the chosen name and drawable id to the registered listener
 * and closes the dialog.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.contact.status.domain.EmojiInfo;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.dialog.HookDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom dialog showing every emoji in ExpressionUtilCore.emojiResIdMap. A tap reports the choice
 * and closes the dialog.
 */
public class EmojiPicker extends HookDialog {

    private GridView gridView;
    /**
     * Shared by reference with the adapter, and indexed by grid position in the click handler.
     */
    private List<EmojiInfo> emojiList;
    private EmojiPickerAdapter adapter;
    private OnItemClickedListener itemClickedListener;
    private Context context;
    protected Window window;
    private ImageView missIcon;


    public EmojiPicker(@NonNull Context context) {
        super(context, R.style.address_picker_style);
        this.context = context;
    }

    private void setupList() {
        // Cell order follows the HashMap's iteration order, which the map does not define and does
        // not sort.
        HashMap<String, Integer> emojis = ExpressionUtilCore.emojiResIdMap;
        emojiList = new ArrayList<>();
        // The adapter receives the list before it is filled; this works because the adapter keeps
        // the same reference and the grid only binds after the loop.
        adapter = new EmojiPickerAdapter(context, emojiList);

        EmojiInfo emojiInfo;
        for (Map.Entry<String, Integer> emoji : emojis.entrySet()) {

            String name = emoji.getKey();
            Integer imgResId = emoji.getValue();

            emojiInfo = new EmojiInfo();
            emojiInfo.setName(name);
            emojiInfo.setResId(imgResId);

            emojiList.add(emojiInfo);
        }

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a listener, the tap still closes the dialog.
                if (itemClickedListener != null) {
                    String key = emojiList.get(position).getName();
                    String value = key;
                    // The listener gets the mapped name when emojiAliasMap has one, otherwise the
                    // raw key.
                    if (ExpressionUtilCore.emojiAliasMap.containsKey(key)) {
                        value = ExpressionUtilCore.emojiAliasMap.get(key);
                    }
                    itemClickedListener.onItemSelected(value, emojiList.get(position).getResId());
                }
                dismiss();
            }
        });
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        // The close icon only dismisses; the listener is not called.
        missIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void initViews() {
        gridView = findViewById(R.id.contact_status_emoji_gv);
        missIcon = findViewById(R.id.contact_status_emoji_miss_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_status_emoji_picker);
        // initViews must run first, because setupList uses gridView and missIcon.
        initViews();
        setupList();
    }

    @Override
    public void show() {
        super.show();
        // The window is fetched and styled after super.show(), and this happens again on every
        // show.
        window = getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);

        //This should be used,otherwise dialog's width can't match parent.
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a display 2000 px tall gives a dialog 1400 px tall.
        params.height = (int) (wm.getDefaultDisplay().getHeight() * 0.7);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

    }

    /**
     * Can be set before or after show, because the click handler reads the field at tap time.
     */
    public void setItemClickedListener(OnItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    /**
     * resId is the drawable id taken from emojiResIdMap for the tapped cell.
     */
    public interface OnItemClickedListener {
        void onItemSelected(String name, int resId);
    }


}
