package com.galvonex.web.ui;

import android.app.Activity;

import com.melvenix.android.base.BaseFragment;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.view.IWebControl;

/**
 * Loads a hybrid light app: its package is set up by WebAppManager (local package, or downloaded),
 * and the setup flow unzips it and loads its first page into the web control. The load starts when
 * WebHelper hands over its timeout handler, or at a given version through setDelay.
 */
public class WebHybridAppHelper extends AbsWebAppHelper {

    private DefaultSetupFlow setupFlow;

    public WebHybridAppHelper(Activity activity, BaseFragment fragment, IWebControl webControl,
                              ITitleControl titleControl, IProgressControl progressControl, IFailControl failControl) {
        super(activity, fragment, webControl, titleControl, progressControl, failControl);
    }

    /**
     * Nothing to prepare: the package is set up when the load starts.
     */
    @Override
    public void prepare() {
    }

    /**
     * Each call builds a new setup flow for the app and the page's query.
     */
    @Override
    public void setPageInfo(String appId, String pageUrl) {
        super.setPageInfo(appId, pageUrl);
        setupFlow = new DefaultSetupFlow(webControl.getFlowListener(), pageUrl, getViewModel());
        setupFlow.setAppTag(appId);
    }

    /**
     * Loads the app's package of the given version from the server.
     */
    @Override
    public void setDelay(long version) {
        if (!isReady()) {
            return;
        }
        WebLogHelper.logInfoWithSubTag("WebHybridAppHelper", appId, "setupByVersion version=" + version);
        WebAppManager.getInstance().setupByVersion(appId, setupFlow, false, version, activity);
    }

    /**
     * The page's loading is timed by WebHelper's handler; handing it over starts the load.
     */
    @Override
    public void setTimeOutHandler(WebHelper.TimeOutHandler timeOutHandler) {
        load();
    }

    @Override
    public void load() {
        // Before setPageInfo there is no app to load.
        if (!isReady() || isActivityGone()) {
            return;
        }
        WebLogHelper.logInfoWithSubTag("WebHybridAppHelper", appId, "setup");
        WebAppManager.getInstance().setup(activity, fragment, appId, setupFlow, true);
    }

    public void setWebControl(IWebControl webControl) {
        this.webControl = webControl;
    }
}
