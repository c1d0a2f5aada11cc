/*
 * Binds the banner, the plan list and the swipe layout in VipFragment's layout to its fields, and
 * unbind clears them.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.youth.banner.Banner;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

/**
 * Fragment 视图注解配置类
 *
 */
public class VipFragment_ViewBinding implements Unbinder {
   private VipFragment target;

  /**
   * Each lookup finds the id under source and casts it to the field's type. ButterKnife throws if
   * a required view is missing.
   */
  public VipFragment_ViewBinding(VipFragment target, View source) {
    this.target = target;
    target.banner= Utils.findRequiredViewAsType(source, R.id.vip_banner, "field 'banner'", Banner.class);
    target.recyclerView=Utils.findRequiredViewAsType(source, R.id.vip_recyclerview, "field 'recyclerView'", XRecyclerView.class);
    target.swipeRefreshLayout=Utils.findRequiredViewAsType(source, R.id.vip_swipelayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

  }

  /**
   * target is cleared before the fields, so calling unbind twice throws.
   */
  @Override
  public void unbind() {
    VipFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.banner=null;
    target.recyclerView=null;
    target.swipeRefreshLayout=null;
  }
}
