/*
 * Serves openLightApp requests that arrive over Binder by logging the arguments and opening the
 * light-app web screen from the application context.
 */
package com.melvenix.android.service.webview;

import android.os.RemoteException;

import com.melvenix.android.service.binderpool.IRemote;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.LightAppUIHelper;

public class IRemoteWebViewImpl extends IRemoteWebView.Stub implements IRemote<IRemoteWebView>
{

	private final String tag = getClass().getSimpleName();

	@Override
	public void openLightApp(String appName, String appId, String urlParam, IRemoteWebViewListener listener)
			throws RemoteException
	{
		YZJLog.debug(tag, "openLightApp appName:" + appName + "  appId:" + appId + "  urlParam:" + urlParam);
		// The helper takes appId before appName, which is the reverse of this method's parameter
		// order.
		LightAppUIHelper.startWebWithTitleAndExtra(YzjFoundationEnv.getApplication(), appId, appName, urlParam);
	}
}
