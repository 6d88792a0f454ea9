/*
 * Person-detail comparison callback that is bound to the fragment that creates it.
 */
package com.melvenix.android.ui.fragment;

import com.galvonex.im.group.PersonLoaderThread;

class NewMsgFragment$45
  implements PersonLoaderThread.ComparePersonDetail
{
  final NewMsgFragment fragment;

  NewMsgFragment$45(NewMsgFragment fragment)
  {
    this.fragment = fragment;
  }
}
