/*
 * Fetches the external friend tags over the network and drives the attached view through its
 * loading, list and empty states. setView must be called before loadTags, because loadTags uses
 * the view field at once and again inside the listener callbacks.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetexttagsRequest;
import com.galvonex.ui.contract.IShowExtFriendTagsPresenter;
import com.galvonex.ui.iview.IShowExtFriendTagsView;

import java.util.List;

public class ShowExtFriendTagsPresenter implements IShowExtFriendTagsPresenter {
	
	private IShowExtFriendTagsView view;
	private Context context;
	
	public ShowExtFriendTagsPresenter(Context context){
		this.context = context;
	}
	
	@Override
	public void loadTags() {
	    view.startLoading();
		GetexttagsRequest request = new GetexttagsRequest(new Response.Listener<List<ExtFriendTagInfo>>() {
			@Override
			protected void onSuccess(List<ExtFriendTagInfo> tags) {
				// A null or empty list is shown the same way as a failed request: the empty-tags
				// view appears and the list is not refreshed.
				if(tags != null && !tags.isEmpty()){
					view.refreshTagsListView(tags);
					view.showEmptyTagsView(false);
				}else{
					view.showEmptyTagsView(true);
				}
				// Both callback paths end the loading state.
				view.endLoading();
			}
			
			@Override
			protected void onFail(NetworkException networkException) {
				view.showEmptyTagsView(true);
				view.endLoading();
			}
		});
		NetManager.getInstance().enqueue(request);
	}

	@Override
	public void setView(IShowExtFriendTagsView view) {
		this.view = view;
	}

}
