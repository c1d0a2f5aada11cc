/*
 * Puts VipFragment in a screen with a titled navigation bar whose back arrow finishes it.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.view.View;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ui.fragment.VipFragment;
import com.zy.zms.common.view.ZNavBar;

/**
 * Hosts VipFragment on its own screen.
 */
public class VipActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        ZNavBar navBar = findViewById(R.id.navbar);
        navBar.setTitle("开通会员");
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // VipFragment, and replacing it again would build a second one and drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vip_container, VipFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }
}
