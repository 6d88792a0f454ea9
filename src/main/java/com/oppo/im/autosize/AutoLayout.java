/*
 * Holds one shared AutoData that callers configure with chained calls such as
 * init().width(..).height(..).multiple(..). The instance and its data are global, so any change
 * affects every activity that does not supply its own settings.
 */
package com.oppo.im.autosize;

public class AutoLayout {
	 
    private static final AutoLayout ourInstance = new AutoLayout();
    private final AutoData autoData = new AutoData();

    public static AutoLayout init() {
        return ourInstance;
    }
    public AutoData getAutoData() {
        return autoData;
    }
    
    private AutoLayout() {
    }
 
    public AutoLayout width(int widthNum) {
        autoData.setWidthNum(widthNum);
        autoData.setWidth(true);
        return this;
    }
 
    public AutoLayout height(int heightNum) {
        autoData.setHeightNum(heightNum);
        autoData.setHeight(true);
        return this;
    }
 
    public AutoLayout multiple(int multiple) {
    	autoData.setMultiple(multiple);
        return this;
    }

    public AutoLayout ignore() {
        autoData.setIgnore(true);
        return this;
    }
}
