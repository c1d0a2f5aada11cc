package com.valtavio.pdf.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.zy.zms.common.mvp.XPresent;

/**
 * Base screen: sets getLayoutId() as content, binds the views, creates and attaches the presenter,
 * then calls initData. The presenter is detached when the screen is destroyed.
 */
public abstract class BaseActivity<P> extends RxAppCompatActivity {
    protected Activity context;
    private P p;
    private RxPermissions rxPermissions;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        p = newP();
        // Unchecked: some screens use a presenter typed for another view and never call getV().
        if (p instanceof XPresent) {
            ((XPresent) p).attachV(this);
        }
        initData(savedInstanceState);
    }

    public P getP() {
        return p;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    @Override
    protected void onDestroy() {
        if (p instanceof XPresent) {
            ((XPresent<?>) p).detachV();
        }
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);
}
