/*
 * Opens links: openUrl acts only on URLs containing a fixed marker, sending them to a matching
 * installed app through its own scheme or else to the in-app WebViewActivity, while deepLinkJump
 * fires a plain ACTION_VIEW intent for any URL.
 */
package com.valtavio.pdf.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valtavio.pdf.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class DeepUtil {

    /**
     * 根据url地址打开对应app
     *
     * @param context
     * @param url
     * @param title
     */
    public static void openUrl(Context context, String url, String title) {
        // A URL without the marker opens nothing; a null url throws here.
        if (url.contains("taobao")) {
            Intent intent = new Intent();
            if (isInstalled(context, "com.taobao.taobao")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url.replace("https://", "taobao://")));
                context.startActivity(intent);
            } else {
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", url.replace("taobao://", "https://"));
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        }

    }

    //判断是否安装目标应用
    private static boolean isInstalled(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名字逐一取出，压入packageNames中
        if (packageInfos != null) {
            // Collects every installed package name; a null list leaves it empty, so the result is
            // false.
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有true，没有false
        return packageNames.contains(packageName);
    }

    public static void deepLinkJump(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no activity handles the URI, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        context.startActivity(intent);
    }
}
