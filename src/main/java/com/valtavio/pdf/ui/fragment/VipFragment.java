/*
 * Shows the VIP page: a banner carousel and a refreshable list of pay plans, both loaded through
 * VipPresent. initData sets up the banner, the plan adapter and the refresh wiring, then starts
 * the first load with reloadData. The presenter returns the data through showBannerView and
 * showDatas, and showDatas turns off the refresh spinner. Tapping a plan opens the login screen
 * for guests and PayActivity otherwise. Tapping a banner follows its target_url as a deep link or
 * a web address.
 */
package com.valtavio.pdf.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.BannerModel;
import com.valtavio.pdf.model.PayModel;
import com.valtavio.pdf.present.VipPresent;
import com.valtavio.pdf.ui.LoginActivity;
import com.valtavio.pdf.ui.PayActivity;
import com.valtavio.pdf.ui.adapter.VipAdapter;
import com.valtavio.pdf.ui.adapter.VipBannerAdapter;
import com.valtavio.pdf.util.DeepUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.utils.DisplayUtils;
import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VipFragment extends XLazyFragment<VipPresent> implements View.OnClickListener {
  @BindView(R.id.vip_banner)
  Banner banner;
  @BindView(R.id.vip_recyclerview)
  XRecyclerView recyclerView;
  @BindView(R.id.vip_swipelayout)
  SwipeRefreshLayout swipeRefreshLayout;
  private VipAdapter vipAdapter;
  @Override
  protected void onResumeLazy() {
    super.onResumeLazy();

  }

  @Override
  public VipPresent newP() {
    return new VipPresent();
  }

  public static VipFragment newInstance(){
    return new VipFragment();
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  @Override
  public void initData(Bundle savedInstanceState) {
    banner.setBannerRound(DisplayUtils.dp2px(5));
    // The banner starts with no data. Its items arrive later through showBannerView, and it is
    // registered with this fragment's lifecycle.
    banner.addBannerLifecycleObserver(this).setAdapter(new VipBannerAdapter(null))
            .setIndicator(new CircleIndicator(context)).start();
    banner.setOnBannerListener(new OnBannerListener<BannerModel.DataBean>() {
      @Override
      public void OnBannerClick(BannerModel.DataBean data, int position) {
        // Targets starting with "myyb" go through DeepUtil.deepLinkJump, and targets starting with
        // "http", https included, open as URLs. Other targets are ignored, and any exception, such
        // as one from a null target_url, is caught and printed.
        String deeplink =data.getTarget_url();

        try {
          if(deeplink.startsWith("myyb")){
            DeepUtil.deepLinkJump(getContext(), deeplink);
          }else if(deeplink.startsWith("http")){
            DeepUtil.openUrl(getContext(), deeplink, "");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // The adapter and its click callback are made only once, so a later initData keeps the
    // existing list adapter.
    if(null==vipAdapter){
      vipAdapter=new VipAdapter(context);
      vipAdapter.setRecItemClick(new RecyclerItemCallback<PayModel.DataBean, RecyclerView.ViewHolder>() {
        @Override
        public void onItemClick(int type, PayModel.DataBean model, int tag, RecyclerView.ViewHolder holder) {
          super.onItemClick(type, model, tag, holder);
          // Guests go to LoginActivity. Logged-in users go to PayActivity, with the chosen plan
          // passed as the "payinfo" extra.
          if(!ZApplication.getInstance().getProcess().isLogin()){
            Intent intentPay = new Intent(getActivity(), LoginActivity.class);
            startActivity(intentPay);
          }else{
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("payinfo", model);
            startActivity(intent);
          }

        }
      });
    }
    // Passes the swipe gesture on to the list's own refresh handling.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        recyclerView.onRefresh();
      }
    });
    recyclerView.verticalLayoutManager(context).setAdapter(vipAdapter);
    recyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
      @Override
      public void onRefresh() {
        reloadData();
      }

      @Override
      public void onLoadMore(int page) {

      }
    });
    recyclerView.setRefreshEnabled(true);
    // First load, made once the views and listeners are ready.
    reloadData();
  }

  /**
   * Turns the spinner on and requests banners and plans. Only showDatas turns the spinner off.
   */
  private void reloadData() {
    swipeRefreshLayout.setRefreshing(true);
    getP().getBanners();
    getP().getPayList();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_vip;
  }

  /**
   * The spinner stops on every reply. The list is replaced only by a non-null, non-empty result,
   * so an empty reply keeps the old plans.
   */
  public void showDatas(PayModel payModel) {
    swipeRefreshLayout.setRefreshing(false);
    if(payModel!=null&&payModel.getData().size()>0){
      vipAdapter.setData(payModel.getData());
    }
  }

  /**
   * Keeps only entries whose banner_type equals "2", ignoring case. For example, types "1", "2",
   * "2" give two items. A null or empty model leaves the banner as it was.
   */
  public void showBannerView(BannerModel bannerModel) {
    if(bannerModel!=null&&bannerModel.getData().size()>0){
      List<BannerModel.DataBean> bannerData=new ArrayList<>();
      for(BannerModel.DataBean bean:bannerModel.getData()){
        if(bean.getBanner_type().equalsIgnoreCase("2")){
          bannerData.add(bean);
        }
      }
      banner.setDatas(bannerData);
    }

  }
}
