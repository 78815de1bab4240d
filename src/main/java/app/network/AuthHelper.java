/*
 * Supplies the OkHttp authenticate step; it always returns null, which tells OkHttp not to retry a
 * challenged request.
 */
package app.network;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class AuthHelper {
    public static Request authenticateRequest(Route route, Response response) throws IOException {
        return null;
    }

    static {
        Authenticator authenticator = Authenticator.NONE;
    }
}
