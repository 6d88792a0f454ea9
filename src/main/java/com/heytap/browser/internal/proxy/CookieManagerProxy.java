/*
 * Singleton ICookieManager that forwards every call to an implementation object created by
 * reflection. The implementation class is loaded by name through ClassLoaderHelper, and its static
 * createNewInstance is looked up and invoked once in the private constructor; the result becomes
 * the delegate. Class and Method lookups are cached in volatile static fields that are filled
 * under double-checked locking on the class. If no delegate was obtained, boolean queries return
 * false, getCookie returns null and all other calls do nothing.
 */
package com.heytap.browser.internal.proxy;

import androidx.annotation.Nullable;

import com.heytap.browser.export.extension.ClassLoaderHelper;
import com.heytap.browser.export.extension.ObSdkConfig;
import com.heytap.browser.export.extension.ReflectUtils;
import com.heytap.browser.export.webview.ValueCallback;
import com.heytap.browser.export.webview.WebView;
import com.heytap.browser.internal.SdkLogger;
import com.heytap.browser.internal.interfaces.ICookieManager;
import com.heytap.browser.utils.ProxyUtils;

import java.lang.reflect.Method;

public class CookieManagerProxy implements ICookieManager {
    /**
     * Set once in the constructor and never reassigned. If the implementation cannot be obtained
     * when getInstance is first called, the singleton stays without a delegate for the life of the
     * process.
     */
    private ICookieManager delegate;
    /**
     * volatile lets the unlocked first null check see a value that another thread wrote inside the
     * synchronized block.
     */
    private static volatile Class<?> implClass;
    private static volatile Method setAcceptFileSchemeCookiesMethod;
    private static volatile Method createNewInstanceMethod;

    private CookieManagerProxy() {
        // A null result casts without error and leaves delegate null. A returned object that is
        // not an ICookieManager throws ClassCastException here.
        delegate = (ICookieManager) ProxyUtils.invokeStaticMethod("CookieManagerProxy",
            getCreateNewInstanceMethod());
    }

    @Override
    public boolean acceptCookie() {
        if (delegate != null) {
            return delegate.acceptCookie();
        }
        return false;
    }

    @Override
    public boolean acceptThirdPartyCookies(WebView webView) {
        if (delegate != null) {
            return delegate.acceptThirdPartyCookies(webView);
        }
        return false;
    }

    @Override
    public void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public String getCookie(String s) {
        if (delegate != null) {
            return delegate.getCookie(s);
        }
        return null;
    }

    @Override
    public String getCookie(String s, boolean b) {
        if (delegate != null) {
            return delegate.getCookie(s, b);
        }
        return null;
    }

    @Override
    public boolean hasCookies() {
        if (delegate != null) {
            return delegate.hasCookies();
        }
        return false;
    }

    @Override
    public boolean hasCookies(boolean b) {
        if (delegate != null) {
            return delegate.hasCookies(b);
        }
        return false;
    }

    @Override
    public void removeAllCookie() {
        if (delegate != null) {
            delegate.removeAllCookie();
        }
    }

    @Override
    public void removeAllCookies(@Nullable ValueCallback<Boolean> valueCallback) {
        if (delegate != null) {
            delegate.removeAllCookies(valueCallback);
        }
    }

    @Override
    public void removeAllCookiesForUrl(String s, @Nullable ValueCallback<Boolean> valueCallback) {
        if (delegate != null) {
            delegate.removeAllCookiesForUrl(s, valueCallback);
        }
    }

    @Override
    public void removeExpiredCookie() {
        if (delegate != null) {
            delegate.removeExpiredCookie();
        }
    }

    @Override
    public void removeSessionCookie() {
        if (delegate != null) {
            delegate.removeSessionCookie();
        }
    }

    @Override
    public void removeSessionCookies(@Nullable ValueCallback<Boolean> valueCallback) {
        if (delegate != null) {
            delegate.removeSessionCookies(valueCallback);
        }
    }

    @Override
    public void setAcceptCookie(boolean b) {
        if (delegate != null) {
            delegate.setAcceptCookie(b);
        }
    }

    @Override
    public void setAcceptThirdPartyCookies(WebView webView, boolean b) {
        if (delegate != null) {
            delegate.setAcceptThirdPartyCookies(webView, b);
        }
    }

    @Override
    public void setCookie(String s, String s1) {
        if (delegate != null) {
            delegate.setCookie(s, s1);
        }
    }

    @Override
    public void setCookie(String s, String s1, @Nullable ValueCallback<Boolean> valueCallback) {
        if (delegate != null) {
            delegate.setCookie(s, s1, valueCallback);
        }
    }

    /**
     * A failed load leaves implClass null, so each later call tries loading again instead of
     * caching the failure. The error is logged only when ObSdkConfig.isDebug() is true.
     */
    private static Class<?> loadImplClass() {
        if (implClass == null) {
            synchronized (CookieManagerProxy.class) {
                if (implClass == null) {
                    try {
                        implClass = ClassLoaderHelper.loadClass("com.heytap.webview.external.proxy.CookieManagerProxyImpl");
                    } catch (Exception e) {
                        if (ObSdkConfig.isDebug()) {
                            SdkLogger.e("CookieManagerProxy", "sdk proxy error", e);
                        }
                    }
                }
            }
        }
        return implClass;
    }

    /**
     * Returns null when the class could not be loaded, and in that case the lookup is tried again
     * on the next call.
     */
    private static Method getCreateNewInstanceMethod() {
        if (createNewInstanceMethod == null) {
            synchronized (CookieManagerProxy.class) {
                if (createNewInstanceMethod == null) {
                    Class<?> implClass = loadImplClass();
                    if (implClass != null) {
                        createNewInstanceMethod = ReflectUtils.getMethod(implClass, "createNewInstance");
                    }
                }
            }
        }
        return createNewInstanceMethod;
    }

    /**
     * Construction, and with it the reflective creation of the delegate, happens once, on the
     * first getInstance call, guarded by JVM class initialization.
     */
    private static class InstaceHolder {
        static CookieManagerProxy instance = new CookieManagerProxy();
    }

    public static CookieManagerProxy getInstance() {
        return InstaceHolder.instance;
    }

    private static Method getSetAcceptFileSchemeCookiesMethod() {
        if (setAcceptFileSchemeCookiesMethod == null) {
            synchronized (CookieManagerProxy.class) {
                if (setAcceptFileSchemeCookiesMethod == null) {
                    Class<?> implClass = loadImplClass();
                    if (implClass != null) {
                        setAcceptFileSchemeCookiesMethod = ReflectUtils.getMethod(implClass, "setAcceptFileSchemeCookies", boolean.class);
                    }
                }
            }
        }
        return setAcceptFileSchemeCookiesMethod;
    }

    /**
     * Static and independent of the singleton delegate: it calls the implementation's static
     * setAcceptFileSchemeCookies(boolean) directly. The class lock is held for the whole call and
     * is reentrant, so the nested synchronized blocks in the lookups do not deadlock. The call is
     * skipped when the class is missing.
     */
    public static void setAcceptFileSchemeCookies(boolean accept) {
        synchronized (CookieManagerProxy.class) {
            Class<?> implClass = loadImplClass();
            if (implClass != null) {
                ProxyUtils.invokeStaticMethod("CookieManagerProxy", getSetAcceptFileSchemeCookiesMethod(), accept);
            }
        }
    }
}
