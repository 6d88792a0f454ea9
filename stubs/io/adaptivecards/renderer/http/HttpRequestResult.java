package io.adaptivecards.renderer.http;

/**
 * Stand-in for the card library's HttpRequestResult (io.adaptivecards.renderer.http): the result of a
 * load: the loaded object, or the exception that stopped it.
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class HttpRequestResult<T> {

    private final T result;
    private final Exception exception;

    public HttpRequestResult(T result) {
        this.result = result;
        this.exception = null;
    }

    public HttpRequestResult(Exception exception) {
        this.result = null;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
