/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Parameters of a detection run. */
public class y2 {
    public h2 a;
    public String h;
}
