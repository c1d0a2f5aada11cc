/*
 * Handles an incoming link and closes at once. Only a link whose host is xpdf and whose path
 * segments include pay opens VipActivity; any other intent just finishes.
 */
package com.valtavio.pdf.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valtavio.pdf.R;

public class DeepLinkActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_deeplink);
        parseIntent();
        // Finishes in every case, so this activity never stays on the back stack.
        finish(); // Finish ourself
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent && null != intent.getData()) {
            Uri data = intent.getData();
            String host = data.getHost();
            if ("xpdf".equals(host) && data.getPathSegments().contains("pay")) {
                gotoVipFragment();
            }
        }
    }

    private void gotoVipFragment() {
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
    }
}
