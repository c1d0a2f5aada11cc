/* Stand-in for nanohttpd 3.0's org.nanohttpd.util.IFactory (3.0 is not served; see protocols.http.NanoHTTPD). */
package org.nanohttpd.util;

public interface IFactory<T> {

    T create();
}
