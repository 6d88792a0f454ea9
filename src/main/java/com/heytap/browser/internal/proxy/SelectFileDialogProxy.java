/*
 * Creates ISelectFileDialog objects by calling a static createNewInstance on an implementation
 * class loaded by name at run time. The class and the four-parameter Method are resolved once,
 * lazily, and cached in volatile static fields under double-checked locking. Every createDialog
 * call then invokes that method with its arguments in declared order.
 */
package com.heytap.browser.internal.proxy;

import android.content.Context;
import android.net.Uri;

import com.heytap.browser.export.extension.ClassLoaderHelper;
import com.heytap.browser.export.extension.IActivityResultListenable;
import com.heytap.browser.export.extension.ObSdkConfig;
import com.heytap.browser.export.extension.ReflectUtils;
import com.heytap.browser.export.webview.ValueCallback;
import com.heytap.browser.internal.SdkLogger;
import com.heytap.browser.internal.interfaces.ISelectFileDialog;
import com.heytap.browser.utils.ProxyUtils;

import java.lang.reflect.Method;

public class SelectFileDialogProxy {
    private static volatile Class<?> implClass;
    private static volatile Method createNewInstanceMethod;

    public static ISelectFileDialog createDialog(Context context,
                                                 IActivityResultListenable activity, ValueCallback<Uri[]> resultMsg, String acceptType) {
        // The arguments must stay in the order context, activity, callback, accept type, matching
        // the parameter types passed to getMethod below.
        return (ISelectFileDialog) ProxyUtils.invokeStaticMethod("SelectFileDialogProxy",
                getCreateNewInstanceMethod(),context, activity, resultMsg, acceptType);
    }

    private static Method getCreateNewInstanceMethod() {
        if (createNewInstanceMethod == null) {
            synchronized (SelectFileDialogProxy.class) {
                if (createNewInstanceMethod == null) {
                    Class<?> implClass = loadImplClass();
                    if (implClass != null) {
                        // ValueCallback.class stands for ValueCallback<Uri[]>, because generics
                        // are erased and the reflective signature sees only the raw type.
                        createNewInstanceMethod = ReflectUtils.getMethod(implClass, "createNewInstance",
                                Context.class, IActivityResultListenable.class, ValueCallback.class, String.class);
                    }
                }
            }
        }
        return createNewInstanceMethod;
    }

    /**
     * A failure leaves implClass null, and loading is tried again on the next call. The exception
     * is logged only when ObSdkConfig.isDebug() is true.
     */
    private static Class<?> loadImplClass() {
        if (implClass == null) {
            synchronized (SelectFileDialogProxy.class) {
                if (implClass == null) {
                    try {
                        implClass = ClassLoaderHelper.loadClass("com.heytap.webview.extension.proxy.SelectFileDialogProxyImpl");
                    } catch (Exception e) {
                        if (ObSdkConfig.isDebug()) {
                            SdkLogger.e("SelectFileDialogProxy", "sdk proxy error", e);
                        }
                    }
                }
            }
        }
        return implClass;
    }
}
