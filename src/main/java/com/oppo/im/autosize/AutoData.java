package com.oppo.im.autosize;

/**
 * The sizes that pad adaptation works from: the UI design's width and height and the multiple
 * they are drawn at. Width and height count as set once given; ignore leaves the page unadapted.
 */
public class AutoData {
    private int widthNum;
    private int heightNum;
    private int multiple;
    private boolean width;
    private boolean height;
    private boolean ignore;

    public int getWidthNum() {
        return widthNum;
    }

    public void setWidthNum(int widthNum) {
        this.widthNum = widthNum;
    }

    public int getHeightNum() {
        return heightNum;
    }

    public void setHeightNum(int heightNum) {
        this.heightNum = heightNum;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public boolean isWidth() {
        return width;
    }

    public void setWidth(boolean width) {
        this.width = width;
    }

    public boolean isHeight() {
        return height;
    }

    public void setHeight(boolean height) {
        this.height = height;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
}
