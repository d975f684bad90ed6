/*
 * Callers set the host, port and message first. send then opens a new socket, writes the message
 * bytes once, and closes the socket through try-with-resources.
 */
package app.http;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends one text message, UTF-8, over a plain TCP connection to host:port, then closes it.
 */
public class InfoSender {
    public String host = null;
    public int port = 0;
    public String message = "";

    public InfoSender() {
    }

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean send() {
        try (Socket socket = new Socket()) {
            // The connection attempt times out after 6000 ms. A timeout, an unknown host or a
            // write error is caught and shows up only as false.
            socket.connect(new InetSocketAddress(host, port), 6000);
            OutputStream out = socket.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.flush();
            // true means the bytes were flushed to the socket, not that the other side read them.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
