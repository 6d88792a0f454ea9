/*
 * Base activity that hosts a single fragment, supplied by the subclass, in a fixed container
 * layout. It builds that fragment once on a fresh start, passes the intent extras to it as
 * arguments, and forwards activity results to it.
 */
package com.melvenix.android.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galvonex.core.foundation.R

abstract class SwipeBackFragmentActivity : SwipeBackActivity() {

    /**
     * Set only when onCreate builds a new fragment. onActivityResult forwards results only while
     * it is non-null.
     */
    protected var fragment: Fragment? = null

    /**
     * Called once per fresh start, never when state is being restored.
     */
    abstract fun createFragment(): Fragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (fragment != null) {
            fragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_act_fragment_container)

        // On recreation the fragment manager restores the old fragment, so no new one is built and
        // the field stays null.
        if (savedInstanceState == null) {
            val fragment = createFragment()
            this.fragment = fragment
            if (fragment != null) {
                fragment!!.arguments = intent.extras
            }
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.replace(R.id.swipe_fragment_container_layout, fragment).commit()
        }
    }
}
