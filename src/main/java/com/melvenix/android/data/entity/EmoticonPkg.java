package com.melvenix.android.data.entity;

/**
 * A bundled emoticon package, as listed in assets/default_emoji/epkgs.json: its folder name, the
 * name of its config file and its tab icon (without extension until resolved). Packages sort by
 * folder name.
 */
public class EmoticonPkg implements Comparable<EmoticonPkg> {

    public String name;
    public String config;
    public String icon;

    @Override
    public int compareTo(EmoticonPkg other) {
        String a = name == null ? "" : name;
        String b = other == null || other.name == null ? "" : other.name;
        return a.compareTo(b);
    }
}
