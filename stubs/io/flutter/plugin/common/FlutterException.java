// Stand-in for the Flutter embedding's io.flutter.plugin.common.FlutterException (the engine is not served).
package io.flutter.plugin.common;

/** An error envelope decoded from a reply: code, message and details. */
public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
