package com.melvenix.android.bizservice;

/**
 * A service of the app's business layer, obtained from {@link BizServiceFactory}.
 */
public interface IService {
}
