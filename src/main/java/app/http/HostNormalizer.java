package app.http;

import java.net.InetAddress;

/**
 * Splits a server address "http://name[:port]" or "https://name[:port]" into the parts a socket
 * needs. isValidHost fills host, sslHost, port and useSsl; an address without an http or https
 * scheme, or without a name, is not valid.
 */
public class HostNormalizer {
    public String host = null;
    public String sslHost = null;
    public int port = 80;
    public boolean useSsl = false;

    public HostNormalizer() {
    }

    public boolean isValidHost(String url) {
        if (url == null) {
            return false;
        }
        String rest;
        if (url.startsWith("http://")) {
            rest = url.substring(7);
            useSsl = false;
            port = 80;
        } else if (url.startsWith("https://")) {
            rest = url.substring(8);
            useSsl = true;
            port = 443;
        } else {
            return false;
        }
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            rest = rest.substring(0, slash);
        }
        int colon = rest.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(rest.substring(colon + 1));
            } catch (NumberFormatException e) {
                return false;
            }
            rest = rest.substring(0, colon);
        }
        if (rest.length() == 0) {
            return false;
        }
        host = rest;
        sslHost = rest;
        return true;
    }

    /**
     * The value of a Host header for the address: its name, with the port when one is given. An
     * invalid address gives null.
     */
    public String normalizeHost(String url) {
        if (!isValidHost(url)) {
            return null;
        }
        return (port == (useSsl ? 443 : 80)) ? host : host + ":" + port;
    }

    public boolean isReachable(String name) {
        try {
            return InetAddress.getByName(name).isReachable(3000);
        } catch (Exception e) {
            return false;
        }
    }
}
