/*
 * Shows an about screen whose nav-bar back button closes it and whose version label shows "V" plus
 * the package version name. Its two links each open WebViewActivity with a fixed title and a URL
 * read from the app config held by the application process.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.zy.zms.common.kit.Kits;
import com.zy.zms.common.view.ZNavBar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.navbar)
    ZNavBar navBar;

    @BindView(R.id.version)
    TextView version;

    @BindView(R.id.user_agreement)
    TextView userAgreement;

    @BindView(R.id.user_privacy)
    TextView userPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Uses the bound views directly, so it relies on view binding having happened before it is
     * called.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userAgreement.setOnClickListener(this);
        userPrivacy.setOnClickListener(this);

        // A version name of 1.2.0 gives the label V1.2.0.
        version.setText("V" + Kits.Package.getVersionName(this));
    }

    /**
     * Returns null, so this screen has no presenter.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Both cases pass a title and url extra, and the URL is read from the config at click time
     * rather than cached. Taps on any other view id do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", ZApplication.getInstance().getProcess().getAppConfig().user_agreement_addr);
                startActivity(intent);
                break;
            case R.id.user_privacy:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", ZApplication.getInstance().getProcess().getAppConfig().user_privacy_addr);
                startActivity(intent);
                break;
        }
    }
}
