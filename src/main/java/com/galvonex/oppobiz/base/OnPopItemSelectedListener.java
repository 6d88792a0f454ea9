package com.galvonex.oppobiz.base;

import com.galvonex.oppobiz.data.PopMenuItemBean;

/**
 * Told which item of the home pop-up menu was tapped.
 */
public interface OnPopItemSelectedListener {
    void onItemSelected(PopMenuItemBean bean);
}
