/*
 * Shows the current Wi-Fi line at the top of the DLNA screen, driven by the fragment's header view
 * model. On the first attach it fetches the view model and observes wifiState. It registers the
 * view model's Wi-Fi receiver on every attach and unregisters it on detach. setAttachedFragment
 * must be called before attachment. A Wi-Fi state other than 1 also pushes state 3 to the state
 * view model, which DLNAStateView shows as its no-WLAN page.
 */
package com.calnetec.view.dlna.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.calnetec.view.R;
import com.calnetec.view.dlna.DLNAFragment;
import com.calnetec.view.dlna.viewmodel.DLNAHeaderViewModel;

public class DLNAHeaderView extends ConstraintLayout {
    private DLNAHeaderViewModel viewModel;
    private DLNAFragment fragment;
    private TextView wifiText;

    public DLNAHeaderView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DLNAHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void observeViewModel() {
        viewModel.wifiState.observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state == 1) {
                    // Android reports this placeholder SSID when the real name can't be read, so a
                    // generic unknown-network label is shown instead.
                    if ("<unknown ssid>".equals(viewModel.ssid)) {
                        wifiText.setText(R.string.unknow_wifi);
                    } else {
                        // The label is the current-Wi-Fi prefix string followed directly by the
                        // SSID, with no separator added here.
                        final String title = getContext().getResources().getString(R.string.dlna_current_wifi) + viewModel.ssid;
                        wifiText.setText(title);
                    }
                } else {
                        final String title = getContext().getResources().getString(R.string.dlna_current_wifi) + getContext().getResources().getString(R.string.dlna_unconnect);
                        wifiText.setText(title);
                        // A disconnected state also switches the state view to its no-WLAN page
                        // through state 3.
                        fragment.getStateViewModel().state.setValue(3);
                }
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dlna_header_view, this, true);
        // Looked up once here, then rewritten by the observer on every Wi-Fi change.
        wifiText = findViewById(R.id.tv_wifi);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is added only on the first attach, but the receiver is registered on every
        // attach to match the unregister in onDetachedFromWindow.
        if (viewModel == null) {
            viewModel = fragment.getHeaderViewModel();
            observeViewModel();
        }
        viewModel.registerWifiReceiver(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewModel != null) {
            viewModel.unregisterWifiReceiver(getContext());
        }
    }

    public void setAttachedFragment(DLNAFragment fragment) {
        this.fragment = fragment;
    }
}
