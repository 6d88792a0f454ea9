package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The parameters of a page's "share text at the top" call, handed on to the page host as they
 * came.
 */
public class TopTextShareData implements IProguardKeeper {
}
