/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Tips modes (named as MegLiveDetectPrivateConfig.TipsMode). */
public enum m2 {
    NORMAL, SIMPLE
}
