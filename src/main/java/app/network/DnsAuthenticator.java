/*
 * Acts as both OkHttp's Authenticator and its Dns, passing each call straight to a static helper:
 * challenges go to AuthHelper, which declines them, and lookups go to DnsResolver.
 */
package app.network;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Dns;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class DnsAuthenticator implements Authenticator, Dns {
    /**
     * Neither instance holds state, so both behave identically wherever they are plugged in.
     */
    public static final DnsAuthenticator instance;
    public static final DnsAuthenticator fallbackInstance;

    static {
        instance = new DnsAuthenticator();
        fallbackInstance = new DnsAuthenticator();
    }

    @Override
    public final Request authenticate(Route route, Response response) throws IOException {
        return AuthHelper.authenticateRequest(route, response);
    }

    @Override
    public final List lookup(String hostname) throws UnknownHostException {
        return DnsResolver.resolveHost(hostname);
    }
}
