/* Stand-in for nanohttpd 3.0's IStatus: the served 2.3.1 status interface under the 3.0 name. */
package org.nanohttpd.protocols.http.response;

public interface IStatus extends fi.iki.elonen.NanoHTTPD.Response.IStatus {
}
