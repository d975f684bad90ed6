package app.crypto;

/**
 * Stand-in for the app's own string codec, which is not part of this source. The app keeps its
 * server addresses and unlock keys encoded; this stand-in decodes nothing: every call answers null,
 * so each caller takes its own failure path and every check that relies on a decoded key fails.
 */
public class Codec {
    public String encrypt(String text, String key) {
        return null;
    }

    public String encode(String text, String key) {
        return null;
    }

    public String decode(String key, String data) {
        return null;
    }
}
