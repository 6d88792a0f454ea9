// Stand-in for HeyTap MSP push's com.heytap.msp.push.mode.CallkitDataMessage (the push SDK is not served).
package com.heytap.msp.push.mode;

public class CallkitDataMessage extends DataMessage {
}
