package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The text of a toast a page shows.
 */
public class ToastJsData {
    private String message;

    public String getMessage() {
        return message;
    }
}
