package com.galvonex.networksdk.network;

import androidx.annotation.NonNull;

import com.galvonex.networksdk.NetWorkManager;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the app's idea of the server's clock: from the Date header of each response, the
 * difference between the server's time and the device's goes to NetWorkManager, whose
 * getServerTime() then follows the server.
 */
public class ClockInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long sent = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        Date serverDate = response.headers().getDate("Date");
        if (serverDate != null) {
            long received = System.currentTimeMillis();
            // the server stamped its answer somewhere between sending and receiving
            long local = sent + (received - sent) / 2;
            NetWorkManager.getInstance().setServerTimeOffset(serverDate.getTime() - local);
        }
        return response;
    }
}
