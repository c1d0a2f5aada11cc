/*
 * Stand-in for nanohttpd 3.0's NanoHTTPD (3.0 is not served). It hands the work on to the served
 * nanohttpd 2.3.1 (fi.iki.elonen.NanoHTTPD): requests, multipart bodies and temp files are handled
 * there; this class only converts sessions, responses and temp file managers between the two APIs.
 */
package org.nanohttpd.protocols.http;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Status;
import org.nanohttpd.protocols.http.tempfiles.ITempFile;
import org.nanohttpd.protocols.http.tempfiles.ITempFileManager;
import org.nanohttpd.util.IFactory;

public abstract class NanoHTTPD {

    public static final class ResponseException extends Exception {

        private final Status status;

        public ResponseException(Status status, String message) {
            super(message);
            this.status = status;
        }

        public Status getStatus() {
            return this.status;
        }
    }

    private final fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port) {
        this.server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
                return NanoHTTPD.this.serve(new Session(session)).getBase();
            }
        };
    }

    public abstract org.nanohttpd.protocols.http.response.Response serve(IHTTPSession session);

    public void start() throws IOException {
        this.server.start();
    }

    public void stop() {
        this.server.stop();
    }

    public void setTempFileManagerFactory(IFactory<ITempFileManager> factory) {
        this.server.setTempFileManagerFactory(() -> new TempFileManager(factory.create()));
    }

    /** A 2.3.1 session seen through the 3.0 interface. */
    private static class Session implements IHTTPSession {

        private final fi.iki.elonen.NanoHTTPD.IHTTPSession base;

        Session(fi.iki.elonen.NanoHTTPD.IHTTPSession base) {
            this.base = base;
        }

        @Override
        public Map<String, String> getHeaders() {
            return this.base.getHeaders();
        }

        @Override
        public Method getMethod() {
            return Method.valueOf(this.base.getMethod().name());
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return this.base.getParameters();
        }

        @Override
        public String getUri() {
            return this.base.getUri();
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException, ResponseException {
            try {
                this.base.parseBody(files);
            } catch (fi.iki.elonen.NanoHTTPD.ResponseException e) {
                throw new ResponseException(Status.of(e.getStatus()), e.getMessage());
            }
        }
    }

    /** A 3.0 temp file manager used by 2.3.1. */
    private static class TempFileManager implements fi.iki.elonen.NanoHTTPD.TempFileManager {

        private final ITempFileManager base;

        TempFileManager(ITempFileManager base) {
            this.base = base;
        }

        @Override
        public void clear() {
            this.base.clear();
        }

        @Override
        public fi.iki.elonen.NanoHTTPD.TempFile createTempFile(String filename_hint) throws Exception {
            final ITempFile file = this.base.createTempFile(filename_hint);
            return new fi.iki.elonen.NanoHTTPD.TempFile() {
                @Override
                public void delete() throws Exception {
                    file.delete();
                }

                @Override
                public String getName() {
                    return file.getName();
                }

                @Override
                public OutputStream open() throws Exception {
                    // The 3.0 ITempFile has its own open method, which this stub's interface
                    // lacks, so the stream is always a new FileOutputStream on the path that
                    // getName returns.
                    return new FileOutputStream(file.getName());
                }
            };
        }
    }
}
