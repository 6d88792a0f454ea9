package com.oppo.im.ttverify;

/**
 * What a sensitive workbench app does once the user is verified (jumpToUrl), or when the
 * verification is given up (finish).
 */
public interface IWorkInterface {
    void jumpToUrl();

    void finish();
}
