/*
 * Shows a recognition result on two tabs. initData reads the "content" and "picPath" extras,
 * passes them to RvTxtFragment and RvImgFragment, and puts both into an XFragmentAdapter on the
 * ViewPager linked to the TabLayout. The activity keeps no state of its own.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ui.fragment.RvImgFragment;
import com.valtavio.pdf.ui.fragment.RvTxtFragment;
import com.zy.zms.common.base.XFragmentAdapter;
import com.zy.zms.common.view.ZNavBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a recognition result: the text ("content" extra) on one tab, the photo ("picPath" extra)
 * on the other.
 */
public class TxtResultActivity extends BaseActivity {
    /**
     * Index 0 labels the text page and index 1 the photo page, matching the order the fragments
     * are added.
     */
    private final String[] titles = {"识别结果", "原图"};

    @Override
    public void initData(Bundle savedInstanceState) {
        ZNavBar navBar = findViewById(R.id.navbar);
        navBar.setTitle("识别结果");
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        // getStringExtra returns null when an extra is missing, and that null goes straight to the
        // fragment.
        fragments.add(RvTxtFragment.newInstance(getIntent().getStringExtra("content")));
        fragments.add(RvImgFragment.newInstance(getIntent().getStringExtra("picPath")));

        ViewPager viewPager = findViewById(R.id.txt_viewpager);
        viewPager.setAdapter(new XFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tabLayout = findViewById(R.id.txt_tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_txt_result;
    }
}
