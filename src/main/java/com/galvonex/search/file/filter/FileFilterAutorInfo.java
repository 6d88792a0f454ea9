package com.galvonex.search.file.filter;

/**
 * A sender to filter the file search by (the last people who sent files, from the server, plus
 * an "other" entry with id "other"); selected marks the chosen one.
 */
public class FileFilterAutorInfo {
    public String id;
    public String name;
    public String type;
    public boolean selected;
}
