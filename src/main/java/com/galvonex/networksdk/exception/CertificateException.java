package com.galvonex.networksdk.exception;

/**
 * The server's certificate was refused. WrapperException sets the code: 1011 for an expired
 * certificate, 1010 for any other certificate failure.
 */
public class CertificateException extends NetworkException {

    private int errorCode = 1010;

    public CertificateException(Throwable root) {
        super(root);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
