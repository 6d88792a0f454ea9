/*
 * A single switch a page uses to turn screenshot listening on or off.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IRecordScreenShotsInfo {

    /**
     * js调用 是否监听截屏
     */
    void setRecordScreenShots(boolean isRecordScreenShots);
}
