package com.dornemex.eas.eclite.support.net;

import com.galvonex.config.EnvConfig;

/**
 * A request of the open server, which needs the client's appkey and signature. They travel as
 * extra parameters (headers), apart from the business parameters. The body is the JSON body
 * (mode 2) unless the subclass sets another mode; by default there are no query parameters.
 */
public abstract class RequsetWithAppkeyAndSignature extends Request {

    private static final String APP_KEY = "eHVudG9uZw";

    public RequsetWithAppkeyAndSignature() {
        super();
    }

    @Override
    public boolean isSpecialMode() {
        return mode == 1 || super.isSpecialMode();
    }

    @Override
    public Pair[] getParams() {
        return Pair.EMPTY;
    }

    @Override
    public Pair[] getExtraParams() {
        return Pair.of("appkey", APP_KEY).add("signature", EnvConfig.getHeaderSignature2()).toArray();
    }
}
