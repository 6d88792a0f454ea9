/*
 * Keeps OppoJobLoginFragment's behaviour but replaces its view: onCreateView inflates
 * wms_login_layout through data binding, without attaching it to the container, and returns the
 * binding's root.
 */
package com.galvonex.account.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.ocrm.im.R

class WmsLoginFragment: OppoJobLoginFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.wms_login_layout, container, false)
        return inflate.root
    }

}
