/* Stand-in for the Umeng analytics SDK's MobclickAgent (no statistics service here): an event only becomes a log line. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        Log.i("MobclickAgent", "event " + eventId + " " + params);
    }
}
