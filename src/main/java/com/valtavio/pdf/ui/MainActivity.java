/*
 * Sets up the app's main screen: four fragments in a ViewPager, driven by a TabLayout whose tabs
 * use inflated custom views with an icon and a label. The tab-selection callbacks swap each tab's
 * icon and text color between selected and normal drawables by tab position. So the titles array,
 * the fragment list and the switch cases in changeTabSelect and changeTabNormal must keep the same
 * index order. initData also asks for storage permissions, lets a ChangeTabEvent on the bus switch
 * tabs, and starts the access-token setup on the application's process object.
 */
package com.valtavio.pdf.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.rxbus.RxBus;
import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.event.ChangeTabEvent;
import com.valtavio.pdf.ui.fragment.FilesFragment;
import com.valtavio.pdf.ui.fragment.MineFragment;
import com.valtavio.pdf.ui.fragment.PdfFragment;
import com.valtavio.pdf.ui.fragment.ToolFragment;
import com.zy.zms.common.base.XFragmentAdapter;
import com.zy.zms.common.event.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {


    @BindView(R.id.tablayout)
            TabLayout tabLayout;
    @BindView(R.id.viewPager)
            ViewPager viewPager;


    List<Fragment> fragmentList=new ArrayList<>();
    /**
     * Tab labels for indices 0–3, in the same order as fragmentList; the adapter receives this
     * array as its page titles.
     */
    String[] titles=new String[]{"首页","工具","文件","我的"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        long t1=System.currentTimeMillis();
        fragmentList.add(PdfFragment.newInstance());
        fragmentList.add(ToolFragment.newInstance());
        fragmentList.add(FilesFragment.newInstance());
        fragmentList.add(MineFragment.newInstance());

        if(adapter==null){
            adapter=new XFragmentAdapter(getSupportFragmentManager(),fragmentList,titles);
        }
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 5 keeps every page attached once it is created.
        viewPager.setOffscreenPageLimit(5);
        // This call rebuilds the tabs from the adapter's titles, so the custom views below must be
        // set after it. getTabAt(i) needs a tab at each of indices 0–3.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setCustomView(getTabView(titles[0],R.drawable.tab_home_normal));
        tabLayout.getTabAt(1).setCustomView(getTabView(titles[1],R.drawable.tab_tool_normal));
        tabLayout.getTabAt(2).setCustomView(getTabView(titles[2],R.drawable.tab_history_normal));
        tabLayout.getTabAt(3).setCustomView(getTabView(titles[3],R.drawable.tab_mine_normal));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the first tab tags it only once; later reselects leave the tag
                // unchanged, and every reselect restyles the tab as selected.
                if (tab.getPosition() == 0) {
                    if (tab.getTag() == null) {
                        tab.setTag("tab_phone_selected");
                    }
                }
                changeTabSelect(tab);
            }
        });
        // Logs the milliseconds spent creating fragments and tabs since t1.
        Log.e("ZZZZ","t1="+(System.currentTimeMillis()-t1));
        // Tab 0 was selected by setupWithViewPager before the listener was added, so no callback
        // styled it; this applies the selected look by hand.
        changeTabSelect(tabLayout.getTabAt(0));

        // requestEach emits one result per permission, so a toast appears for each permission
        // denied, naming it.
        getRxPermissions().requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(permission -> {
            if (!permission.granted) {
                Toast.makeText(this, "请在设置中允许访问" + permission.name + "权限", Toast.LENGTH_SHORT).show();
            }

        });

        BusProvider.getBus().subscribe(this, new RxBus.Callback<ChangeTabEvent>() {
            @Override
            public void onEvent(ChangeTabEvent e) {
                // tabIndex must be 0–3, since getTabAt returns null for any other index. Selecting
                // fires onTabSelected, which moves the pager and restyles the tabs.
                tabLayout.getTabAt(e.tabIndex).select();
            }
        });

        ZApplication.getInstance().getProcess().initAccessTokenWithAkSk();

    }


    public View getTabView(String title,int iconResId){
        // Inflated with no parent. The textview and imageview ids set here are the ones
        // changeTabSelect and changeTabNormal look up later.
        View tabview= LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_item_view,null);
        TextView tv= tabview.findViewById(R.id.textview);
        tv.setText(title);
        ImageView iv= tabview.findViewById(R.id.imageview);
        iv.setImageResource(iconResId);
        return tabview;
    }

    private  void changeTabSelect(TabLayout.Tab tab) {
        // Needs a custom view made by getTabView; a tab without one returns null here.
        View view = tab.getCustomView();
        ImageView iv= view.findViewById(R.id.imageview);
        TextView tv= view.findViewById(R.id.textview);
        tv.setTextColor(getResources().getColor(R.color.tab_selected_color));
        switch (tab.getPosition()){
            case 0:
                iv.setImageResource(R.drawable.tab_home_selected);
                break;
            case 1:
                iv.setImageResource(R.drawable.tab_tool_selected);
                break;
            case 2:
                iv.setImageResource(R.drawable.tab_history_selected);
                break;
            case 3:
                iv.setImageResource(R.drawable.tab_mine_selected);
                break;
            case 4:
                iv.setImageResource(R.drawable.tab_mine_selected);
                break;
        }
    }
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView iv= view.findViewById(R.id.imageview);
        TextView tv= view.findViewById(R.id.textview);
        tv.setTextColor(getResources().getColor(R.color.tab_normal_color));
        switch (tab.getPosition()){
            case 0:
                iv.setImageResource(R.drawable.tab_home_normal);
                break;
            case 1:
                iv.setImageResource(R.drawable.tab_tool_normal);
                break;
            case 2:
                iv.setImageResource(R.drawable.tab_history_normal);
                break;
            case 3:
                iv.setImageResource(R.drawable.tab_mine_normal);
                break;
            case 4:
                iv.setImageResource(R.drawable.tab_mine_normal);
                break;
        }
    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout must hold the tablayout and viewPager ids, which MainActivity_ViewBinding
        // requires.
        return R.layout.activity_main;
    }


    XFragmentAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

}
