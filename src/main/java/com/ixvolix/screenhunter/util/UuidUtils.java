package com.ixvolix.screenhunter.util;

import java.util.regex.Pattern;

/**
 * Checks the text form of a UUID (8-4-4-4-12 hexadecimal digits).
 */
public class UuidUtils {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    public static boolean isValidUuid(String uuid) {
        return uuid != null && UUID_PATTERN.matcher(uuid).matches();
    }
}
