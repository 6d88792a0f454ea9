package io.adaptivecards.renderer;

/**
 * Stand-in for the card library's RenderArgs (io.adaptivecards.renderer): what a renderer is told about
 * the container it renders into; here only the container style ("default").
 * Not the served adaptivecards-android 1.2.8: its object model is native, for devices only.
 */
public class RenderArgs {

    private final String containerStyle;

    public RenderArgs(String containerStyle) {
        this.containerStyle = containerStyle;
    }

    public String getContainerStyle() {
        return containerStyle;
    }
}
