package app.http;

import java.io.File;

import app.storage.util.FileUtils;

/**
 * Fetches one file with an HTTP GET on the calling thread and saves it as dir/fileName. Nothing is
 * written unless the server answers 200 with a body.
 */
public class FileDownloader extends HttpSyncClient {

    public boolean download(String server, String path, String dir, String fileName) {
        String[] hdrKeys = {"Host", "Connection", "Accept-Encoding"};
        String[] hdrVals = {new HostNormalizer().normalizeHost(server), "close", "gzip, deflate"};
        performRequest(this, server, path, 1, null, null, hdrKeys, hdrVals, null);
        String statusLine = responseHeaders.get("EstHeader");
        if (status != ESTADO_RECIBIENDO || responseBytes == null || statusLine == null || !statusLine.contains(" 200")) {
            return false;
        }
        FileUtils.ensureFileExists(dir + "/" + fileName);
        return FileUtils.writeBytes(responseBytes, new File(dir, fileName), false);
    }
}
