package com.galvonex.ecosystem.ui.main;

/**
 * One level of the navigation bar: its shown name and the back stack tag of its fragment.
 */
public class EcoNavigationData {
    private String name;
    private String tag;

    public EcoNavigationData(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
