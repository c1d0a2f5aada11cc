/* Stand-in for nanohttpd 3.0's ITempFileManager (adapted to 2.3.1's TempFileManager by protocols.http.NanoHTTPD). */
package org.nanohttpd.protocols.http.tempfiles;

public interface ITempFileManager {

    void clear();

    ITempFile createTempFile(String filename_hint) throws Exception;
}
