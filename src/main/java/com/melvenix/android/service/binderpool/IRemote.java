package com.melvenix.android.service.binderpool;

import android.os.IInterface;

/**
 * A binder that the BinderPool hands out under a code; T is the interface callers use.
 */
public interface IRemote<T extends IInterface> {
}
