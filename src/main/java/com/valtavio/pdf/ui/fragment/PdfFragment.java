/*
 * Builds the PDF home screen: a rounded, auto-playing banner at the top, a two-page pager with
 * tabs for converting from and to PDF, and a grid of tools added as a child fragment into a frame.
 * initData wires these in a fixed order (banner, pager, tabs, tool fragment) and only then asks
 * the presenter for banners. showBannerView filters the banner items it is given and hands them to
 * the banner. Tab labels are custom views, and updateTabTextView switches each one between bold
 * and normal as the selection changes.
 */
package com.valtavio.pdf.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.model.BannerModel;
import com.valtavio.pdf.present.PdfPresent;
import com.valtavio.pdf.ui.adapter.PdfBannerAdapter;
import com.valtavio.pdf.util.DeepUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zy.zms.common.base.XFragmentAdapter;
import com.zy.zms.common.mvp.XFragment;
import com.zy.zms.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PdfFragment extends XFragment<PdfPresent> implements View.OnClickListener {

    List<Fragment> fragmentList = new ArrayList<>();
    XFragmentAdapter adapter;

    @BindView(R.id.pdf_tablayout)
    TabLayout tabLayout;

    @BindView(R.id.pdf_viewPager)
    ViewPager viewPager;

    /**
     * The two titles label the pager pages in order. Index 0 is for PdfToOtherFragment and index 1
     * for OtherToPdfFragment, and getTabView reads them by tab position.
     */
    String[] titles = {"PDF转", "转PDF"};

    @BindView(R.id.pdf_tool)
    FrameLayout pdf_tool;

    @BindView(R.id.pdf_banner)
    Banner banner;

    private int REQUEST_CAMERA_CODE = 1;
    private int REQUEST_LIST_CODE = 2;


    @Override
    public void initData(Bundle savedInstanceState) {
        // The banner starts with an adapter that holds no items, so it shows nothing until
        // showBannerView sets data.
        banner.setBannerRound(DisplayUtils.dp2px(5));
        //添加生命周期观察者
        banner.addBannerLifecycleObserver(this)
                .setAdapter(new PdfBannerAdapter(null))
                .setIndicator(new CircleIndicator(context))
                .start();
        banner.setOnBannerListener(new OnBannerListener<BannerModel.DataBean>() {
            @Override
            public void OnBannerClick(BannerModel.DataBean bannerItem, int position) {
                // Links starting with "myyb" go through an in-app deep link, and links starting
                // with "http" open in a page with a detail title. Any other prefix does nothing,
                // and a null URL throws inside the try, where the exception is only printed.
                String target_url = bannerItem.getTarget_url();
                try {
                    if (target_url.startsWith("myyb")) {
                        DeepUtil.deepLinkJump(getContext(), target_url);
                    } else if (target_url.startsWith("http")) {
                        DeepUtil.openUrl(getContext(), target_url, "详情");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Clearing first keeps the list at exactly two pages if initData runs again, while the
        // adapter itself is built only once.
        fragmentList.clear();
        fragmentList.add(PdfToOtherFragment.newInstance());
        fragmentList.add(OtherToPdfFragment.newInstance());
        if (adapter == null) {
            adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        }
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
        // recreate either fragment.
        viewPager.setOffscreenPageLimit(2);//缓存2个页面
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call builds the tabs from
        // the adapter. updateTabTextView relies on every tab having this custom view.
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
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
        // The listener is added after the first tab is already selected and does not fire for it,
        // so the bold style for that tab is applied here by hand.
        updateTabTextView(tabLayout.getTabAt(0), true);

        // A PdfToolFragment with tag "f1" is added unless a restored one is already there.
        if (getChildFragmentManager().findFragmentByTag("f1") == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.pdf_tool, PdfToolFragment.newInstance(), "f1")
                    .commit();
        }
        // Banners are requested last, once the banner and its click listener already exist.
        getP().getBanners();
    }


    /**
     * Inflates the tab label without a parent and sets its text to titles[currentPosition], so the
     * position must be 0 or 1.
     */
    private View getTabView(int currentPosition) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pdf_tab_item_view, null);
        TextView textView = v.findViewById(R.id.tab_item_textview);
        textView.setText(titles[currentPosition]);
        return v;
    }

    /**
     * Both branches also reset the label from tab.getText(), the page title the tab received from
     * the adapter.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        if (selected) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public PdfPresent newP() {
        return new PdfPresent();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pdf;
    }

    public static PdfFragment newInstance() {
        return new PdfFragment();
    }

    /**
     * Only items whose banner type is "1" (case ignored) are shown, so types "1", "2", "1" give
     * two items. A null or empty result leaves the banner unchanged, while a nonempty result with
     * no type-"1" item sets it to an empty list.
     */
    public void showBannerView(BannerModel data) {
        //广告
        if (data != null && data.getData().size() > 0) {
            List<BannerModel.DataBean> bannerItems = new ArrayList<>();
            for (BannerModel.DataBean item : data.getData()) {
                if (item.getBanner_type().equalsIgnoreCase("1")) {
                    bannerItems.add(item);
                }
            }
            banner.setDatas(bannerItems);
        }
    }
}
