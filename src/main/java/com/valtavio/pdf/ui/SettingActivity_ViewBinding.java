/*
 * Looks up four views of SettingActivity under a root view by resource id and stores each in the
 * matching activity field; unbind clears those fields and drops the activity reference. If a view
 * is missing or has the wrong type, findRequiredViewAsType fails inside the constructor. unbind
 * works only once, and a second call throws IllegalStateException.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // With no root given, the window's decor view is used, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.set_changepwd = Utils.findRequiredViewAsType(source, R.id.set_changepwd, "field 'set_changepwd'", RelativeLayout.class);
    target.set_deluser = Utils.findRequiredViewAsType(source, R.id.set_deluser, "field 'set_deluser'", RelativeLayout.class);
    target.logout_button = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'logout_button'", Button.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.set_changepwd = null;
    target.set_deluser = null;
    target.logout_button = null;
  }
}
