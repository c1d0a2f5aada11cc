/*
 * Finds each bound view of a PayActivity by id and stores it in the matching activity field, and
 * unbind sets those fields back to null. The one-argument constructor searches the activity's
 * decor view, while the two-argument form searches whatever root is given. findRequiredViewAsType
 * fails when a view is missing or has another type, naming the quoted field in its message.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it to detect a second call.
   */
  private PayActivity target;

  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(PayActivity target, View source) {
    this.target = target;

    target.alipayLayout = Utils.findRequiredViewAsType(source, R.id.alipay_layout, "field 'alipayLayout'", RelativeLayout.class);
    target.weixinpayLayout = Utils.findRequiredViewAsType(source, R.id.weixinpay_layout, "field 'weixinpayLayout'", RelativeLayout.class);
    target.pay_radio_alipay = Utils.findRequiredViewAsType(source, R.id.pay_radio_alipay, "field 'pay_radio_alipay'", CheckBox.class);
    target.pay_radio_weixin = Utils.findRequiredViewAsType(source, R.id.pay_radio_weixin, "field 'pay_radio_weixin'", CheckBox.class);
    target.pay_loading = Utils.findRequiredViewAsType(source, R.id.pay_loading, "field 'pay_loading'", FrameLayout.class);
    target.pay_avi_view = Utils.findRequiredViewAsType(source, R.id.pay_avi_view, "field 'pay_avi_view'", AVLoadingIndicatorView.class);
    target.pay_btn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'pay_btn'", Button.class);
    target.pay_price = Utils.findRequiredViewAsType(source, R.id.pay_price, "field 'pay_price'", TextView.class);
    target.pay_desc = Utils.findRequiredViewAsType(source, R.id.pay_desc, "field 'pay_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind throws instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alipayLayout = null;
    target.weixinpayLayout = null;
    target.pay_radio_alipay = null;
    target.pay_radio_weixin = null;
    target.pay_loading = null;
    target.pay_avi_view = null;
    target.pay_btn = null;
    target.pay_price = null;
    target.pay_desc = null;
  }
}
