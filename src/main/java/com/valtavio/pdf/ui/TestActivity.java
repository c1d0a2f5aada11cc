/*
 * Shows the activity_test layout with only a navigation bar, whose back arrow finishes the screen;
 * it has no presenter.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

/**
 * Bare screen holding only the navigation bar; its back arrow closes it.
 */
public class TestActivity extends BaseActivity {

    @BindView(R.id.navbar)
    ZNavBar navBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public Object newP() {
        // With a null presenter, BaseActivity's instanceof XPresent checks fail, so nothing is
        // attached or detached.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
