package com.melvenix.android.base;

/**
 * Base of the activities that do not host fragments of their own (KDBaseActivity). It shares
 * everything with {@link BaseFragmentActivity}: the disposables ended with the page, permission
 * requests, the language and the screen orientation handling.
 */
public class BaseActivity extends BaseFragmentActivity {
}
