/* Stand-in for nanohttpd 3.0's DefaultTempFile: a new empty file "NanoHTTPD-*" in the given folder. */
package org.nanohttpd.protocols.http.tempfiles;

import java.io.File;
import java.io.IOException;

public class DefaultTempFile implements ITempFile {

    private final File file;

    public DefaultTempFile(File tempdir) throws IOException {
        this.file = File.createTempFile("NanoHTTPD-", "", tempdir);
    }

    @Override
    public void delete() throws Exception {
        if (!this.file.delete()) {
            throw new Exception("could not delete temporary file: " + this.file.getAbsolutePath());
        }
    }

    @Override
    public String getName() {
        return this.file.getAbsolutePath();
    }
}
