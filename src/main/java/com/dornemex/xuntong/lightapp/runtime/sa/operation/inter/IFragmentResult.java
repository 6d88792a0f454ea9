package com.dornemex.xuntong.lightapp.runtime.sa.operation.inter;

/**
 * Supplied by a page host that shows pages in fragments: the result of the page opened next comes
 * back to the current page as an activity result with this request code.
 */
public interface IFragmentResult {
    void setRequestCode(int requestCode);
}
