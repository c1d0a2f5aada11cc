/*
 * Builds a two-page speech translation screen. initData sets up the navigation bar, creates one
 * AsrTransferFragment per direction, and gives them with the tab titles to an XFragmentAdapter on
 * the ViewPager; the TabLayout is then linked to that pager. Each fragment learns its direction
 * from its "type" argument.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ui.fragment.AsrTransferFragment;
import com.zy.zms.common.base.XFragmentAdapter;
import com.zy.zms.common.view.ZNavBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Speech translation with two tabs: English to Chinese and Chinese to English.
 */
public class TransAsrActivity extends BaseActivity {
    /**
     * Titles pair with the fragments by index, so this order must match the order the fragments
     * are added in initData.
     */
    private final String[] titles = {"英译中", "中译英"};

    @Override
    public void initData(Bundle savedInstanceState) {
        ZNavBar navBar = findViewById(R.id.navbar);
        navBar.setTitle("语音翻译");
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(newPage(AsrTransferFragment.TRANS_TYPE.EN2CN));
        fragments.add(newPage(AsrTransferFragment.TRANS_TYPE.CN2EN));

        ViewPager viewPager = findViewById(R.id.asr_viewpager);
        viewPager.setAdapter(new XFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tabLayout = findViewById(R.id.asr_tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Passes the direction through setArguments rather than a constructor, so the framework can
     * rebuild the fragment with it after recreation.
     */
    private Fragment newPage(AsrTransferFragment.TRANS_TYPE type) {
        AsrTransferFragment fragment = AsrTransferFragment.newInstance();
        Bundle args = new Bundle();
        // Stored as a Serializable, so the fragment reads it back with getSerializable("type") and
        // casts it to TRANS_TYPE.
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        // No presenter, so BaseActivity neither attaches nor detaches one.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trans_asr;
    }
}
