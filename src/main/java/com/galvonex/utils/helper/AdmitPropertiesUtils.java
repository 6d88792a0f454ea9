/*
 * Reads on/off flags for individual fields from a map keyed by field name, with one static
 * accessor per field; a missing key counts as off, and otherwise the stored Boolean is returned.
 */
package com.galvonex.utils.helper;

import java.util.Map;

public class AdmitPropertiesUtils {
    /**
     * The containsKey check comes before get, so a missing key gives false instead of unboxing
     * null. A key that is present but mapped to null still unboxes and throws
     * NullPointerException, so stored values must be non-null, and the map itself must not be
     * null.
     */
    public static boolean isBirthday(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("birthday")) {
            return false;
        }
        return processAllowFieldMap.get("birthday");
    }

    public static boolean isGender(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("gender")) {
            return false;
        }
        return processAllowFieldMap.get("gender");
    }

    public static boolean isHireDate(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("hireDate")) {
            return false;
        }
        return processAllowFieldMap.get("hireDate");
    }

    public static boolean isIdentityId(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("identityId")) {
            return false;
        }
        return processAllowFieldMap.get("identityId");
    }

    public static boolean isJobTitle(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("jobTitle")) {
            return false;
        }
        return processAllowFieldMap.get("jobTitle");
    }

    public static boolean isName(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("name")) {
            return false;
        }
        return processAllowFieldMap.get("name");
    }

    /**
     * Same pattern as the accessors above: for example, a map of {"positiveDate": true} gives
     * true, and an empty map gives false.
     */
    public static boolean isPositiveDate(Map<String, Boolean> processAllowFieldMap) {
        if (!processAllowFieldMap.containsKey("positiveDate")) {
            return false;
        }
        return processAllowFieldMap.get("positiveDate");
    }
}
