/* Stand-in for nanohttpd 3.0's ITempFile (adapted to 2.3.1's TempFile by protocols.http.NanoHTTPD). */
package org.nanohttpd.protocols.http.tempfiles;

public interface ITempFile {

    void delete() throws Exception;

    String getName();
}
