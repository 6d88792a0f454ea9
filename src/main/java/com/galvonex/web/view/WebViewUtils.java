/*
 * Final class that currently holds no fields, constructors or methods.
 */
package com.galvonex.web.view;

public final class WebViewUtils {

}
