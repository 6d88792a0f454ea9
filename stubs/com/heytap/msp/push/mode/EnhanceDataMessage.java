// Stand-in for HeyTap MSP push's com.heytap.msp.push.mode.EnhanceDataMessage (the push SDK is not served).
package com.heytap.msp.push.mode;

public class EnhanceDataMessage extends DataMessage {
}
