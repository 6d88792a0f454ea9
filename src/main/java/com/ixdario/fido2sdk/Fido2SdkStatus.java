/*
 * Lists the SDK's result statuses, each pairing a numeric code with a message template; templates
 * containing %1$s take one argument through getMessage(Object...).
 */
package com.ixdario.fido2sdk;

public enum Fido2SdkStatus {
    SDK_ERROR(500, "fido2sdk run error:%1$s"),
    NO_SUPPORT(501, "not supported, from %1$s"),
    TIMEOUT(502, "time out"),
    USER_CANCEL(503, "user cancel"),

    ERROR_REQUEST_CONVERT(505, "convert Fido2Request error:%1$s"),
    ERROR_REQUEST_PARAMETER(506, "request parameter error:%1$s"),
    ERROR_RESPONSE_FIDO2(507, "fido2 response error:%1$s"),
    ERROR_RESPONSE_PARSE(508, "fido2 response parse error:%1$s"),
    REPEAT_REGISTRATION(509, "Already registered, please do not register again."),
    NOT_REGISTERED(510, "Not yet registered, please register first.");

    private final int code;
    private final String message;

    Fido2SdkStatus(int coude_, String message_) {
        this.code = coude_;
        this.message = message_;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Applies String.format, so ERROR_REQUEST_PARAMETER.getMessage("Options Unknown") gives
     * "request parameter error:Options Unknown". Extra arguments are ignored, and a missing one
     * throws MissingFormatArgumentException.
     */
    public String getMessage(Object... args) {
        return String.format(this.message, args);
    }
}
