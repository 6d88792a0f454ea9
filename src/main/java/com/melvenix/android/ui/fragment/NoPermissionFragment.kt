/*
 * Inflates frag_no_permission through data binding, sets a NoPermissionModel built from this
 * fragment as its model, and returns the binding's root view.
 */
package com.melvenix.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.viewmodel.NoPermissionModel
import com.melvenix.client.databinding.FragNoPermissionBinding
import com.ocrm.im.R

class NoPermissionFragment : KDBaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves it to the fragment framework to attach the view to the container.
        val binding = DataBindingUtil.inflate<FragNoPermissionBinding>(inflater,R.layout.frag_no_permission,container,false)
        binding.model = NoPermissionModel(this)
        return binding.root
    }
}
