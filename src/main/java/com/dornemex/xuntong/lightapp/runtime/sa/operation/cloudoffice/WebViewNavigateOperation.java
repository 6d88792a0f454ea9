package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.nav.GoBackData;

public class WebViewNavigateOperation extends BaseViewOperation<GoBackData, IWebViewOperation> {
    @Override
    protected void executeOnView(GoBackData goBackData, IWebViewOperation webView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {

                    switch (goBackData.type) {
                        case 0:
                            webView.clearHistory();
                            callbackSuccess(null);
                            break;
                        case 1:
                            if (webView.canGoBackOrForward(1)) {
                                webView.goBackOrForward(1);
                                callbackSuccess(null);
                            } else {
                                callbackFail("");
                            }
                            break;
                        case 2:
                            webView.reload();
                            callbackSuccess(null);
                            break;
                    }

                } else {
                    callbackFail("");
                }

            }
        });

    }
}
