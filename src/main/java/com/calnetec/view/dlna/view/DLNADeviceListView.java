/*
 * Shows the device list and drives DLNA search by linking three view models from the attached
 * fragment to a RecyclerView adapter. setAttachedFragment must be called before attachment,
 * because onAttachedToWindow fetches the device-list view model and starts observing and
 * searching. Each search publishes state 1, starts the view model's search and arms a 10-second
 * timeout message. If no devices arrive first, the timeout stops the search, publishes state 4 or
 * 2 and calls the view model's startSearch once more. Arriving devices publish state 4, refresh
 * the list and report success, while a Wi-Fi state other than 1 stops searching and reports
 * failure.
 */
package com.calnetec.view.dlna.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calnetec.common.log.LogEx;
import com.calnetec.view.R;
import com.calnetec.view.VideoReporter;
import com.calnetec.view.dlna.DLNAFragment;
import com.calnetec.view.dlna.bean.DLNADeviceInfo;
import com.calnetec.view.dlna.viewmodel.DLNADeviceListViewModel;
import com.heytap.nearx.uikit.widget.NearRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DLNADeviceListView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "DLNADeviceListView";

    private DLNADeviceListViewModel viewModel;
    private DLNAFragment fragment;
    private DLNADeviceListAdapter adapter;
    /**
     * Runs on the looper of the constructing thread. Message 1 is the search timeout and message 2
     * retries the view model's startSearch.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            switch (msg.what) {
                // Timeout: stopSearch2 settles the state view, then execution falls through to
                // start a new search. That restart goes straight to the view model, so it neither
                // publishes state 1 nor arms another timeout.
                case 1:
                    LogEx.debug(getLogTag(), "handleMessage: stopSearch");
                    if (viewModel != null) {
                        stopSearch2();
                    }
                    // falls through: after stopping, search again
                case 2:
                    LogEx.debug(getLogTag(), "handleMessage: startSearch");
                    boolean ok = viewModel.startSearch();
                    // If startSearch returned false, this retries every second until it returns
                    // true or the messages are removed.
                    if (!ok) {
                        handler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DLNADeviceListView(@NonNull @NotNull Context context) {
        super(context);
        initView(context);
    }

    public DLNADeviceListView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    static String getLogTag() {
        return TAG;
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this ConstraintLayout
        // and the returned view is this view itself.
        View view = inflater.inflate(R.layout.dlna_device_list_view, this, true);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.refresh).setOnClickListener(this);

        NearRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DLNADeviceListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DLNADeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DLNADeviceInfo info) {
                // Marks the tapped device as connecting, records its position, redraws only that
                // row, then publishes it as the selected device. viewModel is assigned in
                // onAttachedToWindow, so taps are expected only after attachment.
                info.state = 1;
                info.position = position;
                adapter.notifyItemChanged(position);
                viewModel.selectedDevice.setValue(info);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach fetches the view model, registers observers and starts a search. A
        // re-attach after onDetachedFromWindow does not restart the search from here, and
        // observers are never added twice.
        if (viewModel == null) {
            viewModel = fragment.getDeviceListViewModel();
            observeViewModels();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogEx.debug(TAG, "onDetachedFromWindow");
        // Stops the search and removes both pending messages, so no timeout or retry runs on a
        // detached view.
        viewModel.stopSearch();
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    private void observeViewModels() {
        // Observers are bound to the fragment's lifecycle, not this view's, so they can fire while
        // the view is detached. The isAttachedToWindow check below guards against that.
        viewModel.deviceList.observe(fragment, new Observer<List<DLNADeviceInfo>>() {
            @Override
            public void onChanged(List<DLNADeviceInfo> deviceInfos) {
                if (!isAttachedToWindow()) {
                    return;
                }
                // A null or empty list leaves the rows already shown unchanged.
                if (deviceInfos != null && !deviceInfos.isEmpty()) {
                    LogEx.debug(getLogTag(), "onSearch Result:" + deviceInfos.toString());
                    reportSearchSuccess();
                    // setDevices copies without notifying, so the full refresh that follows is
                    // required.
                    adapter.setDevices(deviceInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        fragment.getStateViewModel().state.observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Restarts the search when another component sets state 1. LiveData.setValue
                // delivers to observers synchronously, so without publishingSearchState the state
                // 1 published by startSearch2 itself would call startSearch2 again.
                if (state == 1 && !publishingSearchState) {
                    LogEx.debug(getLogTag(), "startSearch from state:" + state);
                    startSearch2();
                }
            }
        });

        fragment.getHeaderViewModel().wifiState.observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Any Wi-Fi state other than 1 cancels both messages and stops the search with a
                // failure report.
                if (state != 1) {
                    LogEx.debug(getLogTag(), "wifi state:" + state);
                    reportSearchFailure();
                }
            }
        });

        // First search at attach. A false result starts the one-second retry loop in the handler.
        boolean ok = startSearch2();
        if (!ok) {
            handler.sendEmptyMessageDelayed(2, 1000L);
        }
    }

    private void reportSearchSuccess() {
        // Results arrived, so the pending timeout is cancelled and state 4 is published.
        handler.removeMessages(1);
        fragment.getStateViewModel().state.setValue(4);

        // Time elapsed since the view model's searchStartTime. For example, a start at 1000 ms and
        // a current time of 4500 ms give 3500.
        final long searchTime = System.currentTimeMillis() - viewModel.searchStartTime;
        final List<String> devices = new ArrayList<>();
        final List<DLNADeviceInfo> devList = viewModel.deviceList.getValue();
        // Reads the view model's current list rather than the observer's argument. If that list is
        // empty, no event is reported.
        if (devList == null || devList.isEmpty()) {
            return;
        }

        for (DLNADeviceInfo d : devList) {
            devices.add(d.device.getName());
        }

        LogEx.debug(TAG, "onSearch success:" + devices.toString());
        // The success event carries the elapsed time, whether the fragment was opened from
        // fullscreen, and the device names joined by List.toString, for example [TV A, TV B].
        VideoReporter
                .create(20084217)
                .put("dlanSearchTime", String.valueOf(searchTime))
                .setSource(fragment.getFromFullscreen() ? "fullscreen" : "element")
                .put("dlnaSearchResult", "success")
                .put("tvAllBrand", devices.toString())
                .report();
    }

    private void reportSearchFailure() {
        // Removes the timeout and the retry before stopping, so no pending message starts the
        // search again.
        handler.removeMessages(1);
        handler.removeMessages(2);
        viewModel.stopSearch();

        final long searchTime = System.currentTimeMillis() - viewModel.searchStartTime;
        // For failures, tvAllBrand is the literal string null.
        VideoReporter
                .create(20084217)
                .put("dlanSearchTime", String.valueOf(searchTime))
                .setSource(fragment.getFromFullscreen() ? "fullscreen" : "element")
                .put("dlnaSearchResult", "fail")
                .put("tvAllBrand", "null")
                .report();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            // Cancel is published as action 2 on the state view model. This method does not stop
            // the search itself.
            fragment.getStateViewModel().action.setValue(2);
        } else if (v.getId() == R.id.refresh) {
            LogEx.debug(TAG, "click refresh");
            // Refresh restarts at once. Its result is not checked here, unlike the one at attach.
            startSearch2();
        }
    }

    /**
     * True only while startSearch2 publishes state 1, so the state observer can recognise its own
     * event.
     */
    private boolean publishingSearchState = false;

    private boolean startSearch2() {
        LogEx.debug(TAG, "startSearch()");
        // Publishes state 1 only if the state is not already 1. Integer.valueOf(1).equals also
        // copes with a null current value.
        if (!Integer.valueOf(1).equals(fragment.getStateViewModel().state.getValue())) {
            publishingSearchState = true;
            fragment.getStateViewModel().state.setValue(1);
            publishingSearchState = false;
        }
        boolean ok = viewModel.startSearch();
        // Replacing any pending timeout restarts the 10-second window on every call. For example,
        // a refresh at 7 s moves the timeout from 10 s to 17 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10000L);
        fragment.getHeaderViewModel().refresh(getContext());
        return ok;
    }

    private void stopSearch2() {
        LogEx.debug(TAG, "stopSearch()");

        viewModel.stopSearch();

        // State 4 if any device is known, otherwise 2, which DLNAStateView shows as its no-device
        // page.
        boolean hasDevice = viewModel.deviceList.getValue() != null && !viewModel.deviceList.getValue().isEmpty();
        fragment.getStateViewModel().state.setValue(hasDevice ? 4 : 2);

        // Only an empty result is reported here as a failure. A non-empty list was reported as a
        // success when it arrived.
        if (!hasDevice) {
            long searchTime = System.currentTimeMillis() - viewModel.searchStartTime;
            VideoReporter
                    .create(20084217)
                    .put("dlanSearchTime", String.valueOf(searchTime))
                    .setSource(fragment.getFromFullscreen() ? "fullscreen" : "element")
                    .put("dlnaSearchResult", "fail")
                    .put("tvAllBrand", "null")
                    .report();
        }
    }

    /**
     * Must be called before attachment, because onAttachedToWindow and the observers use fragment.
     */
    public void setAttachedFragment(DLNAFragment fragment) {
        this.fragment = fragment;
    }
}
