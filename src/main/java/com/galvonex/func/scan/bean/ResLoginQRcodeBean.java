package com.galvonex.func.scan.bean;

/**
 * Reply of the QR code login endpoints: code 0 is success, msg the server's text, data the
 * payload (the preview address for the online file preview). Filled by
 * fastjson through the setters.
 */
public class ResLoginQRcodeBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
