/*
 * Starts HttpMultimediaServer on a fixed port in initData and shows the device address; onDestroy
 * stops the server, so the port is freed when the screen closes.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtavio.pdf.R;
import com.zy.zms.common.utils.Device;
import com.zy.zms.common.view.ZNavBar;

/**
 * Runs the LAN file server while the screen is open and shows its address.
 */
public class WifiShareActivity extends BaseActivity {
    /** Same port as HttpMultimediaServer's links. */
    private static final int PORT = 6789;
    private HttpMultimediaServer server;

    @Override
    public void initData(Bundle savedInstanceState) {
        ZNavBar navBar = findViewById(R.id.navbar);
        navBar.setTitle("WiFi传输");
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView addr = findViewById(R.id.wifi_addr);
        // The server is created before start, so if start throws, server is still set and
        // onDestroy still calls stop on it.
        server = new HttpMultimediaServer(PORT);
        try {
            server.start();
            addr.setText("http://" + Device.getNetIp(this) + ":" + PORT);
        } catch (Exception e) {
            e.printStackTrace();
            addr.setText("服务启动失败");
        }
    }

    @Override
    protected void onDestroy() {
        if (server != null) {
            server.stop();
        }
        super.onDestroy();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_share;
    }
}
