/*
 * Maps a caught exception to the SDK's NetworkException types by testing the exception itself, not
 * its causes. The tests run in a fixed order: connection, timeout, certificate, cancellation, and
 * finally a plain NetworkException.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.concurrent.CancellationException;

import okhttp3.internal.http2.StreamResetException;

class WrapperException {
    private Exception exception;

    public WrapperException(Exception e) {
        exception = e;
    }

    public NetworkException toNetworkException() {
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            return new ConnectionException(exception);
        }

        if (exception instanceof SocketTimeoutException) {
            return new TimeoutException(exception);
        }

        if (exception instanceof CertificateException) {
            com.galvonex.networksdk.exception.CertificateException certificateException = new com.galvonex.networksdk.exception.CertificateException(exception);
            // An expired certificate gets code 1011, and any other certificate problem gets 1010.
            if (exception instanceof CertificateExpiredException) {
                certificateException.setErrorCode(1011);
            } else {
                certificateException.setErrorCode(1010);
            }
            return certificateException;
        }

        // Cancellation is also recognised by message, so an IOException reading "Canceled", as a
        // cancelled OkHttp call fails with, lands here. Because the timeout test runs first, a
        // SocketTimeoutException never reaches this check.
        if (exception instanceof StreamResetException || exception instanceof CancellationException
                || (exception.getMessage() != null && exception.getMessage().contains("Canceled"))
                || (exception.getMessage() != null && exception.getMessage().contains("Socket closed"))) {
            return new CanceledException(exception);
        }

        return new NetworkException(exception);
    }
}
