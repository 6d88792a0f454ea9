package com.melvenix.android.data.entity;

import java.util.List;

/**
 * assets/default_emoji/epkgs.json: the bundled emoticon packages.
 */
public class EmoticonPkgs {

    public List<EmoticonPkg> epkgs;
}
