/*
 * Static entry point for path-based navigation. Handlers added with addHandler are searched
 * newest-first for one that supports a path. route builds a Route that does the dispatch, and the
 * notify methods let a handler deliver the outcome to the callback that CallbackCenter holds under
 * a key. One global RouteFilter is shared by all routes and receives onInit on the first init
 * call.
 */
package com.galvonex.framework.router;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 公共跳转(不是所有业务都能处理所有path的路由，只处理部分适合自己的路由交给对应的handler处理)
 */
public class CommonRouter {

    private static RouteFilter filter;
    /**
     * Order matters: later additions are checked first by findHandler.
     */
    private static List<RouteHandler> handlers = new ArrayList<>();
    private static volatile boolean initialized = false;
    // 最近一次交给 SchemeUtil 处理的路由的回调 id
    private static String callbackId;

    public static RouteCallback takeCallback(String callbackKey){
        return CallbackCenter.unregister(callbackKey);
    }

    static RouteFilter getFilter() {
        return filter;
    }

    static RouteHandler findHandler(String path){
        // Starts the iterator at the end and walks backward, so if handlers A then B both support
        // a path, B is returned.
        ListIterator<RouteHandler> iterator = handlers.listIterator(handlers.size());
        while (iterator.hasPrevious()){
            RouteHandler handler = iterator.previous();
            if(handler.supportUrl(path)){
                return handler;
            }
        }
        return null;
    }

    /**
     * 全局初始化
     * 只需要初始化一次即可，之后的重复初始化无效
     * @param context
     */
    public static void init(Context context){
        // The flag is set on the first non-null context, so a filter set after that call never
        // receives onInit.
        if(context != null && !initialized) {
            context = context.getApplicationContext();
            initialized = true;
            if(filter != null) {
                filter.onInit(context);
            }
        }
    }

    /**
     * 通知跳转成功
     * @param callbackKey
     * @param message
     */
    public static void notifySuccess(String callbackKey, String message){
        // unregister removes the callback, so a second notify for the same key does nothing.
        RouteCallback callback = CallbackCenter.unregister(callbackKey);
        if(callback != null){
            callback.onResult(true, message);
        }
    }

    /**
     * 通知跳转结果
     * @param success
     * @param callbackKey
     * @param data
     * @param <CallbackData>
     */
    public static <CallbackData> void notifyResult(boolean success, String callbackKey, CallbackData data){
        RouteCallback callback = CallbackCenter.unregister(callbackKey);
        if(callback != null){
            // A CommonRouteCallback gets onRouteFinish before onRouteResult; any other callback
            // gets the data through onResult.
            if(callback instanceof CommonRouteCallback) {
                CommonRouteCallback commonRouteCallback = (CommonRouteCallback) callback;
                commonRouteCallback.onRouteFinish();
                commonRouteCallback.onRouteResult(success, data);
            } else {
                callback.onResult(success, data);
            }
        }
    }

    /**
     * 根据path匹配Handler处理跳转
     * @param path
     */
    public static Route route(Context c, String path){
        // Every route call passes through init, which does nothing after the first successful
        // call.
        init(c);
        return new Route(c, path);
    }

    /**
     * 添加path对应的Handler(出现相同path的Handler，后来者优先)
     * @param item
     */
    public static void addHandler(RouteHandler item){
        if(item != null){
            handlers.add(item);
        }
    }

    public static void setCallbackId(String callbackId) {
        CommonRouter.callbackId = callbackId;
    }

    public static void setFilter(RouteFilter filter) {
        CommonRouter.filter = filter;
    }


}
