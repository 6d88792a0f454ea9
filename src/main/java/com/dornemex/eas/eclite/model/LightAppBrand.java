package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A brand of the app store: a group of apps of one maker, with its logo, banner and note.
 */
public class LightAppBrand implements Serializable {
    private static final long serialVersionUID = 1L;

    public String brandId;
    public String brandName;
    public String logoPath;
    public String bannerPath;
    public String note;
    /** How the brand opens: 0 or 1 (the default). */
    public int underlineType;
}
