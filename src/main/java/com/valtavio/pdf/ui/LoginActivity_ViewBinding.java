/*
 * Butter Knife view binder for LoginActivity. The constructor finds eight views by id under a root
 * view and writes them into the activity's fields. unbind() clears those fields and drops the
 * binder's reference to the activity. Binding must happen after the layout exists, and unbind may
 * run only once.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Searches the window's decor view, so the content view must already be set.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another class; the
    // description string names the field in that error.
    target.motionLayout = Utils.findRequiredViewAsType(source, R.id.molayout, "field 'motionLayout'", MotionLayout.class);
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.btn_register = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btn_register'", Button.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_pwd = Utils.findRequiredViewAsType(source, R.id.user_pwd, "field 'user_pwd'", TextView.class);
    target.forget_pwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'forget_pwd'", TextView.class);
    target.wx_login = Utils.findRequiredViewAsType(source, R.id.wx_login, "field 'wx_login'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Because this.target is cleared before the fields, a second unbind() reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.motionLayout = null;
    target.navBar = null;
    target.btn_register = null;
    target.btn_login = null;
    target.user_name = null;
    target.user_pwd = null;
    target.forget_pwd = null;
    target.wx_login = null;
  }
}
