/*
 * Binds BindPhoneActivity's nine view fields by id from a root view, so the activity can use them
 * as plain fields, and nulls them all on unbind. The one-argument constructor takes the activity
 * window's decor view as the root.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout is
    // reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    // Both buttons must therefore be Buttons and wx_icon an ImageView.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.btn_bind = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btn_bind'", Button.class);
    target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.user_pwd = Utils.findRequiredViewAsType(source, R.id.user_pwd, "field 'user_pwd'", TextView.class);
    target.user_pwd2 = Utils.findRequiredViewAsType(source, R.id.user_pwd2, "field 'user_pwd2'", TextView.class);
    target.wx_icon = Utils.findRequiredViewAsType(source, R.id.wx_icon, "field 'wx_icon'", ImageView.class);
    target.wx_name = Utils.findRequiredViewAsType(source, R.id.wx_name, "field 'wx_name'", TextView.class);
    // Only the SMS code field has to be an EditText; the name and password fields need only be
    // TextViews.
    target.userSmsCodeText = Utils.findRequiredViewAsType(source, R.id.user_smscode, "field 'userSmsCodeText'", EditText.class);
    target.user_get_smscode = Utils.findRequiredViewAsType(source, R.id.user_get_smscode, "field 'user_get_smscode'", Button.class);
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // Unbind can run once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, any later use of the fields on the activity gives a
    // NullPointerException.
    target.navBar = null;
    target.btn_bind = null;
    target.user_name = null;
    target.user_pwd = null;
    target.user_pwd2 = null;
    target.wx_icon = null;
    target.wx_name = null;
    target.userSmsCodeText = null;
    target.user_get_smscode = null;
  }
}
