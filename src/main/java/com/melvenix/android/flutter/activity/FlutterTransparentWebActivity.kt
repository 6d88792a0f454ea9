package com.melvenix.android.flutter.activity

/**
 * 透明 FlutterWebActivity
 */
class FlutterTransparentWebActivity: FlutterWebActivity() {
}
