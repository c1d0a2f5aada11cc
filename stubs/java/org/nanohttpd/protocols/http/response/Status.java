/* Stand-in for nanohttpd 3.0's Status: the statuses the app uses plus those 2.3.1's parseBody throws, each handing on to 2.3.1's Status. */
package org.nanohttpd.protocols.http.response;

public enum Status implements IStatus {
    OK(fi.iki.elonen.NanoHTTPD.Response.Status.OK),
    PARTIAL_CONTENT(fi.iki.elonen.NanoHTTPD.Response.Status.PARTIAL_CONTENT),
    BAD_REQUEST(fi.iki.elonen.NanoHTTPD.Response.Status.BAD_REQUEST),
    FORBIDDEN(fi.iki.elonen.NanoHTTPD.Response.Status.FORBIDDEN),
    NOT_FOUND(fi.iki.elonen.NanoHTTPD.Response.Status.NOT_FOUND),
    RANGE_NOT_SATISFIABLE(fi.iki.elonen.NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE),
    INTERNAL_ERROR(fi.iki.elonen.NanoHTTPD.Response.Status.INTERNAL_ERROR);

    private final fi.iki.elonen.NanoHTTPD.Response.Status base;

    Status(fi.iki.elonen.NanoHTTPD.Response.Status base) {
        this.base = base;
    }

    /** The 3.0 status of a 2.3.1 status; one not listed here becomes INTERNAL_ERROR. */
    public static Status of(fi.iki.elonen.NanoHTTPD.Response.Status status) {
        for (Status s : values()) {
            if (s.base == status) {
                return s;
            }
        }
        return INTERNAL_ERROR;
    }

    @Override
    public String getDescription() {
        return base.getDescription();
    }

    @Override
    public int getRequestStatus() {
        return base.getRequestStatus();
    }
}
