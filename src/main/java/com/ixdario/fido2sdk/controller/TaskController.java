/*
 * Routes a Fido2Request to the matching executor and holds the list of ApiClient backends that the
 * executors receive. The constructor either uses one supplied client or builds a default list: a
 * GMRZ client, then an HMS client loaded by reflection. execute picks registration, authentication
 * or deregistration from the concrete type of the options. Each start method configures a builder
 * with the context, the current SDK mode, the request, the clients and the callback, then runs the
 * executor.
 */
package com.ixdario.fido2sdk.controller;

import android.app.Activity;

import com.ixdario.fido2sdk.Authenticator;
import com.ixdario.fido2sdk.Fido2Callback;
import com.ixdario.fido2sdk.Fido2Request;
import com.ixdario.fido2sdk.Fido2Response;
import com.ixdario.fido2sdk.Fido2Sdk;
import com.ixdario.fido2sdk.Fido2SdkStatus;
import com.ixdario.fido2sdk.base.ApiClient;
import com.ixdario.fido2sdk.controller.executor.Authentication;
import com.ixdario.fido2sdk.controller.executor.Dereg;
import com.ixdario.fido2sdk.controller.executor.GetAuthenticator;
import com.ixdario.fido2sdk.controller.executor.Registration;
import com.ixdario.fido2sdk.gmrz.ApiClientGMRZ;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialCreationOptions;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialDeregOptions;
import com.ixdario.fido2sdk.parameter.PublicKeyCredentialRequestOptions;
import com.ixdario.fido2sdk.parameter.RequestOptions;
import com.ixdario.fido2sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TaskController {
    /**
     * Kept in insertion order, so the default list has the GMRZ client first.
     */
    private final List<ApiClient> apiClients;

    public TaskController() {
        this(null);
    }

    public TaskController(ApiClient apiClient) {
        Logger.info("TaskController", "TaskController apiClient=" + apiClient);
        apiClients = new ArrayList<>();
        // A supplied client replaces the defaults entirely; the list then holds exactly one entry.
        if (apiClient != null) {
            apiClients.add(apiClient);
            return;
        }

        apiClients.add(new ApiClientGMRZ());

        // The HMS client is optional and only added when its module is on the classpath
        try {
            apiClients.add((ApiClient) Class.forName("com.ixdario.fido2sdk.hms.ApiClientHms").newInstance());
        } catch (Exception e) {
            // Any failure, such as a missing class, a failed instantiation or a failed cast, is
            // only logged, leaving the GMRZ client as the sole entry.
            Logger.error("TaskController", e.getMessage());
        }
    }

    /**
     * request must be non-null. A null options or an unrecognised subtype reaches the last branch
     * and fails through the callback with code 506 instead of throwing.
     */
    public void execute(Activity context, Fido2Request request, Fido2Callback<Fido2Response> callback) {
        Logger.info("TaskController", "execute");
        RequestOptions options = request.getOptions();
        if (options instanceof PublicKeyCredentialCreationOptions) {     // Registration
            startRegistration(context, request, callback);
        } else if (options instanceof PublicKeyCredentialRequestOptions) {  // Authentication
            startAuthentication(context, request, callback);
        } else if (options instanceof PublicKeyCredentialDeregOptions) {   // Dereg
            startDereg(context, request, callback);
        } else {
            Fido2SdkStatus status = Fido2SdkStatus.ERROR_REQUEST_PARAMETER;
            callback.onFidoFailed(status.getCode(), status.getMessage("Options Unknown"));
        }
    }

    /**
     * Needs no request; the executor receives only the mode, the clients and the callback.
     */
    public void getAuthenticators(Activity context, Fido2Callback<List<Authenticator>> callback) {
        Logger.info("TaskController", "getAuthenticators");
        ((GetAuthenticator) new GetAuthenticator.Build(context)
                .setMode(getMode())
                .setApiClients(apiClients)
                .setCallback(callback))
                .execute();
    }

    private void startRegistration(Activity context, Fido2Request request, Fido2Callback<Fido2Response> callback) {
        Logger.info("TaskController", "registration");
        ((Registration) new Registration.Build(context)
                .setMode(getMode())
                .setRequest(request)
                .setApiClients(apiClients)
                .setCallback(callback))
                .execute();
    }

    private void startAuthentication(Activity context, Fido2Request request, Fido2Callback<Fido2Response> callback) {
        Logger.info("TaskController", "authentication");
        ((Authentication) new Authentication.Build(context)
                .setMode(getMode())
                .setRequest(request)
                .setApiClients(apiClients)
                .setCallback(callback))
                .execute();
    }


    private void startDereg(Activity context, Fido2Request request, Fido2Callback<Fido2Response> callback) {
        Logger.info("TaskController", "dereg");
        ((Dereg) new Dereg.Build(context)
                .setMode(getMode())
                .setRequest(request)
                .setApiClients(apiClients)
                .setCallback(callback))
                .execute();
    }

    /**
     * Falls back to ACTIVITY when the SDK has no mode set. The mode is read on every call, so a
     * change takes effect from the next operation.
     */
    private Fido2Sdk.Mode getMode() {
        Fido2Sdk.Mode mode = Fido2Sdk.getInstance().getMode();
        if (mode == null) {
            mode = Fido2Sdk.Mode.ACTIVITY;
        }
        return mode;
    }
}
