/*
 * Serves the more-apps list of the personal app-center tab and lets the user ask an admin to
 * enable an app. Results travel as a Type plus a result array through notifyCallbacks.
 * dispatchToCallback then picks the sub-interface that owns each Type: IMoreAppCallback,
 * IMoreAppAllCallback or INotifyAdminOpenAppCallback. One listener can implement several
 * sub-interfaces and receive each group. The data helper is built once in the constructor.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.ui.model.BaseModel;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.app.NotifyAdminOpenAppReqNew;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.List;

/**
 * Des：应用中心“我的”里面更多个人应用列表
 *
 */
public class PersonalMoreAppListModel extends BaseModel<PersonalMoreAppListModel.ICallback,
        PersonalMoreAppListModel.Type> {


    /**
     * Created in the constructor with the application context and a fixed tag, so it never holds
     * an Activity.
     */
    private AppCenterDataHelper appCenterDataHelper;

    /**
     * 回调类型
     */
    public enum Type {
        /**
         * The list types carry the page as result[0] and the list as result[1]. The fail types
         * carry only the page, and the notify types carry nothing.
         */
        GET_MORE_APP_SUCCESS,
        GET_MORE_APP_FAIL,
        LOAD_MORE_APP_SUCCESS,
        LOAD_MORE_APP_FAIL,
        GET_MORE_APP_ALL_SUCCESS,
        GET_MORE_APP_ALL_FAIL,
        NOTIFY_ADMIN_SUCCESS,
        NOTIFY_ADMIN_FAIL
    }

    /**
     * 外部接口的基类
     */
    public interface ICallback {
    }

    /**
     * 获取或则加载更多个人应用
     */
    public interface IMoreAppCallback extends ICallback {
        /**
         * The page is echoed back so a listener can tell a first fetch from a later one, e.g. page
         * 1 replaces the list and page 3 appends.
         */
        void getPersonalMoreAppListSuccess(int page, List<PortalModel> personalMoreAppList);

        void getPersonalMoreAppListFail(int page);

        void loadPersonalMoreAppSuccess(int page, List<PortalModel> personalMoreAppList);

        void loadPersonalMoreAppFail(int page);
    }

    /**
     * 因企业开放的应用为空去除之后，分发给子类的回调
     */
    public interface IMoreAppAllCallback extends ICallback {
        /**
         * A separate interface so a listener can receive this filtered list without implementing
         * the four IMoreAppCallback methods.
         */
        void getMoreAppListAllSuccess(int page, List<PortalModel> personalMoreAppList);

        void getMoreAppListAllFail(int page);
    }

    /**
     * 通知管理员开通应用
     */
    public interface INotifyAdminOpenAppCallback extends ICallback {
        /**
         * Neither method receives a reason; only the outcome of the admin request is passed on.
         */
        void notifySuccess();

        void notifyFail();
    }


    public PersonalMoreAppListModel() {
        // The tag string selects which stored app list the helper works on.
        appCenterDataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(),
                "app_tag_personal_app_list");
    }

    /**
     * 分发实际的回调
     *
     * @param o      基类回调
     * @param type   类型
     * @param result 结果数据
     */
    @Override
    protected void dispatchToCallback(ICallback o, Type type, Object... result) {
        switch (type) {
            //获取“我的”里面更多个人应用数据成功
            case GET_MORE_APP_SUCCESS:
                if (o instanceof IMoreAppCallback) {
                    // Unboxes result[0]; a missing or null page throws before the listener is
                    // called.
                    int page = (int) result[0];
                    List<PortalModel> personalMoreAppList = (List<PortalModel>) result[1];
                    ((IMoreAppCallback) o).getPersonalMoreAppListSuccess(page, personalMoreAppList);
                }
                break;
            //获取“我的”里面更多个人应用数据失败
            case GET_MORE_APP_FAIL:
                if (o instanceof IMoreAppCallback) {
                    int page = (int) result[0];
                    ((IMoreAppCallback) o).getPersonalMoreAppListFail(page);
                }
                break;
            //加载“我的”里面更多个人应用数据成功
            case LOAD_MORE_APP_SUCCESS:
                if (o instanceof IMoreAppCallback) {
                    int page = (int) result[0];
                    List<PortalModel> personalMoreAppList = (List<PortalModel>) result[1];
                    ((IMoreAppCallback) o).loadPersonalMoreAppSuccess(page, personalMoreAppList);
                }
                break;
            //加载“我的”里面更多个人应用数据失败
            case LOAD_MORE_APP_FAIL:
                if (o instanceof IMoreAppCallback) {
                    int page = (int) result[0];
                    ((IMoreAppCallback) o).loadPersonalMoreAppFail(page);
                }
                break;
            //获取所有因企业开放的应用为空去除的数据成功
            case GET_MORE_APP_ALL_SUCCESS:
                // Dispatch checks IMoreAppAllCallback here, not IMoreAppCallback, so each group
                // reaches only its own listeners.
                if (o instanceof IMoreAppAllCallback) {
                    int page = (int) result[0];
                    List<PortalModel> personalMoreAppList = (List<PortalModel>) result[1];
                    ((IMoreAppAllCallback) o).getMoreAppListAllSuccess(page, personalMoreAppList);
                }
                break;
            //获取所有因企业开放的应用为空去除的数据失败
            case GET_MORE_APP_ALL_FAIL:
                if (o instanceof IMoreAppAllCallback) {
                    int page = (int) result[0];
                    ((IMoreAppAllCallback) o).getMoreAppListAllFail(page);
                }
                break;
            //通知管理员成功
            case NOTIFY_ADMIN_SUCCESS:
                // These types send nothing in result, so nothing is read from it.
                if (o instanceof INotifyAdminOpenAppCallback) {
                    ((INotifyAdminOpenAppCallback) o).notifySuccess();
                }
                break;
            //通知管理员失败
            case NOTIFY_ADMIN_FAIL:
                if (o instanceof INotifyAdminOpenAppCallback) {
                    ((INotifyAdminOpenAppCallback) o).notifyFail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler接收返回的数据
     *
     * @param msg 消息
     */
    @Override
    protected void onMessage(Message msg) {

    }

    /**
     * 首次获取更多个人应用列表的数据
     */
    public void getPersonalMoreApps(final int page) {
    }

    /**
     * 加载更多的个人应用列表数据
     */
    public void loadPersonalMoreApps(final int page) {
    }


    /**
     * 通知管理员开通应用
     */
    public void notifyAdminOpenApp(String appId) {
        // Only the app id is set on the request before sending.
        NotifyAdminOpenAppReqNew request = new NotifyAdminOpenAppReqNew();
        request.setAppId(appId);
        // Runs asynchronously; the callback fires later with the server response.
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // response.isOk picks the Type; no payload is sent, so listeners see only success
                // or failure.
                notifyCallbacks(response.isOk() ? Type.NOTIFY_ADMIN_SUCCESS : Type.NOTIFY_ADMIN_FAIL);
            }
        });
    }

}
