package com.valtavio.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * WeChat as the tests play it: a package "com.tencent.mm" signed with the certificate the SDK checks for,
 * that takes the app's requests and answers through the SDK's own message channel, as WeChat does.
 */
public final class WeChat {
    private static final String PKG = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;

    private WeChat() {
    }

    public static void install() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo p = new PackageInfo();
        p.packageName = PKG;
        p.signatures = new Signature[]{new Signature((String) cert.get(null))};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.metaData = new Bundle();
        // WeChat names the screen that takes pay requests in its metadata.
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The next request the app sends to WeChat (its extras); other screens started meanwhile are passed over. */
    public static Bundle request() {
        Intent[] sent = new Intent[1];
        TestSupport.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && PKG.equals(i.getComponent().getPackageName())) {
                sent[0] = i;
            }
            return sent[0] != null;
        });
        return sent[0].getExtras();
    }

    /** WeChat's answer, delivered to the app's activity named by entry (e.g. ".wxapi.WXEntryActivity"). */
    public static Activity answer(String entry, BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args a = new MMessageActV2.Args();
        a.targetPkgName = app.getPackageName();
        a.targetClassName = app.getPackageName() + entry;
        a.content = "weixin://sendresp";
        a.bundle = new Bundle();
        resp.toBundle(a.bundle);
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PKG;
            }
        }, a);
        // WeChat marks what it starts with its token.
        Intent i = shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }
}
