/*
 * Resolves a hostname to every address the platform resolver returns, as the list OkHttp's Dns
 * lookup expects.
 */
package app.network;

import app.utils.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public final class DnsResolver {
    public static List resolveHost(String hostname) throws UnknownHostException {
        // Null is rejected here because InetAddress.getAllByName(null) would return the loopback
        // address instead of failing.
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            try {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException(StringUtils.concat("Broken system behaviour for dns lookup of ", hostname));
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    static {
        Dns dnsSystem = Dns.SYSTEM;
    }
}
