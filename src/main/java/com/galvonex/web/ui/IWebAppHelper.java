/*
 * Contract for web-app helpers that accept page info, a delay and a timeout handler, prepare and
 * load, and report readiness.
 */
package com.galvonex.web.ui;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IUpdateWebApp;

public interface IWebAppHelper extends IUpdateWebApp {
    void prepare();

    void setPageInfo(String appId, String pageUrl);

    void setDelay(long l);

    void setTimeOutHandler(WebHelper.TimeOutHandler timeOutHandler);

    void load();

    boolean isReady();

}
