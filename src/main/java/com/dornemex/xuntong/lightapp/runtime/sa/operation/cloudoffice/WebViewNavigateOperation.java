/*
 * Runs a navigation action on the host web view inside a handler post, chosen by the page's type
 * value, and reports success or failure to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.nav.GoBackData;

public class WebViewNavigateOperation extends BaseViewOperation<GoBackData, IWebViewOperation> {
    @Override
    protected void execute(GoBackData goBackData, IWebViewOperation webView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {

                    // Type 0 clears history and 2 reloads, both always succeeding. Type 1 moves
                    // one step through history only when canGoBackOrForward(1) allows it, and
                    // fails with an empty message otherwise.
                    switch (goBackData.type) {
                        case 0:
                            webView.clearHistory();
                            success(null);
                            break;
                        case 1:
                            if (webView.canGoBackOrForward(1)) {
                                webView.goBackOrForward(1);
                                success(null);
                            } else {
                                fail("");
                            }
                            break;
                        case 2:
                            webView.reload();
                            success(null);
                            break;
                    }

                } else {
                    // A missing web view is answered with a failure carrying an empty message.
                    fail("");
                }

            }
        });

    }
}
