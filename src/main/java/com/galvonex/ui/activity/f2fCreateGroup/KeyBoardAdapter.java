/*
 * Supplies the twelve keys of a numeric keypad to a RecyclerView: digits one to nine, then a blank
 * key, zero and a delete key, in that order. Each bound key's TextView carries its raw token as
 * the view tag. The one shared click listener given through setClickListener reads that tag to
 * tell which key was pressed.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.MyViewHolder> {
    
    /**
     * Fixed at twelve entries by initItems, and the position in this list is the adapter position.
     */
    private List<String> items;
    private Context context;
    private View.OnClickListener clickListener;

    public KeyBoardAdapter(Context context) {
        this.context = context;
        initItems();
    }
    private void initItems() {
        items = new ArrayList<>();
        for (int i = 1;i<10;i++) {
            items.add(i+"");
        }
        // The tokens "empty" and "delete" are markers, not display text: onBindViewHolder shows an
        // empty label for the first and a localized label for the second.
        items.add("empty");
        items.add("0");
        items.add("delete");
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if(TextUtils.equals(items.get(position),"empty")){
            holder.text.setText("");
        }else if(TextUtils.equals(items.get(position),"delete")){
            String del = FlutterMultiLangModel.getFormattedText("key_board_delete", null);
            holder.text.setText(del);
        }else {
            holder.text.setText(items.get(position));
        }
        // The tag and listener are attached only while a listener is set, and setClickListener
        // does not rebind. Keys bound before it is called stay without a listener until they are
        // bound again.
        if(null != clickListener){
            holder.text.setTag(items.get(position));
            holder.text.setOnClickListener(clickListener);
        }
    }
    
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.keyboard_item,parent,false));
    }

    public void setClickListener(View.OnClickListener onClickListener){
        this.clickListener = onClickListener;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.ViewId.num);
        }
    }
}
