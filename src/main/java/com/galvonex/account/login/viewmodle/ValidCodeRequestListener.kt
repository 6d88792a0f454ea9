/*
 * A reusable listener for code-check replies: it writes into the validCodeResult holder of its
 * OppoPwdViewModel using the same success-flag and message mapping as validCodeByJobNo.
 */
package com.galvonex.account.login.viewmodle

import androidx.lifecycle.MutableLiveData
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response

class ValidCodeRequestListener : Response.Listener<BaseOppoResponse>() {
    /**
     * Must be assigned before either callback runs; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OppoPwdViewModel

    override fun onSuccess(result: BaseOppoResponse) {
        val data: MutableLiveData<ViewModelResultBean> = viewModel.getValidCodeResult()
        data.value =
            ViewModelResultBean(
                result.responseBody != null && result.responseBody.success,
                result.responseBody?.message
            )
    }

    override fun onFail(e: NetworkException?) {
        val data: MutableLiveData<ViewModelResultBean> = viewModel.getValidCodeResult()
        data.value =
            ViewModelResultBean(false, e?.errorMessage)
    }
}
