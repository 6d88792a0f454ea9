/*
 * Turns the fence-specific status codes into readable names for logs and messages, adding to the
 * shared code set of the parent class.
 */
package com.oplus.ocs.location.enhance;

import com.oplus.ocs.base.common.constant.CommonStatusCodes;

public final class CellFenceStatusCodes extends CommonStatusCodes {
    public static String toStatusName(int statusCode) {
        // Any code without a case, including 1003 and all negative values, falls through to the
        // unknown name.
        switch (statusCode) {
            case 1000:
                return "CELLFENCE_NOT_AVAILABLE";
            case 1001:
                return "CELLFENCE_TOO_MANY_CELLFENCES";
            case 1002:
                return "CELLFENCE_TOO_MANY_PENDING_INTENTS";
            case 1004:
                return "CELLFENCE_INSUFFICIENT_LOCATION_PERMISSION";
            case 1005:
                return "CELLFENCE_REQUEST_TOO_FREQUENT";
            case 1006:
                return "CELLFENCE_NO_SERVING_CELL_INFOS";
            case 1007:
                return "CELLFENCE_NO_ACCESS";
            default:
                return "CELLFENCE_STATUS_UNKNOW";
        }
    }
}
