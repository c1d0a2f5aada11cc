/*
 * Binds ChangepwdActivity's navigation bar, three password fields and reset button by id, and
 * releases them in unbind.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class ChangepwdActivity_ViewBinding implements Unbinder {
  private ChangepwdActivity target;

  public ChangepwdActivity_ViewBinding(ChangepwdActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ChangepwdActivity_ViewBinding(ChangepwdActivity target, View source) {
    this.target = target;

    // Each field lookup throws, naming the field, when its id is missing from the layout or the
    // view is of another type.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.user_old_pwd = Utils.findRequiredViewAsType(source, R.id.user_old_pwd, "field 'user_old_pwd'", EditText.class);
    target.user_pwd = Utils.findRequiredViewAsType(source, R.id.user_pwd, "field 'user_pwd'", EditText.class);
    target.user_pwd2 = Utils.findRequiredViewAsType(source, R.id.user_pwd2, "field 'user_pwd2'", EditText.class);
    target.btn_reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btn_reset'", Button.class);
  }

  @Override
  public void unbind() {
    ChangepwdActivity target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.user_old_pwd = null;
    target.user_pwd = null;
    target.user_pwd2 = null;
    target.btn_reset = null;
  }
}
