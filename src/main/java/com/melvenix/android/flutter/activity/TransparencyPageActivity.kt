package com.melvenix.android.flutter.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.idlefish.flutterboost.containers.FlutterBoostActivity

/**
 * The container of the Flutter routes that are not opaque (pop-ups, sheets): the page under it
 * stays visible through the parts that Flutter leaves clear.
 */
class TransparencyPageActivity : FlutterBoostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.statusBarColor = Color.TRANSPARENT
    }
}
