/*
 * Holds a version kept as text but read back as an int, and a list of Data entries.
 */
package com.galvonex.cloudcube.core;

import java.util.List;

public class CloudCubeBean {
    private String version = "";
    public List<Data> getData() {
        return data;
    }

    public int getVersion() {
        return Integer.parseInt(version);
    }

    private List<Data> data = null;

    public class Data {

    }
}
