/*
 * Copies the seven views the password-recovery screen uses from a layout into the activity's
 * fields, and clears them again on unbind. The one-argument constructor searches the activity's
 * window decor view, while the two-argument one searches any root it is given. Each lookup fails
 * at once if the id is missing or the view has a different type. After unbind has run, every bound
 * field is null.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class FindpwdActivity_ViewBinding implements Unbinder {
  private FindpwdActivity target;

  public FindpwdActivity_ViewBinding(FindpwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindpwdActivity_ViewBinding(FindpwdActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error that is raised when the view is missing or has
    // the wrong type.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.get_smscode = Utils.findRequiredViewAsType(source, R.id.get_smscode, "field 'get_smscode'", TextView.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", EditText.class);
    target.sms_code = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'sms_code'", EditText.class);
    target.user_pwd = Utils.findRequiredViewAsType(source, R.id.user_pwd, "field 'user_pwd'", EditText.class);
    target.user_pwd2 = Utils.findRequiredViewAsType(source, R.id.user_pwd2, "field 'user_pwd2'", EditText.class);
    target.btn_reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btn_reset'", Button.class);
  }

  @Override
  public void unbind() {
    FindpwdActivity target = this.target;
    // A second call finds target already null and throws, so one binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.get_smscode = null;
    target.user_name = null;
    target.sms_code = null;
    target.user_pwd = null;
    target.user_pwd2 = null;
    target.btn_reset = null;
  }
}
