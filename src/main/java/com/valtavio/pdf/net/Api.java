/*
 * Builds one Retrofit service per base URL on first use and caches it. Each getter is synchronized
 * and checks its field first, so concurrent first calls still create a single instance. retrofit()
 * builds the shared OkHttpClient lazily, reads the base URL from string resources through
 * ZApplication.getInstance(), adds a missing trailing slash, and plugs in Gson conversion and
 * RxJava2 call adapting. Because of getInstance, no getter may run before ZApplication.onCreate.
 */
package com.valtavio.pdf.net;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.zy.zms.common.net.progress.ProgressHelper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Service instances of the backend, the conversion services and downloads. Base URLs come from
 * the string settings; all share one client whose interceptor reports upload/download progress.
 */
public class Api {
    /**
     * Built by the first retrofit call and reused by every service, so all share its connection
     * pool and the progress interceptor.
     */
    private static OkHttpClient client;
    private static PdfService pdfService;
    private static VenderPdfService venderPdfService;
    /**
     * Same interface as venderPdfService but bound to vender2_base_url, so callers can pick either
     * host for the same endpoints.
     */
    private static VenderPdfService venderPdfService2;
    private static DownService downService;

    public static synchronized PdfService getPdfService() {
        if (pdfService == null) {
            pdfService = retrofit(R.string.api_base_url).create(PdfService.class);
        }
        return pdfService;
    }

    public static synchronized VenderPdfService getVenderPdfService() {
        if (venderPdfService == null) {
            venderPdfService = retrofit(R.string.vender_base_url).create(VenderPdfService.class);
        }
        return venderPdfService;
    }

    public static synchronized VenderPdfService getVenderPdfService2() {
        if (venderPdfService2 == null) {
            venderPdfService2 = retrofit(R.string.vender2_base_url).create(VenderPdfService.class);
        }
        return venderPdfService2;
    }

    /** Download URLs are absolute, so the base URL is only a formality. */
    public static synchronized DownService getDownService() {
        if (downService == null) {
            downService = retrofit(R.string.api_base_url).create(DownService.class);
        }
        return downService;
    }

    private static Retrofit retrofit(int baseUrlRes) {
        // Only reached from the getters, which all lock on the Api class, so this lazy check can't
        // build two clients.
        if (client == null) {
            // A network interceptor sees the bytes as they cross the wire, which is where
            // ProgressHelper measures upload and download progress.
            client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(ProgressHelper.get())
                    .build();
        }
        String baseUrl = ZApplication.getInstance().getString(baseUrlRes);
        // Retrofit needs a base URL ending with "/".
        if (!baseUrl.endsWith("/")) {
            // For example ".../api" becomes ".../api/", so a relative path like "getBanner"
            // resolves under api instead of replacing it.
            baseUrl += "/";
        }
        // Each service gets a new Retrofit; only the client is shared.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
