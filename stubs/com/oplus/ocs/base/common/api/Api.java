/* Stand-in for the OPLUS capability service (OCS) base SDK: client, connection and task types. The OCS system service is not on this device, so connecting fails. */
package com.oplus.ocs.base.common.api;

import android.content.Context;
import android.os.Looper;

import com.oplus.ocs.base.internal.ClientSettings;

/** Describes a client API: its name, how its client is built and the key it is kept under. */
public class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    public interface Client {
        String getClientName();
    }

    public static class ClientKey<C extends Client> {
    }

    public abstract static class AbstractClientBuilder<C extends Client, O> {
        public abstract C buildClient(Context context, Looper looper, ClientSettings settings, O options);
    }

    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> clientKey;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public String getName() {
        return name;
    }

    public AbstractClientBuilder<?, O> getClientBuilder() {
        return clientBuilder;
    }
}
