package com.oppo.im.autosize;

/**
 * An activity that adapts to pads with sizes of its own instead of the shared
 * {@link AutoLayout} ones.
 */
public interface IAutoLayout {
    /**
     * The sizes for this activity; null leaves it unadapted.
     */
    AutoData custom();
}
