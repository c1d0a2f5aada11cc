/*
 * Assigns each bound view of a RegisterActivity, looked up by id, to its field on the activity,
 * and unbind nulls those fields again. The single-argument constructor takes the activity's decor
 * view as the search root, while the other accepts any root view. A missing view or one of another
 * type makes findRequiredViewAsType fail, quoting the field name in its message.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value marks bindings already released.
   */
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameText'", EditText.class);
    target.userPwdText = Utils.findRequiredViewAsType(source, R.id.user_pwd, "field 'userPwdText'", EditText.class);
    target.userPwd2Text = Utils.findRequiredViewAsType(source, R.id.user_pwd2, "field 'userPwd2Text'", EditText.class);
    target.userSmsCodeText = Utils.findRequiredViewAsType(source, R.id.user_smscode, "field 'userSmsCodeText'", EditText.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerBtn'", Button.class);
    target.userAgreement = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'userAgreement'", TextView.class);
    target.userPrivacy = Utils.findRequiredViewAsType(source, R.id.user_privacy, "field 'userPrivacy'", TextView.class);
    target.user_get_smscode = Utils.findRequiredViewAsType(source, R.id.user_get_smscode, "field 'user_get_smscode'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Calling unbind twice throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.userNameText = null;
    target.userPwdText = null;
    target.userPwd2Text = null;
    target.userSmsCodeText = null;
    target.registerBtn = null;
    target.userAgreement = null;
    target.userPrivacy = null;
    target.user_get_smscode = null;
  }
}
