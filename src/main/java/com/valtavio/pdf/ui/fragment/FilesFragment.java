/*
 * Shows a tabbed file browser. initData builds seven SubFileFragment pages, one per file type,
 * hands them with the parallel titles array to a pager adapter, links the TabLayout to the
 * ViewPager, and then gives every tab a custom text view. A tab listener bolds and recolours the
 * selected tab's text and resets the tab just left, while the first tab is styled directly because
 * it is already selected when the listener is added.
 */
package com.valtavio.pdf.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.zy.zms.common.base.XFragmentAdapter;
import com.zy.zms.common.mvp.XFragment;

import java.util.ArrayList;
import java.util.List;

public class FilesFragment extends XFragment implements View.OnClickListener {
    XFragmentAdapter adapter;
    /**
     * Page order must match titles order, since tab i shows titles[i] and page i.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Seven entries, matching the seven pages and the seven getTabAt calls in initData.
     */
    String[] titles = new String[]{"全部", "PDF", "Word", "Excel", "PPT", "图片", "其他"};

    private int REQUEST_CAMERA_CODE = 1;
    private int REQUEST_LIST_CODE = 2;


    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.f_viewPager)
    ViewPager viewPager;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_files;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing first keeps a repeated initData from adding a second set of pages.
        fragmentList.clear();
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.ALL));
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.PDF));
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.WORD));
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.EXCEL));
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.PPT));
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.IMG));
        fragmentList.add(SubFileFragment.newInstance(SubFileFragment.FileType.OTHER));

        // The adapter is created once and reused on later calls.
        if (adapter == null) {
            adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        }
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        // Tabs are created from the adapter here, so custom views can be set only after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
        tabLayout.getTabAt(3).setCustomView(getTabView(3));
        tabLayout.getTabAt(4).setCustomView(getTabView(4));
        tabLayout.getTabAt(5).setCustomView(getTabView(5));
        tabLayout.getTabAt(6).setCustomView(getTabView(6));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Adding the listener does not report the tab that is already selected, so tab 0 is bolded
        // here.
        updateTabTextView(tabLayout.getTabAt(0), true);
    }


    /**
     * Inflates a tab layout with no parent and shows titles[position]; position must be 0 to 6.
     */
    private View getTabView(int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.files_tab_item_view, null);
        TextView textView = view.findViewById(R.id.tab_item_textview);
        textView.setText(titles[position]);
        return view;
    }


    /**
     * Requires a tab whose custom view came from getTabView; the text is reset from the tab's own
     * text so it matches the page title.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            TextView textView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.tab_login_selected_color));
            textView.setText(tab.getText());
        } else {
            TextView textView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(getResources().getColor(R.color.tab_login_normal_color));
            textView.setText(tab.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public static FilesFragment newInstance() {
        return new FilesFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public Object newP() {
        return null;
    }
}
