/*
 * An empty interface holding an empty nested Set interface.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface IWebViewStateChange {

    interface Set {

    }
}
