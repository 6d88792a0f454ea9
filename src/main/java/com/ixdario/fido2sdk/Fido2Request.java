/*
 * Holds a FIDO2 request: the operation options plus an optional server data string. Registration
 * and Authentication are fluent builders that fill a creation or request options object and attach
 * it to the request in build(). The concrete type of the options later decides the operation.
 * Registration can also be built from a JSON string, which parseRequest turns into options through
 * a parser for that operation, keeping serverData alongside.
 */
package com.ixdario.fido2sdk;

import com.ixdario.fido2sdk.parameter.AttestationConveyancePreference;
import com.ixdario.fido2sdk.parameter.AuthenticatorSelection;
import com.ixdario.fido2sdk.parameter.PubKeyCredParams;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialCreationOptions;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialDeregOptions;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialDescriptor;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialRequestOptions;
import com.ixdario.fido2sdk.parameter.RequestOptions;
import com.ixdario.fido2sdk.parameter.Rp;
import com.ixdario.fido2sdk.parameter.User;
import com.ixdario.fido2sdk.utils.Checker;
import com.ixdario.fido2sdk.utils.ServerDataParse;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fido2Request {
    private Fido2Request() {
    }

    /**
     * Its concrete subclass selects the operation. It stays null unless build() or a parser has
     * set it.
     */
    protected RequestOptions options;
    protected String serverData;

    // 注册请求
    public static class Registration {
        Fido2Request request;
        PublicKeyCredentialCreationOptions options;

        public Registration() {
            request = new Fido2Request();
            options = new PublicKeyCredentialCreationOptions();
        }

        /**
         * Expects JSON shaped like {"options": {...}, "serverData": "..."}. The options object
         * must contain pubKeyCredParams, or a Fido2Exception is thrown before ServerDataParse is
         * called.
         */
        public Registration(String strRegistrationRequest) throws Fido2Exception {
            request = Fido2Request.parseRequest(strRegistrationRequest,
                    (jsonObject) -> {
                        if (!jsonObject.has("pubKeyCredParams")) {
                            throw new Fido2Exception("Registration parseServerData error,Does not exist pubKeyCredParams");
                        } else {
                            return ServerDataParse.parseCreationOptions(jsonObject);
                        }
                    }
            );
            // The parsed object is kept in options, so later with* calls change the parsed values
            // and build() writes the same object back into the request.
            options = (PublicKeyCredentialCreationOptions) request.options;
        }

        public Registration withAttestation(AttestationConveyancePreference attestation) {
            // options is null after parsing if the parser returned null. Each with* call then does
            // nothing but still returns this, so chaining continues.
            if (this.options != null) {
                this.options.setAttestation(attestation);
            }
            return this;
        }

        public Registration withAuthenticatorSelection(AuthenticatorSelection authenticatorSelection) {
            if (this.options != null) {
                this.options.setAuthenticatorSelection(authenticatorSelection);
            }
            return this;
        }

        public Registration withChallenge(byte[] challenge) {
            if (this.options != null) {
                this.options.setChallenge(challenge);
            }
            return this;
        }

        public Registration withExcludeList(List<PublicKeyCredentialDescriptor> excludeList) {
            if (this.options != null) {
                this.options.setExcludeList(excludeList);
            }
            return this;
        }

        public Registration withExtensions(Map<String, Object> extensions) {
            if (this.options != null) {
                this.options.setExtensions(extensions);
            }
            return this;
        }

        public Registration withHwOptions(Map<String, Object> hwOptions) {
            if (this.options != null) {
                this.options.setHwOptions(hwOptions);
            }
            return this;
        }

        public Registration withOrigin(String origin) {
            if (this.options != null) {
                this.options.setOrigin(origin);
            }
            return this;
        }

        public Registration withPubKeyCredParams(List<PubKeyCredParams> pubKeyCredParams) {
            if (this.options != null) {
                this.options.setPubKeyCredParams(pubKeyCredParams);
            }
            return this;
        }

        public Registration withRp(Rp rp) {
            if (this.options != null) {
                this.options.setRp(rp);
            }
            return this;
        }

        public Registration withTimeoutSeconds(Double timeoutSeconds) {
            if (this.options != null) {
                this.options.setTimeoutSeconds(timeoutSeconds);
            }
            return this;
        }

        public Registration withUser(User user) {
            if (this.options != null) {
                this.options.setUser(user);
            }
            return this;
        }
        /**
         * Each call returns the same Fido2Request and shares the same options object. Further
         * with* calls on this builder therefore change a request that has already been handed out.
         */
        public Fido2Request build() {
            if (this.request != null) {
                this.request.options = options;
            }
            return this.request;
        }
    }

    /**
     * Shared JSON entry point. It requires a non-empty string, reads the mandatory "options"
     * object, passes it to the given parser and reads serverData as an optional key. A
     * JSONException, including one for a missing "options", becomes a Fido2Exception with the code
     * of ERROR_REQUEST_CONVERT and the JSON message.
     */
    private static Fido2Request parseRequest(String strRequest, IParseOptions optionsParser) throws Fido2Exception {
        Checker.checkNotEmpty(strRequest);

        Fido2Request request = new Fido2Request();

        try {
            JSONObject jsonRequest = new JSONObject(strRequest);

            JSONObject jsonOptions = jsonRequest.getJSONObject("options");

            // With a null parser, options stays null, and TaskController.execute would then fail
            // with "Options Unknown".
            if (optionsParser != null) {
                request.options = optionsParser.parseOptions(jsonOptions);
            }

            request.serverData = jsonRequest.optString("serverData");

            return request;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();

            Fido2SdkStatus status = Fido2SdkStatus.ERROR_REQUEST_CONVERT;

            // A Fido2Exception thrown by the parser itself passes through unchanged; only a
            // JSONException is converted here.
            throw new Fido2Exception(status.getCode(), jsonException.getMessage());
        }
    }

    // 身份认证请求
    public static class Authentication {
        /**
         * Both fields start non-null, so every with* call on a new Authentication reaches its
         * setter.
         */
        Fido2Request request = new Fido2Request();
        PublicKeyCredentialRequestOptions options = new PublicKeyCredentialRequestOptions();

        public Authentication withAllowCredentials(List<PublicKeyCredentialDescriptor> allowCredentials) {
            if (this.options != null) {
                this.options.setAllowCredentials(allowCredentials);
            }
            return this;
        }

        public Authentication withChallenge(byte[] challenge) {
            if (this.options != null) {
                this.options.setChallenge(challenge);
            }
            return this;
        }

        public Authentication withExtensions(Map<String, Object> extensions) {
            if (this.options != null) {
                this.options.setExtensions(extensions);
            }
            return this;
        }

        public Authentication withHwOptions(Map<String, Object> hwOptions) {
            if (this.options != null) {
                this.options.setHwOptions(hwOptions);
            }
            return this;
        }

        public Authentication withOrigin(String origin) {
            if (this.options != null) {
                this.options.setOrigin(origin);
            }
            return this;
        }

        public Authentication withRpId(String rpId) {
            if (this.options != null) {
                this.options.setRpId(rpId);
            }
            return this;
        }

        public Authentication withTimeoutSeconds(Double timeoutSeconds) {
            if (this.options != null) {
                this.options.setTimeoutSeconds(timeoutSeconds);
            }
            return this;
        }

        public Fido2Request build() {
            if (this.request != null) {
                this.request.options = options;
            }
            return this.request;
        }
    }

    // 注销请求
    public static class Dereg {
        Fido2Request request = new Fido2Request();
        PublicKeyCredentialDeregOptions deregOptions = new PublicKeyCredentialDeregOptions();
    }

    // 信息更新(暂未支持)
    public static class Update {

    }

    /**
     * TaskController.execute uses the type of this value to choose registration, authentication or
     * deregistration.
     */
    public RequestOptions getOptions() {
        return options;
    }

    public String getServerData() {
        return serverData;
    }

    /**
     * Lets each operation supply its own options parser. It may throw Fido2Exception for semantic
     * errors and JSONException for malformed fields, which parseRequest converts.
     */
    private interface IParseOptions {
        RequestOptions parseOptions(JSONObject jsonOptions) throws Fido2Exception, JSONException;
    }
}
