/* Stand-in for the Tencent Cloud AI SDK's shaded Okio (com.tencent.cloud.ai.network.okio): the types its Sink and Source name. */
package com.tencent.cloud.ai.network.okio;

/** A deadline; none by default. */
public class Timeout {
    public static final Timeout NONE = new Timeout();
}
