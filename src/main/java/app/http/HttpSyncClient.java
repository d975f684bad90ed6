/*
 * Sends one HTTP/1.1 request over a raw Socket or SSLSocket on a background thread and stores the
 * response body in responseBytes, reporting each stage through onStatus. sendGetRequest adds Host,
 * Connection and Accept-Encoding headers and calls sendRequestAsync, which marks the client busy
 * and starts a thread that runs performRequest. performRequest checks the host, opens the socket,
 * writes the request line, headers and optional form body, then passes the input stream to
 * readResponse. readResponse splits headers from body, removes chunked framing and gunzips the
 * body. Two helper threads share the sessionActive and keepAliveState flags: TimeoutWatchdog ends
 * the session after connectTimeout seconds, and the keep-alive watcher closes the socket after
 * keepAliveSeconds unless performRequest sets both flags to -1 first.
 */
package app.http;

import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.storage.util.FormatUtils;
import app.util.AppUtils;

/**
 * Cliente HTTP basado en Socket / SSLSocket.
 * Extiende [HostNormalizer] para normalización de host.
 * Notifica cada cambio de estado mediante {@link #onStatus(int)}.
 */
public class HttpSyncClient extends HostNormalizer {

    // ─── Constantes de estado ────────────────────────────────────────────────
    public static final int ESTADO_INACTIVO            =   1;
    /**
     * Positive codes are progress stages in the order the worker reaches them; ESTADO_OCUPADO is
     * set on the caller's thread before the worker starts.
     */
    public static final int ESTADO_INICIANDO           =   2;
    public static final int ESTADO_CONECTANDO          =   3;
    public static final int ESTADO_ENVIANDO            =   4;
    public static final int ESTADO_RECIBIENDO          =   5;
    public static final int ESTADO_OCUPADO             =  11;

    /**
     * Negative codes are failures, and each one is assigned at a single point in the flow, so the
     * value shows where the request stopped.
     */
    public static final int ERROR_INICIALIZACION       =  -1;
    public static final int ERROR_EN_HILO              =  -2;
    public static final int ERROR_CONEXION             =  -3;
    public static final int ERROR_ENVIO                =  -4;
    public static final int ERROR_RECEPCION            =  -5;
    public static final int ERROR_ESTADO_INVALIDO      = -10;
    public static final int ERROR_ACCION_NO_HABILITADA = -11;
    public static final int ERROR_FORMATO_HOST         = -31;
    public static final int ERROR_CONEXION_SOCKET      = -32;
    public static final int ERROR_RESPUESTA_INVALIDA   = -51;

    // ─── Estado ──────────────────────────────────────────────────────────────
    public Thread workerThread = null;
    /**
     * Volatile because the worker thread writes it and other threads read it; most writes are
     * followed by an onStatus call with the same value.
     */
    public volatile int status = ESTADO_INACTIVO;
    /**
     * Written only by readResponse; stays null until a body is extracted, and is also null when
     * gzip decompression fails even though readResponse then returns true.
     */
    public byte[] responseBytes = null;

    /** Timeout de conexión en segundos. */
    public int connectTimeout = 40;

    /**
     * TimeoutWatchdog sets this to 1 when it starts and to 0 when connectTimeout expires;
     * performRequest sets it to -1 on each exit path. The keep-alive loop also stops once it
     * leaves 1.
     */
    public int sessionActive = 1;  // 1=activa, 0=timeout, -1=finalizar
    /**
     * Clamped by setKeepAliveSeconds and read only when a watcher starts, so a change affects
     * later sockets only.
     */
    public int keepAliveSeconds = 30;  // Tiempo máximo de vida del socket en segundos
    /**
     * A value of 0 makes the watcher close the socket, and it also stops readResponse from
     * reporting the resulting IOException. performRequest sets -1 after reading so the watcher
     * exits without closing the socket.
     */
    public int keepAliveState = 1;  // 1=activo, 0=timeout, -1=finalizar

    // ─── Cabeceras HTTP ──────────────────────────────────────────────────────
    public HashMap<String, String> requestHeaders;
    /**
     * Filled by readResponse under the header names exactly as received, so lookups are
     * case-sensitive. The status line goes under "EstHeader", and a line with no colon goes under
     * "CadDezconocida", where the last such line wins.
     */
    public HashMap<String, String> responseHeaders;

    // ─── Constructor ─────────────────────────────────────────────────────────
    public HttpSyncClient() {
        AppUtils.logDebug("<<< SincroServHTTP:Constructor >>>");
        try {
            // Both maps are created once per client. requestHeaders is never cleared, so earlier
            // requests' entries stay alongside new ones; readResponse clears responseHeaders on
            // each call.
            requestHeaders  = new HashMap<>();
            responseHeaders = new HashMap<>();
            status = ESTADO_INACTIVO;
            // The call runs from the constructor, so a subclass override executes before the
            // subclass's own field initialisers.
            onStatus(status);
        } catch (Exception e) {
            status = ERROR_INICIALIZACION;
            onStatus(status);
            AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:Constructor", Log.getStackTraceString(e));
        }
    }

    /**
     * Does nothing here; subclasses override it to observe states. From ESTADO_INICIANDO onward it
     * is called on the worker thread.
     */
    public void onStatus(int status) {
        // Método vacío que avisará del cambio de estado
    }

    // ─── Conexión a host (HEsp_UrlConec) ─────────────────────────────────────
    /**
     * Abre el socket, envía la petición HTTP y lee la respuesta.
     *
     * @param httpMethod GET/POST (1/2/3)
     */
    public static void performRequest(HttpSyncClient self,
                                      String host,
                                      String rscPath,
                                      int httpMethod,
                                      String[] keys,
                                      String[] vals,
                                      String[] hdrKeys,
                                      String[] hdrVals,
                                      String body) {
        // Blocks through connect, write and read on the worker thread; results show only through
        // status, responseBytes and responseHeaders. httpMethod 2 and 3 both send POST, and any
        // other value sends GET.
        AppUtils.logDebug("+++ HEsp_UrlConec +++");
        // Stays false only when createSocket returns null, which leads to ERROR_CONEXION_SOCKET
        // below.
        boolean connected = false;
        // The watchdog starts before anything else, so connectTimeout counts from here and covers
        // the host check, connect and read.
        try {
            // Hilo de conexión máxima
            try { new Thread(new TimeoutWatchdog(self)).start(); }
            catch (Exception e) { AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:Hilo_EspTimeMaxConex", Log.getStackTraceString(e)); }

            // isValidHost runs before host, port, useSsl and sslHost are read below. On failure
            // both flags are set to -1 so the watchdog loop ends.
            if (!self.isValidHost(host)) {
                self.status = ERROR_FORMATO_HOST;
                self.onStatus(self.status);
                self.sessionActive = -1;
                self.keepAliveState = -1;
                return;
            }
            // Only one of socket and sslSock is assigned, depending on useSsl; the finally block
            // closes whichever is non-null.
            Socket   socket = null;
            SSLSocket sslSock = null;
            BufferedWriter writer = null;
            BufferedInputStream reader;

            // Construir cadena de parámetros GET
            String headerLines = "";
            // formParams begins with "?" and is appended to rscPath for GET and POST alike; keys
            // {"a","b"} with vals {"1","x y"} give "?a=1&b=x+y".
            String formParams = "";
            if (keys != null && vals != null)
                formParams = self.buildQueryString(keys, vals, 0);

            // Each header becomes "Name: value\r\n". If hdrVals is shorter than hdrKeys, the
            // missing index throws inside the loop; that is logged, the line is skipped and later
            // headers are still tried.
            if (hdrKeys != null && hdrVals != null && hdrKeys.length > 0) {
                for (int hi = 0; hi < hdrKeys.length; hi++) {
                    try {
                        headerLines += hdrKeys[hi] + ": " + hdrVals[hi] + "\r\n";
                        self.requestHeaders.put(hdrKeys[hi], hdrVals[hi]);
                    } catch (Exception e) { AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec", Log.getStackTraceString(e)); }
                }
            }

            // Crear socket (HTTP o HTTPS)
            if (!self.useSsl) {
                socket = new Socket(self.host, self.port);
                // The keep-alive watcher starts as soon as the connection exists, so
                // keepAliveSeconds bounds the socket's lifetime from this point.
                self.startKeepAliveWatcher(socket);
                connected = true;
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            } else {
                // Uses the platform default factory and therefore the default trust store.
                SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                sslSock = (SSLSocket) sslFactory.createSocket(self.sslHost, self.port);
                if (sslSock != null) {
                    // The handshake is forced here so the session's peer certificate is available
                    // to the hostname check that follows.
                    sslSock.startHandshake();
                    // SSLSocket no comprueba el nombre: el certificado debe ser del host pedido
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(self.sslHost, sslSock.getSession())) {
                        // The socket is closed here because this throw happens outside the inner
                        // try whose finally closes sockets; the outer catch then reports
                        // ERROR_CONEXION.
                        sslSock.close();
                        throw new SSLPeerUnverifiedException(self.sslHost);
                    }
                    connected = true;
                    // On the TLS path the watcher starts only after the handshake and hostname
                    // check succeed.
                    self.startKeepAliveWatcher(sslSock);
                    writer = new BufferedWriter(new OutputStreamWriter(sslSock.getOutputStream()));
                }
            }
            if (!connected) {
                self.status = ERROR_CONEXION_SOCKET;
                self.onStatus(self.status);
                self.sessionActive = -1;
                self.keepAliveState = -1;
                return;
            }
            // Reported only once a connection exists, before any request byte is written.
            self.status = ESTADO_CONECTANDO;
            self.onStatus(self.status);

            try {
                // Línea de petición
                String methodLine;
                if (httpMethod == 1)
                    methodLine = "GET "  + rscPath + formParams + " HTTP/1.1\r\n";
                else if (httpMethod == 2 || httpMethod == 3)
                    methodLine = "POST " + rscPath + formParams + " HTTP/1.1\r\n";
                else
                    methodLine = "GET "  + rscPath + formParams + " HTTP/1.1\r\n";

                // Order is request line, caller headers, Content-Length and Content-Type, blank
                // line, then body. No Host header is added here; sendGetRequest supplies one.
                writer.write(methodLine);
                writer.write(headerLines);
                if (body != null && (httpMethod == 2 || httpMethod == 3)) {
                    // getBytes and the OutputStreamWriter both use the platform default charset,
                    // so the length matches the bytes written; "a=1&b=2" gives 7.
                    writer.write("Content-Length: " + body.getBytes().length + "\r\n");
                    self.requestHeaders.put("Content-Length", String.valueOf(body.getBytes().length));
                    writer.write("Content-Type: application/x-www-form-urlencoded\r\n");
                    self.requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                } else if (httpMethod == 2 || httpMethod == 3) {
                    // A POST without a body still declares length 0, so the server does not wait
                    // for body bytes.
                    writer.write("Content-Length: " + 0 + "\r\n");
                    self.requestHeaders.put("Content-Length", String.valueOf(0));
                }
                writer.write("\r\n");
                if (body != null && (httpMethod == 2 || httpMethod == 3)) writer.write(body);
                // Without the flush the BufferedWriter could keep the request unsent while the
                // read below blocks.
                writer.flush();

                // Reported after the request is flushed and before any response byte is read.
                self.status = ESTADO_ENVIANDO;
                self.onStatus(self.status);

                try {
                    reader = !self.useSsl ? new BufferedInputStream(socket.getInputStream()) : new BufferedInputStream(sslSock.getInputStream());
                    boolean success = self.readResponse(reader);
                    // Setting -1 after reading makes the keep-alive watcher exit without closing
                    // the socket; the finally block closes it instead.
                    self.keepAliveState = -1;
                    reader.close();
                    // success means readResponse found the end of the headers and extracted a
                    // body; ESTADO_RECIBIENDO is the final success state.
                    if (success) {
                        self.status = ESTADO_RECIBIENDO;
                        self.onStatus(self.status);
                    } else {
                        self.status = ERROR_RESPUESTA_INVALIDA;
                        self.onStatus(self.status);
                    }
                } catch (Exception e) {
                    // Covers failures getting the input stream and anything else thrown in this
                    // block.
                    self.status = ERROR_RECEPCION;
                    self.onStatus(self.status);
                    AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec -5", Log.getStackTraceString(e));
                }
            } catch (Exception e) {
                // Covers failures while writing the request; connect and handshake failures reach
                // the outer catch instead.
                self.status = ERROR_ENVIO;
                self.onStatus(self.status);
                AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec -4", Log.getStackTraceString(e));
            } finally {
                try {
                    // Closing a socket's stream also closes the socket, so the later close calls
                    // act on an already closed socket.
                    if (writer  != null) writer .close();
                    if (socket  != null) socket .close();
                    if (sslSock != null) sslSock.close();
                } catch (Exception e) { AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:DestruirVariablesSocket", Log.getStackTraceString(e)); }
            }
        } catch (Exception e) {
            // Connect, handshake and hostname-check failures end here, and the report includes
            // host and path.
            self.status = ERROR_CONEXION;
            self.onStatus(self.status);
            AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:HEsp_UrlConec -3",
                    Log.getStackTraceString(e) + "[" + host + " ; " + rscPath + "]");
        }
        // Reached after every path except the two early returns, which set the same flags
        // themselves. This ends both the watchdog loop and the keep-alive loop.
        self.sessionActive = -1;
        self.keepAliveState = -1;
    }

    // ─── Lectura de respuesta (ExtCadBuffer) ─────────────────────────────────

    public final boolean readResponse(BufferedInputStream reader) {
        // Reads the stream chunk by chunk into headerRaw and parses header lines until a blank
        // line. It then reuses the same buffer from index 0 for the body, which ends at
        // Content-Length, at a chunked terminator or at end of stream. It returns true only when
        // the headers ended and a body was extracted.
        AppUtils.logDebug("+++ ExtCadBuffer +++");
        // Fase 1: leer cabeceras
        int hdrPhase = 1;
        // When true, the outer loop stops without waiting for the connection to close.
        boolean resumoRecibido = false;
        boolean usesChunked = false, hasContentLen = false;
        int contentLen = 0, hdrLineStart = 0;
        // rawBuf receives each read; headerRaw holds the header bytes and then, from index 0, the
        // body bytes.
        byte[] rawBuf = new byte[1024];
        byte[] headerRaw = new byte[1024];
        byte[] bodyRaw;
        String line;
        int bytesRead;
        int pos = 0;  // posición de escritura en headerRaw
        responseHeaders.clear(); // las de una respuesta anterior no valen para esta
        try {
            while ((bytesRead = reader.read(rawBuf)) != -1) {
                for (int i = 0; i < bytesRead; i++) {
                    // The buffer grows by 1024 whenever pos plus the current read length could
                    // reach its end. With length 1024, pos 100 and 1024 bytes read, 1023 <= 1124,
                    // so it becomes 2048.
                    if (headerRaw.length - 1 <= pos + bytesRead)
                        headerRaw = AppUtils.resizeBytes(headerRaw, headerRaw.length + 1024);
                    headerRaw[pos] = rawBuf[i];
                    // next is the number of bytes stored, including the current one.
                    int next = pos + 1;

                    if (hdrPhase == 1) {
                        // Leer líneas de cabecera
                        if (next > 4 && headerRaw[next - 4] == 13 && headerRaw[next - 3] == 10 &&
                                headerRaw[next - 2] == 13 && headerRaw[next - 1] == 10) {
                            // Fin de cabeceras: el cuerpo se guarda desde el inicio del búfer
                            hdrPhase = 0;
                            pos = 0;
                            // Only the exact names "Content-Length" and "Transfer-Encoding" are
                            // recognised. The length is used only when FormatUtils.checkNumberType
                            // returns 1.
                            if (responseHeaders.containsKey("Content-Length")) {
                                String value = responseHeaders.get("Content-Length");
                                if (FormatUtils.checkNumberType(value) == 1) {
                                    contentLen = Integer.valueOf(value);
                                    hasContentLen = true;
                                    resumoRecibido = contentLen == 0; // sin cuerpo que esperar
                                }
                            }
                            if (responseHeaders.containsKey("Transfer-Encoding")
                                    && responseHeaders.get("Transfer-Encoding").equals("chunked")) {
                                usesChunked = true;
                            }
                            // continue skips pos = next, so the first body byte lands at index 0
                            // over header bytes that are already parsed.
                            continue;
                        } else if (next > 2 && headerRaw[next - 2] == 13 && headerRaw[next - 1] == 10) {
                            // lineLen excludes the CRLF; for "HTTP/1.1 200 OK\r\n" starting at 0,
                            // next is 17 and lineLen is 15.
                            int lineLen = next - hdrLineStart - 2;
                            byte[] lineBytes = new byte[lineLen];
                            for (int k = 0; k < lineLen; k++) {
                                lineBytes[k] = headerRaw[hdrLineStart + k];
                            }
                            line = new String(lineBytes);
                            // Only a status line starting "HTTP/1.1" counts as the status line.
                            // Values start two characters after the colon, so "Content-Length: 42"
                            // gives "42".
                            if (line.indexOf("HTTP/1.1") == 0)
                                responseHeaders.put("EstHeader", line);
                            else if (line.indexOf(':') >= 0)
                                responseHeaders.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 2));
                            else
                                responseHeaders.put("CadDezconocida", line);
                            // The next header line starts right after this CRLF.
                            hdrLineStart = next;
                        }
                    } else if (hasContentLen == true) {
                        // pos was reset to 0, so next counts body bytes; with contentLen 5, the
                        // fifth body byte ends reading.
                        if (next == contentLen) resumoRecibido = true;
                    } else if (usesChunked == true) {
                        // 48 is the character '0', so the body ends when its last five bytes are
                        // "0\r\n\r\n", a zero-size chunk with no trailers.
                        if (next > 5 && headerRaw[next - 5] == 48 && headerRaw[next - 4] == 13 &&
                                headerRaw[next - 3] == 10 && headerRaw[next - 2] == 13 && headerRaw[next - 1] == 10) resumoRecibido = true;
                    } else {
                        // Sin longitud ni chunked: el cuerpo termina al cerrarse la conexión
                    }
                    pos = next;
                }
                // The stop flag is checked only after the whole read has been stored, so bytes
                // after the body end in the same read stay in the buffer.
                if (resumoRecibido == true) break;
            }
        }
        catch (IOException e) { if(keepAliveState!=0) AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:ExtCadBuffer", Log.getStackTraceString(e)); }

        // ─── Extracción del cuerpo de la respuesta ──────────────────────────────

        if (hdrPhase == 0 && (pos > 0 || resumoRecibido)) {
            // A body is extracted only after the headers ended, and only when some body bytes
            // arrived or a zero Content-Length was seen.
            try { // Recogemos la parte con toda la información
                if (usesChunked == true) {
                    // A two-state decoder: collect hex size digits up to CRLF, then copy chunkNum
                    // data bytes and skip the CRLF after them. "3\r\nabc\r\n0\r\n\r\n" yields
                    // "abc".
                    int chunkValueIni = 0, chunkNum = 0, chunkNumLen = 0, indiceEndDestino = 0;
                    byte[] chunkNumBuf = new byte[1024];
                    boolean isCalculatedChunkValue = true;
                    // pos bytes are enough because the decoded data is never longer than the
                    // framed input.
                    byte[] chunkBody = new byte[pos];

                    for (int i = 0; i < pos; i++) {
                        if (isCalculatedChunkValue == true) {
                            // Línea con el tamaño del bloque en hexadecimal
                            if (headerRaw[i] == 13 && headerRaw[i + 1] == 10) {
                                // The collected digits are parsed as hexadecimal, so "1a" gives a
                                // 26-byte chunk.
                                chunkNum = Integer.parseInt(new String(AppUtils.resizeBytes(chunkNumBuf, chunkNumLen)), 16);
                                i++;
                                chunkValueIni = 0;
                                isCalculatedChunkValue = false;
                                continue;
                            }
                            chunkNumBuf[chunkNumLen] = headerRaw[i];
                            chunkNumLen++;
                        } else {
                            if (chunkValueIni < chunkNum) {
                                chunkBody[indiceEndDestino] = headerRaw[i];
                                chunkValueIni++;
                                indiceEndDestino++;
                            }
                            // After a chunk's last data byte, its trailing CRLF is skipped and
                            // collection of the next size line begins.
                            if (chunkValueIni == chunkNum && headerRaw[i + 1] == 13 && headerRaw[i + 2] == 10) {
                                i += 2;
                                chunkNumLen = 0;
                                isCalculatedChunkValue = true;
                            }
                        }
                    }
                    // Trimmed to the number of data bytes actually copied.
                    bodyRaw = AppUtils.resizeBytes(chunkBody, indiceEndDestino);
                } else {
                    // A body without chunked framing is the first pos bytes exactly as received.
                    bodyRaw = AppUtils.resizeBytes(headerRaw, pos);
                }

                // Descomprimir si el cuerpo viene en gzip
                if (responseHeaders.containsKey("Content-Encoding") && responseHeaders.get("Content-Encoding").indexOf("gzip") != -1) {
                    AppUtils.logDebug("+++ DescompresorGZip +++");
                    byte[] gzResult = null;
                    try{
                        ByteArrayInputStream bi = new ByteArrayInputStream(bodyRaw); ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        GZIPInputStream gzi = new GZIPInputStream(bi);  byte[] aux2 = new byte[1024]; int bra = 0;
                        while ((bra = gzi.read(aux2)) > 0) { bo.write(aux2, 0, bra); }
                        gzi.close(); byte[] resumenGZ = bo.toByteArray(); bi.close(); bo.close();
                        gzResult = resumenGZ;
                    }catch (IOException ioe) {
                        AppUtils.sendInfo("Error_MyLibCompresores_GZipFiles:DescompresorGZip", Log.getStackTraceString(ioe));
                    }
                    // If decompression threw, this stores null while the method still returns
                    // true.
                    responseBytes = gzResult;
                } else {
                    responseBytes = bodyRaw;
                }

                return true;
            } catch (Exception e) {
                AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:ExtCadBuffer->respUrlBytes", Log.getStackTraceString(e));
            }
        }

        // Reached when the headers never ended, when no body bytes arrived without a zero
        // Content-Length, or when extraction threw.
        return false;
    }

    // ─── Getters de resultado ────────────────────────────────────────────────

    public String getResponseText() {
        // Decodes with the platform default charset; returns null when no body was stored.
        return (responseBytes != null) ? new String(responseBytes) : null;
    }

    // ─── Construcción de parámetros GET ──────────────────────────────────────

    /**
     * Construye la cadena de parámetros codificados en URL.
     * @return String
     *
     * format 0 → "?key1=val1&key2=val2"; otro valor omite el "?" inicial.
     */
    public final String buildQueryString(String[] keys, String[] vals, int format) {
        // Pairs entries up to the shorter array and encodes names and values as UTF-8. For keys
        // {"q","n"} and vals {"a b","1"}, format 0 gives "?q=a+b&n=1" and format 1 gives
        // "q=a+b&n=1"; empty arrays give "".
        AppUtils.logDebug("+++ RFormParam +++");
        String outString = "";
        try {
            int nKeys = keys.length;
            int nVals = vals.length;

            for (int i = 0; i < nKeys && i < nVals; i++) {
                if ( i == 0 ) {
                    outString += ((format == 0) ? "?" : "") + URLEncoder.encode(keys[i], "UTF-8") + "=" + URLEncoder.encode(vals[i], "UTF-8");
                } else {
                    outString += "&" + URLEncoder.encode(keys[i], "UTF-8") + "=" + URLEncoder.encode(vals[i], "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so URLEncoder does not throw for this charset.
            AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:RFormParam", Log.getStackTraceString(e));
        }
        return outString;
    }

    // ─── Modos de envío ──────────────────────────────────────────────────────

    /**
     * Envío sin cuerpo; delega en sendRequestAsync.
     */
    public void sendRequest(String host, String rscPath, int httpMethod,
                                String[] keys, String[] vals,
                                String[] hdrKeys, String[] hdrVals) {
        // With a null body, a POST still sends "Content-Length: 0".
        sendRequestAsync(host, rscPath, httpMethod, keys, vals, hdrKeys, hdrVals, null);
    }

    /**
     * Envío asíncrono en un hilo nuevo.
     */
    public void sendRequestAsync(final String host, final String rscPath, final int httpMethod,
                                     final String[] keys, final String[] vals,
                                     final String[] hdrKeys, final String[] hdrVals,
                                     final String body) {
        // Returns at once; the request runs on a new thread. Each call starts its own thread,
        // which writes to this client's shared fields.
        AppUtils.logDebug("+++ SSG 3 +++");
        try {
            this.status = ESTADO_OCUPADO;
            onStatus(this.status);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        status = ESTADO_INICIANDO;
                        onStatus(status);
                        // Runs on the new thread; performRequest catches its own exceptions and
                        // reports them through status.
                        performRequest(HttpSyncClient.this, host, rscPath, httpMethod, keys, vals, hdrKeys, hdrVals, body);
                    } catch (Exception e) {
                        status = ERROR_EN_HILO;
                        onStatus(status);
                        AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:SSG->Thread", Log.getStackTraceString(e));
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached if the thread cannot be created or started.
            this.status = ERROR_ACCION_NO_HABILITADA;
            onStatus(this.status);
            AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:SSG 3", Log.getStackTraceString(e));
        }
    }

    // ─── Envío con Host automático ───────────────────────────────────────────

    /**
     * Petición GET con las cabeceras Host, Connection y Accept-Encoding.
     */
    public void sendGetRequest(String host, String rscPath, String[] keys, String[] vals) {
        // Always uses method 1 (GET) with fixed headers. readResponse gunzips the body when the
        // server answers with gzip encoding.
        AppUtils.logDebug("+++ SSG 2 +++");
        try {
            status = ESTADO_INACTIVO;

            String[] hdrKeys = {"Host", "Connection", "Accept-Encoding"};
            String[] hdrVals = {"", "keep-alive", "gzip, deglate"};

            // Normalizar el nombre del host con HostNormalizer
            HostNormalizer hostNormalizer = new HostNormalizer();
            // A separate HostNormalizer produces the Host header value, while performRequest later
            // checks the raw host with this client's isValidHost.
            hdrVals[0] = hostNormalizer.normalizeHost(host);
            sendRequestAsync(host, rscPath, 1, keys, vals, hdrKeys, hdrVals, null);
        } catch (Exception e) {
            status = ERROR_ESTADO_INVALIDO;
            onStatus(status);
            AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:SSG 2", Log.getStackTraceString(e));
        }
    }

    // ─── Configuración del tiempo de conexión ────────────────────────────────

    /** Establece el tiempo máximo de conexión en segundos (mín. 1, máx. 599; si no, 40). */
    public void setConnectTimeout(int seconds) {
        // 0 or 600 give 40, and 120 stays 120; TimeoutWatchdog reads the value when it starts.
        this.connectTimeout = (seconds > 0 && seconds < 600) ? seconds : 40;
    }

    /** Establece el tiempo máximo de vida del socket en segundos (mín. 6, máx. 599; si no, 30). */
    public void setKeepAliveSeconds(int keepAliveSeconds) {
        // 5 gives 30, and 6 stays 6.
        this.keepAliveSeconds = (keepAliveSeconds > 5 && keepAliveSeconds < 600) ? keepAliveSeconds : 30;
    }

    /**
     * Starts a thread that polls every 300 ms until keepAliveSeconds pass and then closes the
     * socket. It exits without closing if keepAliveState or sessionActive leaves 1 first. A close
     * makes a blocked read throw, which readResponse does not report when keepAliveState is 0.
     */
    public final void startKeepAliveWatcher(Socket socket) {
        try {
            Thread keepAliveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each new watcher resets the state to 1, whatever the previous request
                        // left.
                        keepAliveState = 1;
                        long t = System.currentTimeMillis();
                        // keepAliveSeconds 30 puts the deadline 30000 ms after the start.
                        t += keepAliveSeconds * 1000;
                        while (keepAliveState == 1 && sessionActive == 1) {
                            try { SystemClock.sleep(300L); } catch (Exception e) {}
                            if (System.currentTimeMillis() > t) {
                                keepAliveState = 0;
                            }
                        }
                    } catch (Exception e) {}
                    try {
                        // Closes only on its own expiry; otherwise the socket is left to
                        // performRequest's finally block.
                        if (keepAliveState == 0 && socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {}
                }
            });
            keepAliveThread.start();
        } catch (Exception e) {
            AppUtils.sendInfo("Error_MyLibGNet_SincroServHTTP:Hilo_EspTimeMax", Log.getStackTraceString(e));
        }
    }
}
