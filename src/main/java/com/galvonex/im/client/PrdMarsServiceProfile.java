/*
 * Release profile with only the channel changed; every other value is inherited.
 */
package com.galvonex.im.client;

public class PrdMarsServiceProfile extends ReleaseMarsServiceProfile {

    @Override
    public String getChannel() {
        return "im-gateway.example";
    }

}
