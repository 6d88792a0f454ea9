/*
 * Holds an empty response type for the photo selection call.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams;

public class SelectPhotosParams {

    public static class ResponseParams {
    }

}
