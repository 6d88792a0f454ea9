/*
 * Closes the stored dialog whenever the listened view is clicked.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Dialog;
import android.view.View;

class DialogFactoryDelegate$11 implements View.OnClickListener
{
  /**
   * Must be set before the first click.
   */
  Dialog dialog;

  @Override
  public void onClick(View paramAnonymousView)
  {
    this.dialog.dismiss();
  }
}
