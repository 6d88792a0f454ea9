/*
 * Shows saved search keywords in a RecyclerView, one text row per SearchHistory entry. Each bound
 * row stores its keyword as the item view's tag and, on click, passes that view to the registered
 * listener, which can read the keyword back from the tag.
 */
package com.galvonex.search.all.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;
import com.galvonex.search.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

	private List<SearchHistory> historyList = new ArrayList<>();
	private HistoryItemClickListener itemClickListener;

	@Override
	public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
		if (holder == null) return;
		// Skips binding when position lies beyond the current list, leaving the row's previous
		// text and listener in place.
		if(historyList.size()>0&&historyList.size()>position) {
			holder.keywordText.setText(historyList.get(position).keyWord+"");
			holder.itemView.setTag(historyList.get(position).keyWord);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemClickListener!=null){
						// Only the view is passed, so the keyword set as its tag is how the
						// listener learns which row was tapped.
						itemClickListener.onItemClick(holder.itemView);
					}
				}
			});
		}
	}

	@Override
	public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new HistoryViewHolder(view);
	}

	public class HistoryViewHolder extends RecyclerView.ViewHolder {

		public TextView keywordText;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			keywordText = (TextView) itemView
					.findViewById(R.ViewIds.search_history_item_text);
		}
	}

	@Override
	public int getItemCount() {
		return historyList == null ? 0 : historyList.size();
	}

	public void setHistoryItemClickListener(HistoryItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Only swaps the list reference without notifying; rows refresh once the caller calls
	 * notifyDataSetChanged. Passing null makes getItemCount report 0.
	 */
	public void setData(List<SearchHistory> historyList) {
		this.historyList = historyList;
	}

	public interface HistoryItemClickListener{
		void onItemClick(View view);
	}
}
