/*
 * Reads card layout and text styling out of form-field JSON and turns it into BpmCardField values
 * for the card view holders. Most parsers look up a dotted path under fdAttribute.config with
 * resolvePath, cast the result, and on a missing value, wrong type or exception return a default
 * rather than throw. Color strings in "#RGB", "#RRGGBB", "#AARRGGBB" or "rgba(...)" form all go
 * through toHexColor, which parseTextStyle and parseColor share.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import android.graphics.Color
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.logsdk.YZJLog
import org.json.JSONObject

object StyleParser {

    /**
     * Returns null when cardMarginSet or its marginList is absent; each side missing from
     * marginList becomes 0, so a partial list still gives a full set.
     */
    fun parseCardMarginSet(controlProps: JSONObject): BpmCardField.CardMarginSet? {
        val cardMarginSetObj = controlProps.optJSONObject("cardMarginSet") ?: return null
        val marginListObj = cardMarginSetObj.optJSONObject("marginList") ?: return null
        return BpmCardField.CardMarginSet(
            marginTop = marginListObj.optInt("top", 0),
            marginLeft = marginListObj.optInt("left", 0),
            marginRight = marginListObj.optInt("right", 0),
            marginBottom = marginListObj.optInt("bottom", 0),
            paddingTop = marginListObj.optInt("paddingTop", 0),
            paddingLeft = marginListObj.optInt("paddingLeft", 0),
            paddingRight = marginListObj.optInt("paddingRight", 0),
            paddingBottom = marginListObj.optInt("paddingBottom", 0)
        )
    }

    fun parseEditTextStyle(fdType: String, viewModel: JSONObject?): BpmCardField.TextStyle {
        return try {
            // The three locations are tried in order and the first that resolves to a JSONObject
            // wins, so a mobile-specific controlValueStyle overrides the generic one; when none
            // matches, a default TextStyle is returned.
            val cvsObj = resolvePath(viewModel, "fdAttribute.config.controlProps.mobile.controlValueStyle") as? JSONObject
                ?: resolvePath(viewModel, "fdAttribute.config.controlProps.controlValueStyle") as? JSONObject
                ?: resolvePath(viewModel, "fdAttribute.config.labelProps.mobile.controlValueStyle") as? JSONObject
            cvsObj?.let { parseTextStyle(it) } ?: BpmCardField.TextStyle()
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing editTextStyle: ${e.message}")
            BpmCardField.TextStyle()
        }
    }

    /**
     * Normalizes to "#AARRGGBB"; any unrecognized form or parsing failure gives the fallback
     * "#D9000D1F".
     */
    fun toHexColor(rgbaStr: String): String {
        return try {
            val str = rgbaStr.trim { it <= ' ' }
            when {
                str.startsWith("#") -> {
                    when (str.length) {
                        // Each digit is doubled and full alpha added, e.g. "#abc" becomes
                        // "#FFAABBCC".
                        4 -> "#FF${str[1]}${str[1]}${str[2]}${str[2]}${str[3]}${str[3]}".uppercase() // #RGB -> #FFRRGGBB
                        7 -> "#FF${str.substring(1)}".uppercase() // #RRGGBB -> #FFRRGGBB
                        // Passed through uppercased with no check that the characters are hex
                        // digits.
                        9 -> str.uppercase() // #AARRGGBB -> #AARRGGBB
                        else -> "#D9000D1F"
                    }
                }
                str.startsWith("rgba(") -> {
                    val cleanStr = str.replace("rgba(", "").replace(")", "").trim { it <= ' ' }
                    // dropLastWhile discards trailing empty pieces, so "rgba(1,2,3,0.5,)" still
                    // yields four parts.
                    val parts = cleanStr.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (parts.size == 4) {
                        val r = parts[0].trim { it <= ' ' }.toInt()
                        val g = parts[1].trim { it <= ' ' }.toInt()
                        val b = parts[2].trim { it <= ' ' }.toInt()
                        // Alpha arrives as a fraction and is scaled to 0..255, e.g. "rgba(255, 0,
                        // 0, 0.5)" gives round(127.5) = 128 and the result "#80FF0000"; a
                        // non-numeric part throws and falls to the catch.
                        val a = Math.round(parts[3].trim { it <= ' ' }.toFloat() * 255)
                        // #AARRGGBB
                        String.format("#%02X%02X%02X%02X", a, r, g, b)
                    } else {
                        "#D9000D1F"
                    }
                }
                else -> "#D9000D1F"
            }
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing color from rgba: ${e.message}")
            "#D9000D1F"
        }
    }

    fun parseColor(rgbaStr: String): Int {
        val hex = toHexColor(rgbaStr)
        return try {
            // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as
            // a 9-character value with non-hex characters; that case becomes TRANSPARENT.
            Color.parseColor(hex)
        } catch (e: Exception) {
            Color.TRANSPARENT
        }
    }

    /**
     * labelProps.displayLabel is preferred and controlProps.displayLabel is the fallback; null or
     * empty values are skipped, and null is returned when neither is usable.
     */
    fun parseDisplayLabel(viewModel: JSONObject?, contentJson: JSONObject?): String? {
        return try {
            val labelStr = resolvePath(viewModel, "fdAttribute.config.labelProps.displayLabel") as? String
            if (!labelStr.isNullOrEmpty()) {
                return resolveI18nLabel(labelStr, contentJson)
            }
            // fallback to fdAttribute.config.controlProps.displayLabel
            val controlPropsLabel = resolvePath(viewModel, "fdAttribute.config.controlProps.displayLabel") as? String
            if (!controlPropsLabel.isNullOrEmpty()) {
                return resolveI18nLabel(controlPropsLabel, contentJson)
            }
            null
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing displayLabel: ${e.message}")
            null
        }
    }

    /**
     * Returns an empty string rather than null when no placeholder is set.
     */
    fun parsePlaceholder(viewModel: JSONObject?, contentJson: JSONObject?): String {
        return try {
            val placeholderStr = resolvePath(viewModel, "fdAttribute.config.controlProps.placeholder") as? String
            if (!placeholderStr.isNullOrEmpty()) {
                resolveI18nLabel(placeholderStr, contentJson)
            } else {
                ""
            }
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing placeholder: ${e.message}")
            ""
        }
    }

    /**
     * Only a JSON boolean counts; a string such as "true" fails the cast and yields false.
     */
    fun parseHiddenLabel(viewModel: JSONObject?): Boolean {
        return try {
            (resolvePath(viewModel, "fdAttribute.config.labelProps.hiddenLabel") as? Boolean) ?: false
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing hiddenLabel: ${e.message}")
            false
        }
    }

    fun parseLabelStyle(viewModel: JSONObject?): BpmCardField.TextStyle {
        return try {
            val labelStyleObj = resolvePath(viewModel, "fdAttribute.config.labelProps.mobile.labelStyle") as? JSONObject
            labelStyleObj?.let { parseTextStyle(it) } ?: BpmCardField.TextStyle()
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing labelStyle: ${e.message}")
            BpmCardField.TextStyle()
        }
    }

    /**
     * Returns the string at labelProps.mobile.layout, or an empty string when it is absent or not
     * a string.
     */
    fun parseLayout(viewModel: JSONObject?, contentJson: JSONObject?): String {
        return try {
            val path = resolvePath(viewModel, "fdAttribute.config.labelProps.mobile.layout")
            path as? String ?: ""
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing fdLayout: ${e.message}")
            ""
        }
    }

    /**
     * Every style field is overwritten from the JSON: a missing color goes through toHexColor as
     * the fallback, fontSize defaults to 14, and each flag is set only on an exact, case-sensitive
     * match, so a fontWeight of "700" or "Bold" stays not bold.
     */
    fun parseTextStyle(styleJson: JSONObject): BpmCardField.TextStyle {
        val style = BpmCardField.TextStyle()
        val colorStr = styleJson.optString("color", "#D9000D1F")
        style.fontColor = toHexColor(colorStr)
        style.fontSize = styleJson.optDouble("fontSize", 14.0).toFloat()
        style.isBold = "bold" == styleJson.optString("fontWeight", "")
        style.isItalic = "italic" == styleJson.optString("fontStyle", "")
        style.isUnderline = "underline" == styleJson.optString("textDecoration", "")
        return style
    }
}
