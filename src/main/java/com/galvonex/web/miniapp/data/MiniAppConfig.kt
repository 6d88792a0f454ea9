/*
 * Holds a mini app's configuration: its identity, logo, window styling, entry page and a
 * string-to-string map of location rules. Every field is mutable and nullable except
 * isEnablePullDownRefresh, which defaults to false. Each of the three classes implements
 * IProguardKeeper and has a toString that lists all of its fields.
 */
package com.galvonex.web.miniapp.data

import com.galvonex.request.IProguardKeeper

class MiniAppConfig : IProguardKeeper {

    var appId: String? = null
    var appName: String? = null
    var logo: String? = null
    var window: Window? = null
    var entries: Entries? = null
    var locationRules: Map<String, String>? = null

    /**
     * Styling values are kept as raw strings, and their format is not checked here.
     */
    class Window : IProguardKeeper {

        var navigationBarBackgroundColor: String? = null
        var navigationBarTextStyle: String? = null
        var navigationStyle: String? = null
        var backgroundColor: String? = null
        var backgroundTextStyle: String? = null
        var isEnablePullDownRefresh: Boolean = false

        override fun toString(): String {
            return "Window(navigationBarBackgroundColor=$navigationBarBackgroundColor, " +
                    "navigationBarTextStyle=$navigationBarTextStyle, " +
                    "navigationStyle=$navigationStyle, " +
                    "backgroundColor=$backgroundColor, " +
                    "backgroundTextStyle=$backgroundTextStyle, " +
                    "isEnablePullDownRefresh=$isEnablePullDownRefresh)"
        }
    }

    class Entries : IProguardKeeper {

        /**
         * The mobile entry is kept as an unparsed string.
         */
        var mobile: String? = null

        override fun toString(): String {
            return "Entries(mobile=$mobile)"
        }
    }

    override fun toString(): String {
        return "MiniAppConfig(appId=$appId, " +
                "appName=$appName, " +
                "logo=$logo, " +
                "window=$window, " +
                "entries=$entries, " +
                "locationRules=$locationRules)"
    }
}
