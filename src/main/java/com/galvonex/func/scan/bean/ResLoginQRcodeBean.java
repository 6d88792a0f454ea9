package com.galvonex.func.scan.bean;

/**
 * Reply of the QR code login endpoints: code 0 is success, msg the server's text. Filled by
 * fastjson through the setters.
 */
public class ResLoginQRcodeBean {
    private int code;
    private String msg;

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
}
