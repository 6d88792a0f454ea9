package com.dornemex.eas.eclite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the app center: the apps it shows.
 */
public class AppcenterModel {
    public List<PortalModel> apps = new ArrayList<>();
}
