package com.galvonex.config

/**
 * Holds the feature ids listed, comma separated, in the `disableFeatures` config.
 */
object FeatureConfigsDisableHelper {

    /**
     * Read once on first access, so later config changes are not seen.
     */
    private val disableFeatures by lazy {
        FeatureConfigsManager.getInstance()
            .getString("disableFeatures", "")
            .run {
                if(this.isNullOrBlank()){
                    mutableSetOf<String>()
                }else{
                    // Entries are not trimmed: "a, b" gives "a" and " b".
                    this.split(",").toSet()
                }
            }
    }

}
