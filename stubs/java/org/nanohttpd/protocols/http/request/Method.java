/* Stand-in for nanohttpd 3.0's request Method: same constants as the served 2.3.1 fi.iki.elonen.NanoHTTPD.Method it is converted from. */
package org.nanohttpd.protocols.http.request;

public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH, PROPFIND, PROPPATCH, MKCOL, MOVE, COPY, LOCK, UNLOCK
}
