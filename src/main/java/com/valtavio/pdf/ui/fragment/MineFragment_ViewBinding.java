/*
 * Connects MineFragment's @BindView fields to the inflated layout and later releases them. The
 * constructor looks up each view by id, casts it and stores it in the matching field; unbind
 * clears the same fields. One instance serves one binding, because unbind can run only once.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if an id is missing from source or the view has another
    // type, so a layout that drops one of these ids fails at bind time instead of on first use.
    // The quoted field names appear only in that error message.
    target.mine_syjc = Utils.findRequiredViewAsType(source, R.id.mine_syjc, "field 'mine_syjc'", RelativeLayout.class);
    target.mine_yjfk = Utils.findRequiredViewAsType(source, R.id.mine_yjfk, "field 'mine_yjfk'", RelativeLayout.class);
    target.mine_gywm = Utils.findRequiredViewAsType(source, R.id.mine_gywm, "field 'mine_gywm'", RelativeLayout.class);
    target.mine_llkf = Utils.findRequiredViewAsType(source, R.id.mine_llkf, "field 'mine_llkf'", RelativeLayout.class);
    target.mine_yszc = Utils.findRequiredViewAsType(source, R.id.mine_yszc, "field 'mine_yszc'", RelativeLayout.class);
    target.mine_fx = Utils.findRequiredViewAsType(source, R.id.mine_fx, "field 'mine_fx'", RelativeLayout.class);
    target.mine_setting = Utils.findRequiredViewAsType(source, R.id.mine_setting, "field 'mine_setting'", RelativeLayout.class);
    target.open_vip_banner = Utils.findRequiredViewAsType(source, R.id.open_vip_banner, "field 'open_vip_banner'", RelativeLayout.class);
    target.login_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'login_layout'", LinearLayout.class);
    target.use_count = Utils.findRequiredViewAsType(source, R.id.use_count, "field 'use_count'", TextView.class);
    target.login_status = Utils.findRequiredViewAsType(source, R.id.login_status, "field 'login_status'", TextView.class);
    target.vip_info = Utils.findRequiredViewAsType(source, R.id.vip_info, "field 'vip_info'", TextView.class);
    target.vip_status = Utils.findRequiredViewAsType(source, R.id.vip_status, "field 'vip_status'", TextView.class);
    target.user_icon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'user_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // target doubles as the bound flag. It is cleared before the fields, so a second unbind call
    // throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.mine_syjc = null;
    target.mine_yjfk = null;
    target.mine_gywm = null;
    target.mine_llkf = null;
    target.mine_yszc = null;
    target.mine_fx = null;
    target.mine_setting = null;
    target.open_vip_banner = null;
    target.login_layout = null;
    target.use_count = null;
    target.login_status = null;
    target.vip_info = null;
    target.vip_status = null;
    target.user_icon = null;
  }
}
