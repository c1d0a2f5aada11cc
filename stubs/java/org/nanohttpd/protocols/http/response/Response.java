/* Stand-in for nanohttpd 3.0's Response: wraps a response of the served nanohttpd 2.3.1, which does the sending. */
package org.nanohttpd.protocols.http.response;

import java.io.InputStream;

/**
 * This stub offers only a few of the members of the 3.0 Response, so settings such as gzip
 * encoding or keep-alive are absent.
 */
public class Response {

    private final fi.iki.elonen.NanoHTTPD.Response base;

    private Response(fi.iki.elonen.NanoHTTPD.Response base) {
        this.base = base;
    }

    /** The wrapped 2.3.1 response, handed back to the 2.3.1 server. */
    public fi.iki.elonen.NanoHTTPD.Response getBase() {
        return base;
    }

    public static Response newFixedLengthResponse(String msg) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(msg));
    }

    public static Response newFixedLengthResponse(IStatus status, String mimeType, String txt) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status, mimeType, txt));
    }

    public static Response newFixedLengthResponse(IStatus status, String mimeType, InputStream data, long totalBytes) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status, mimeType, data, totalBytes));
    }

    public static Response newChunkedResponse(IStatus status, String mimeType, InputStream data) {
        return new Response(fi.iki.elonen.NanoHTTPD.newChunkedResponse(status, mimeType, data));
    }

    public void addHeader(String name, String value) {
        base.addHeader(name, value);
    }

    public void setChunkedTransfer(boolean chunkedTransfer) {
        base.setChunkedTransfer(chunkedTransfer);
    }
}
