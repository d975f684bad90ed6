/*
 * Sends jamMessage, prefixed with "Jam:", through InfoSender to the host derived from jamKey,
 * passing jamCode as the second setServer argument. Nothing is sent unless HostNormalizer accepts
 * the key and reports the normalised host reachable. Every exception is swallowed, so a failure
 * leaves no log.
 */
package app.sync;

import app.http.HostNormalizer;
import app.http.InfoSender;

public class JamReportTask implements Runnable {
    public final String jamKey;
    public final int jamCode;
    public final String jamMessage;

    @Override
    public void run() {
        try {
            HostNormalizer normalizer = new HostNormalizer();
            if (normalizer.isValidHost(this.jamKey) && normalizer.isReachable(normalizer.host)) {
                InfoSender sender = new InfoSender();
                sender.setServer(normalizer.host, this.jamCode);
                sender.setMessage("Jam:" + this.jamMessage);
                sender.send();
            }
        } catch (Exception ignored) {
        }
    }

    public JamReportTask(String jamKey, int jamCode, String jamMessage) {
        this.jamKey = jamKey;
        this.jamCode = jamCode;
        this.jamMessage = jamMessage;
    }
}
