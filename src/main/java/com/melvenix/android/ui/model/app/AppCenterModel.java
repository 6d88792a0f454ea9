/*
 * Fetches two app-center lists over the network and builds a purchase link for a portal app. Each
 * request method enqueues a request on the shared NetManager. The request's listener turns success
 * or failure into a Type and passes it to notifyCallbacks. dispatchToCallback then gets each
 * listener with that Type and the result array. It calls the listener only when it implements the
 * matching sub-interface. buildOrderUrl is static and uses no model state.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListByCategoryRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * Model for the app-center lists. Results go out through notifyCallbacks, and dispatchToCallback
 * routes each one to the listeners that implement the matching sub-interface.
 */
public class AppCenterModel extends BaseModel<AppCenterModel.IBaseCallback, AppCenterModel.Type> {

    /**
     * 回调类型
     */
    public enum Type {
        //获取分类的应用列表结果回调
        GET_APP_LIST_WITH_CATEGORY_SUCCESS,
        /**
         * Fail types are sent with no result payload, so dispatch must never read result for them;
         * success types carry the fetched list as the first element.
         */
        GET_APP_LIST_WITH_CATEGORY_FAIL,
        //获取推荐列表结果回调
        GET_APP_LIST_RECOMMEND_SUCCESS,
        GET_APP_LIST_RECOMMEND_FAIL
    }

    /**
     * 外部接口的基类
     */
    public interface IBaseCallback {
    }

    /**
     * 获取分类应用列表结果回调外部接口
     */
    public interface IAppListWithCategoryCallback extends IBaseCallback {
        /**
         * Receives the list exactly as the network listener handed it over.
         */
        void getAppListWithCategorySuccess(List<AppCategoryEntity> appCategoryEntityList);

        void getAppListWithCategoryFail();
    }

    /**
     * 获取推荐列表结果回调外部接口
     */
    public interface IAppListRecommendCallback extends IBaseCallback {
        void getAppListRecommendSuccess(List<PortalModel> appRecommendList);

        void getAppListRecommendFail();
    }

    /**
     * 分发实际的回调
     *
     * @param o      基类回调
     * @param type   类型
     * @param result 结果数据
     */
    @Override
    protected void dispatchToCallback(IBaseCallback o, Type type, Object... result) {
        switch (type) {
            //获取分类的应用列表成功
            case GET_APP_LIST_WITH_CATEGORY_SUCCESS:
                if (o instanceof IAppListWithCategoryCallback) {
                    // Unchecked cast: result[0] is the list passed to notifyCallbacks in
                    // requestAppListWithCategory's onSuccess. A listener that lacks
                    // IAppListWithCategoryCallback is skipped without notice.
                    List<AppCategoryEntity> appCategoryEntityList = (List<AppCategoryEntity>) result[0];
                    ((IAppListWithCategoryCallback) o).getAppListWithCategorySuccess(appCategoryEntityList);
                }
                break;
            //获取分类的应用列表失败
            case GET_APP_LIST_WITH_CATEGORY_FAIL:
                if (o instanceof IAppListWithCategoryCallback) {
                    ((IAppListWithCategoryCallback) o).getAppListWithCategoryFail();
                }
                break;
            //获取推荐列表成功
            case GET_APP_LIST_RECOMMEND_SUCCESS:
                if (o instanceof IAppListRecommendCallback) {
                    // Same pattern as the category list: the first result element is the
                    // recommendation list from requestRecommendAppList.
                    List<PortalModel> appRecommendEntityList = (List<PortalModel>) result[0];
                    ((IAppListRecommendCallback) o).getAppListRecommendSuccess(appRecommendEntityList);
                }
                break;
            //获取推荐列表失败
            case GET_APP_LIST_RECOMMEND_FAIL:
                if (o instanceof IAppListRecommendCallback) {
                    ((IAppListRecommendCallback) o).getAppListRecommendFail();
                }
                break;
            // Types with no case here reach no listener.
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
     * 获取分类应用列表
     */
    public void requestAppListWithCategory() {
        // The request runs asynchronously, so this returns before any data arrives. Results reach
        // the UI only through notifyCallbacks from the listener.
        NetManager.getInstance().enqueue(new SearchAppListByCategoryRequest(new Response.Listener<List<AppCategoryEntity>>() {
            @Override
            protected void onSuccess(List<AppCategoryEntity> appCategoryEntityList) {
                notifyCallbacks(Type.GET_APP_LIST_WITH_CATEGORY_SUCCESS, appCategoryEntityList);
            }

            @Override
            protected void onFail(NetworkException e) {
                // The NetworkException is dropped; listeners learn only that the call failed, not
                // why.
                notifyCallbacks(Type.GET_APP_LIST_WITH_CATEGORY_FAIL);
            }
        }));
    }

    /**
     * 获取推荐应用列表
     */
    public void requestRecommendAppList() {
        // Mirrors requestAppListWithCategory but for recommendations; a second call before the
        // first finishes yields two independent notifications.
        NetManager.getInstance().enqueue(new RecommendAppListRequest(new Response.Listener<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> appRecommendEntityList) {
                notifyCallbacks(Type.GET_APP_LIST_RECOMMEND_SUCCESS, appRecommendEntityList);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyCallbacks(Type.GET_APP_LIST_RECOMMEND_FAIL);
            }
        }));
    }

    /**
     * 初始化购买url
     */
    public static String buildOrderUrl(PortalModel portalModel) {
        // The base URL is the portal's orderUrl passed through UrlUtils.getDefaultServerUrl.
        // HttpUrl.parse returns null for a string it cannot parse, and newBuilder would then
        // throw.
        HttpUrl.Builder builder = HttpUrl.parse(UrlUtils.getDefaultServerUrl(portalModel.orderUrl)).newBuilder();

        // addQueryParameter encodes each value and appends parameters in call order, so the query
        // keeps the order of these lines.
        builder.addQueryParameter("domainName", portalModel.domainName);
        builder.addQueryParameter("appId", portalModel.getAppId());
        builder.addQueryParameter("appName", portalModel.getAppName());
        builder.addQueryParameter("appLogo", portalModel.getAppLogo());
        // orderState 3 或 5 表示试用
        builder.addQueryParameter("isTrial", (portalModel.orderState == 3 || portalModel.orderState == 5) + "");
        // The app type is sent as its decimal text, e.g. 2 becomes appType=2.
        builder.addQueryParameter("appType", portalModel.getAppType() + "");
        HttpUrl url = builder.build();
        return url.toString();
    }
}
