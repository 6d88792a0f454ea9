/*
 * Writes the request's Boolean map into the view model's result LiveData on success and writes
 * null on failure, so observers read null as an error.
 */
package com.galvonex.pconline;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

class PcOnlineViewModel$2 extends Response.Listener<Map<String, Boolean>> {
    PcOnlineViewModel viewModel;

    @Override
    protected void onSuccess(Map<String, Boolean> result) {
        viewModel.getResultLiveData().setValue(result);
    }

    @Override
    protected void onFail(NetworkException exception) {
        viewModel.getResultLiveData().setValue(null);
    }
}
