package com.galvonex.euterpelib;

import android.content.Context;

/**
 * Host hooks. isDebug sets LogUtil.debugEnabled and keeps recordings on disk.
 */
public interface IEuterpe extends IEuterpeLog {

    Context getAppContext();

    boolean isDebug();
}
