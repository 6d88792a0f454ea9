package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

/**
 * Supplied by the page host: shows the text the page shares at the top of the page.
 */
public interface ITextShare {
    void shareText(TopTextShareData data);
}
