/*
 * Shows the pinned messages of the group held by the shared PinViewModel as a recycler list with a
 * static search header, a loading indicator and an empty-state view. onCreateView takes the view
 * model from the hosting PinListActivity, builds the views and adapter, wires LiveData observers
 * and an EventBus subscription, then requests data using the last shown message id. Loaded results
 * replace the adapter contents or switch to the empty view, and non-empty load-finish strings are
 * toasted. Pushed message changes for the current group remove the matching item unless the change
 * is an edit.
 */
package com.galvonex.pin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.chat.present.ChatFilePresent;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.im.events.MessageChangeDirectPushEvent;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.pin.adapter.ItemClickListener;
import com.galvonex.pin.adapter.PinListAdapterWrapper;
import com.galvonex.pin.model.PinResultWrapper;
import com.galvonex.pin.present.PinMoreClickPresent;
import com.galvonex.pin.viewmodel.PinViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is passed to the adapter as its item click listener, so row clicks land in
 * onItemClick and onItemClickAtPosition.
 */
public class PinListFragment extends KDBaseFragment implements ItemClickListener<RecMessageItem> {
    private PinViewModel viewModel;
    private CusRecyclerView recyclerView;
    private PinListAdapterWrapper adapter;
    private View loadingView;
    private View noDataView;

    public static PinListFragment newInstance() {
        return new PinListFragment();
    }

    /**
     * Must run after the adapter exists because it sets the adapter's no-data listener. Observers
     * use the view lifecycle owner so they stop with the view, and the EventBus registration here
     * is paired with the unregister in onDestroyView.
     */
    private void bindObservers() {
        viewModel.getLoadFinishLiveData().observe(getViewLifecycleOwner(), this::onSearchError);
        // The adapter's no-data callback routes to onLoadMore, which only switches to the empty
        // view.
        adapter.setNoDataListener(this::onLoadMore);
        viewModel.getPinListLiveData().observe(getViewLifecycleOwner(), this::onResultLoaded);
        EventBus.getDefault().register(this);
    }

    private void initNoDataView(View rootView) {
        noDataView = rootView.findViewById(R.id.common_nodata_view);
        TextView noResultTips = rootView.findViewById(R.id.common_nodata_view_tips);
        TextView noResultTipsNext = rootView.findViewById(R.id.common_nodata_view_tips1);
        noResultTips.setText(R.string.pin_search_no_result);
        noResultTipsNext.setText(R.string.pin_search_tips1);
    }

    private void initView(View rootView, LayoutInflater inflater) {
        recyclerView = rootView.findViewById(R.id.pin_recyclerView);
        loadingView = rootView.findViewById(R.id.searching_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the recycler view for layout params but not attached; the adapter
        // receives it as its header.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.common_search_static_header, recyclerView, false);
        TextView txtSearchEdit = view.findViewById(R.id.txtSearchedit);
        txtSearchEdit.setHint(R.string.search_btn);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                // The click can arrive after the activity has started finishing, so nothing is
                // done then.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (activity instanceof PinListActivity) {
                    viewModel.trackPinAction("搜索");
                    ((PinListActivity) activity).enterSearch();
                }
            }
        });
        // Created before bindObservers and initNoDataView, which depend on adapter being set.
        adapter = new PinListAdapterWrapper(getActivity(), this, viewModel, recyclerView, view, this);
        bindObservers();
        initNoDataView(rootView);
    }

    /**
     * Runs for every load-finish emission, including an empty message: it always hides the loading
     * view and resets the footer to Idle so another page can be requested.
     */
    private void onSearchError(String e){
        if(!TextUtils.isEmpty(e)){
            ToastUtils.showShortToastText(getActivity(),e);
        }
        loadingView.setVisibility(View.GONE);
        adapter.setFooterState(LoadingFooter.State.Idle);
    }

    private void onLoadMore() {
        showNoDataView();
    }

    /**
     * Replaces the adapter's messages rather than appending; a null or empty list hides the
     * recycler view and shows the empty view instead.
     */
    private void onResultLoaded(PinResultWrapper msgs){
        loadingView.setVisibility(View.GONE);
        if(msgs.infoList == null || msgs.infoList.isEmpty()){
            showNoDataView();
        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.replaceMsgs(msgs.infoList);
        }
        adapter.setFooterState(LoadingFooter.State.Idle);
    }

    /**
     * Uses the id of the last shown message as the paging cursor: with 20 messages it sends the
     * msgId at index 19, and with none it sends null.
     */
    private void loadData(boolean showDialog) {
        List<RecMessageItem> msgs = adapter.getMessages();
        String maxMsgId = null;
        if (msgs.size() > 0) {
            maxMsgId = msgs.get(msgs.size() - 1).msgId;
        }
        loadingView.setVisibility(showDialog ? View.VISIBLE : View.GONE);
        viewModel.loadPinList(maxMsgId);
    }

    private void showNoDataView(){
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = ((PinListActivity) getActivity()).obtainAndObserverViewModel();
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fag_fragment_pin, container, false);
        View rootView = binding.getRoot();
        initView(rootView, inflater);
        // Only the first creation triggers a load; a recreated fragment with saved state issues no
        // request here.
        if(savedInstanceState == null){
            loadData(false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, then releases the adapter's audio controller
        // since its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if(adapter != null){
            adapter.getAudioController().release();
        }
    }

    /**
     * Delivered on the main thread because it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent event) {
        MessageChange msgPushInfo = event.messageChange;
        if (TextUtils.isEmpty(msgPushInfo.msgId)) {
            return;
        }
        boolean isCurGroup = msgPushInfo.groupId != null && msgPushInfo.groupId.equals(viewModel.getGroup().groupId);
        if (!isCurGroup) {
            return;
        }
        // One-element array used as an out parameter so findMsgIndex can return the found item
        // along with its index; a null entry means the message is not in the list.
        RecMessageItem[] stationMsg = new RecMessageItem[]{null};
        int msgIndex = adapter.findMsgIndex(msgPushInfo.msgId, stationMsg);
        if (stationMsg[0] == null) {
            return;
        }
        // Edit and stream-edit changes keep the item; any other change for a listed message
        // removes it.
        if (!"msgEdit".equals(msgPushInfo.dataKey) && !"msgStreamEdit".equals(msgPushInfo.dataKey)) {
            adapter.removeMsg(msgIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio playback and the adapter's sensor listener whenever the fragment leaves the
        // foreground.
        if (adapter.getAudioController().isPlaying()) {
            adapter.getAudioController().pause();
        }
        adapter.unregisterSensorListener();
    }

    ChatFilePresent chatFilePresent = new ChatFilePresent(null, null);

    @Override
    public void onItemClick(RecMessageItem item) {
        viewModel.jumpToChat(item, getActivity());
    }

    @Override
    public void onItemClickAtPosition(RecMessageItem item, int position) {
        // The position is ignored; the more-options dialog is built from the item, the view model
        // and chatFilePresent.
        PinMoreClickPresent.INSTANCE.showMoreDialog(getActivity(), viewModel, chatFilePresent, item);
    }
}
