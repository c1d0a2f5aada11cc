/* Stand-in for nanohttpd 3.0's IHTTPSession: the members the app calls, answered by a 2.3.1 session (see NanoHTTPD). */
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.request.Method;

public interface IHTTPSession {

    Map<String, String> getHeaders();

    Method getMethod();

    Map<String, List<String>> getParameters();

    String getUri();

    void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException;
}
