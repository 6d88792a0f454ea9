/*
 * Maps wifi fence status ints to readable names, for logs or messages.
 */
package com.oplus.ocs.location.enhance;

import com.oplus.ocs.base.common.constant.CommonStatusCodes;

public final class WifiFenceStatusCodes extends CommonStatusCodes {
    public static String getStatusName(int status) {
        switch (status) {
            case 1000:
                return "WIFIFENCE_NOT_AVAILABLE";
            case 1001:
                return "WIFIFENCE_TOO_MANY_WIFIFENCES";
            case 1002:
                return "WIFIFENCE_TOO_MANY_PENDING_INTENTS";
            case 1004:
                return "WIFIFENCE_INSUFFICIENT_LOCATION_PERMISSION";
            case 1005:
                return "WIFIFENCE_REQUEST_TOO_FREQUENT";
            case 1007:
                return "WIFIFENCE_NO_ACCESS";
            // 1003, 1006 and any other code not listed above all end here.
            default:
                return "WIFIFENCE_STATUS_UNKNOW";
        }
    }
}
