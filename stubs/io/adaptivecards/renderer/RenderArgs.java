package io.adaptivecards.renderer;

/**
 * Stand-in for the card library's RenderArgs (io.adaptivecards.renderer): what a renderer is told about
 * the container it renders into; here only the container style ("default").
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
