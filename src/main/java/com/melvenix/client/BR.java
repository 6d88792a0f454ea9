package com.melvenix.client;

/**
 * Ids of this module's data-binding variables, in the order of DataBinderMapperImpl's
 * InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int chatContentTranslateBean = 1;

  public static final int contentTranslateStr = 2;

  public static final int dataModel = 3;

  public static final int isSelected = 4;

  public static final int language = 5;

  public static final int listener = 6;

  public static final int myHandles = 7;

  public static final int progress = 8;

  public static final int switchAutoTranslate = 9;

  public static final int switchSendMessageSettings = 10;

  public static final int themeName = 11;

  public static final int translateSettingBean = 12;

  public static final int visible = 13;

  public static final int model = 14;
}
