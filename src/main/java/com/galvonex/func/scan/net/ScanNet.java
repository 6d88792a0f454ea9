/*
 * Wraps a URL and a response class in a CommonRequest with no parameters and returns NetManager's
 * observable for that request.
 */
package com.galvonex.func.scan.net;

import com.oppo.im.net.CommonRequest;
import com.galvonex.networksdk.network.NetManager;

import io.reactivex.Observable;

public class ScanNet {

    public static <T> Observable sendPostRequest(String url, Class<T> clazz) {
        return NetManager.getInstance().observe(new CommonRequest<>(url, null).setParam(null).setTypeClass(clazz));
    }
}
