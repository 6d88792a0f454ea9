/*
 * Runnable that makes the held view measure, lay out and redraw again.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

class NewMsgFragment$24
  implements Runnable
{
  View view;

  @Override
  public void run()
  {
    this.view.requestLayout();
    this.view.invalidate();
  }
}
