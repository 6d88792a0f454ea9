/*
 * Hybrid H5 variant of the default flow that calls the listener's onStart before the usual
 * unpack-and-load sequence runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.galvonex.web.module.WebFragmentViewModel;

/**
 * Hybrid H5 应用的启动流程
 * <p>
 * 在应用数据可用时先通知监听者启动，再走默认流程。
 */
public class HybridH5SetupFlow extends DefaultSetupFlow {
    
    public HybridH5SetupFlow(OnFlowListener listener, String query) {
        super(listener, query);
    }

    public HybridH5SetupFlow(OnFlowListener listener, String query, WebFragmentViewModel viewModel) {
        super(listener, query, viewModel);
    }

    @Override
    public void onAvailable(IAppItem dataItem) {
        // onStart comes first, even when dataItem is null and the default flow then stops.
        if (listener != null) {
            listener.onStart();
        }
        super.onAvailable(dataItem);
    }

}
