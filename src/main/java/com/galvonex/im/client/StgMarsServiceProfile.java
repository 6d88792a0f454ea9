/*
 * Release profile with only the channel changed; every other value is inherited.
 */
package com.galvonex.im.client;

public class StgMarsServiceProfile extends ReleaseMarsServiceProfile {

    @Override
    public String getChannel() {
        return "im-gateway-staging.example";
    }
}
