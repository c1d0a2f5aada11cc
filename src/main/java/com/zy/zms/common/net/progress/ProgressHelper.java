/*
 * Builds a counting request body before the call and a counting response body after it, each over
 * a list copied from the maps at that moment. A response listener added while the request is in
 * flight therefore still hears the download. Progress and errors go straight from the counting
 * sink or source to the copied listeners, on the thread doing the I/O.
 */
package com.zy.zms.common.net.progress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Registry of progress listeners keyed by the full request URL, and the OkHttp network
 * interceptor that reports bytes sent (request listeners) and received (response listeners) for
 * that URL. The listeners present when a request starts are the ones that hear about it.
 */
public class ProgressHelper implements Interceptor {
    /**
     * Single shared registry: listeners added through get() are heard only by requests that pass
     * through this same instance as an interceptor.
     */
    private static final ProgressHelper INSTANCE = new ProgressHelper();

    /**
     * The values are CopyOnWriteArrayLists, so adding or removing a listener never disturbs a list
     * that is being copied or iterated.
     */
    private final Map<String, List<ProgressListener>> requestListeners = new ConcurrentHashMap<>();
    private final Map<String, List<ProgressListener>> responseListeners = new ConcurrentHashMap<>();

    public static ProgressHelper get() {
        return INSTANCE;
    }

    public void addRequestListener(String url, ProgressListener listener) {
        listenersFor(requestListeners, url).add(listener);
    }

    public void addResponseListener(String url, ProgressListener listener) {
        listenersFor(responseListeners, url).add(listener);
    }

    /**
     * An emptied list stays in the map; snapshot treats it like an absent one, so the body is no
     * longer wrapped.
     */
    public void delResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> list = responseListeners.get(url);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Synchronized so the look-up and the put happen together: two threads registering the first
     * listener for one URL share one list, and neither list replaces the other and drops a
     * listener.
     */
    private static synchronized List<ProgressListener> listenersFor(Map<String, List<ProgressListener>> map, String url) {
        List<ProgressListener> list = map.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            map.put(url, list);
        }
        return list;
    }

    /**
     * Copies the list so the listeners of a transfer are fixed when it starts; null for none or
     * empty lets intercept skip the wrapping.
     */
    private static List<ProgressListener> snapshot(Map<String, List<ProgressListener>> map, String url) {
        List<ProgressListener> list = map.get(url);
        return list == null || list.isEmpty() ? null : new ArrayList<>(list);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The key is the whole URL text, so the same path with another query string is a different
        // key.
        String url = request.url().toString();
        List<ProgressListener> up = snapshot(requestListeners, url);
        // Requests without a body, such as a plain GET, go out unwrapped even when upload
        // listeners exist.
        if (up != null && request.body() != null) {
            request = request.newBuilder()
                    .method(request.method(), new ProgressRequestBody(request.body(), up))
                    .build();
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            notifyError(up, e);
            throw e;
        }
        List<ProgressListener> down = snapshot(responseListeners, url);
        if (down != null && response.body() != null) {
            response = response.newBuilder()
                    .body(new ProgressResponseBody(response.body(), down))
                    .build();
        }
        return response;
    }

    /**
     * Callers pass only non-null lists, since a counting body is built only when snapshot returned
     * a list.
     */
    private static void notifyProgress(List<ProgressListener> listeners, long soFar, long total) {
        for (ProgressListener l : listeners) {
            l.onProgress(soFar, total);
        }
    }

    private static void notifyError(List<ProgressListener> listeners, Throwable t) {
        if (listeners != null) {
            for (ProgressListener l : listeners) {
                l.onError(t);
            }
        }
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final List<ProgressListener> listeners;

        ProgressRequestBody(RequestBody delegate, List<ProgressListener> listeners) {
            this.delegate = delegate;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // This is -1 when the delegate does not know its length, and listeners then get -1 as
            // the total.
            final long total = contentLength();
            // Each call to writeTo gets a new counter starting at zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    notifyProgress(listeners, written, total);
                }
            });
            try {
                delegate.writeTo(counting);
                // Without this flush the last bytes would stay in the wrapping buffer, never reach
                // sink and never be reported; a 20000-byte body would then stop short of the call
                // (20000, 20000).
                counting.flush();
            } catch (IOException e) {
                notifyError(listeners, e);
                throw e;
            }
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody delegate;
        private final List<ProgressListener> listeners;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody delegate, List<ProgressListener> listeners) {
            this.delegate = delegate;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every caller of source() reads through one counter and one
            // buffer; a second wrapper would restart the count and lose buffered bytes.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(delegate.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n;
                        try {
                            n = super.read(sink, byteCount);
                        } catch (IOException e) {
                            notifyError(listeners, e);
                            throw e;
                        }
                        // -1 marks the end of the stream and is not added, so read ends equal to
                        // the bytes delivered.
                        if (n != -1) {
                            read += n;
                            notifyProgress(listeners, read, contentLength());
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
