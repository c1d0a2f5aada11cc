/*
 * Sends web-link shares to WeChat through one process-wide IWXAPI. getInstance builds it once and
 * registers the app id. shareUrlToWX wraps the url, title and description in a WXMediaMessage,
 * adds an optional thumbnail, and sends it to a chat or the timeline. thumbData shrinks and
 * recompresses that thumbnail to fit WeChat's size limit.
 */
package com.valtavio.pdf.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web link to a WeChat chat or to the timeline.
 */
public class WXShareManager {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /** WeChat rejects thumbnails over 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;
    private static WXShareManager instance;
    private final IWXAPI api;

    private WXShareManager(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WXShareManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton holds no activity.
            instance = new WXShareManager(context.getApplicationContext());
        }
        return instance;
    }

    public void shareUrlToWX(boolean toTimeline, String url, Bitmap thumb, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null thumb sends the message without thumbnail data.
        if (thumb != null) {
            msg.thumbData = thumbData(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-based transaction tag tells apart requests sent in different milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Scales the bitmap to at most THUMB_SIZE px on its longer side, then lowers the JPEG quality
     * until the bytes fit THUMB_MAX_BYTES.
     */
    private static byte[] thumbData(Bitmap bmp) {
        // Example: a 600x300 bitmap gives scale 0.25 and becomes 150x75. A bitmap already within
        // 150 px gives scale of at least 1 and is used as is.
        float scale = (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight());
        Bitmap scaled = scale < 1 ? Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true) : bmp;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality steps 100, 90, and on down to 10, keeping the first output that fits. After
            // the try at 10 the loop stops, and that output is returned whatever its size.
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 0);
        return out.toByteArray();
    }
}
