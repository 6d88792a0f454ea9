package com.alnedex.im.router.stdid;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The device's standard ids (DUID, OUID) where the system supports them; found through ARouter
 * ("/std/StdIDService").
 */
public interface IStdIDService extends IProvider {

    boolean isSupported();

    String getDUID();

    String getOUID();
}
