/*
 * A RecyclerView adapter for the group app list that inflates the normal app center list item into
 * a GroupAppViewHolder. As written, it binds no data and reports zero items.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.galvonex.ui.adapter.viewholder.GroupAppViewHolder;

/**
 * description ：群应用列表适配器
 */
public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppViewHolder> {

  private Context context;

  public GroupAppAdapter(Context context) {
    this.context = context;
  }

  @Override
  public GroupAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the parent's context and attachToRoot false, so RecyclerView attaches the row
    // itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item,parent,false);
    return new GroupAppViewHolder(view);
  }

  @Override
  public void onBindViewHolder(GroupAppViewHolder holder, int position) {
  }

  @Override
  public int getItemCount() {
    return 0;
  }
}
