/*
 * Links DelUserActivity's two view fields to their views by id, and clears them again on unbind.
 * The one-argument constructor searches the activity window's decor view, while the two-argument
 * one searches any given root. unbind works once: it nulls target, so a second call throws
 * IllegalStateException.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class DelUserActivity_ViewBinding implements Unbinder {
  private DelUserActivity target;

  public DelUserActivity_ViewBinding(DelUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DelUserActivity_ViewBinding(DelUserActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or it is not of the requested class; the quoted string names
    // the field in that message.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.delUserBtn = Utils.findRequiredViewAsType(source, R.id.del_user_btn, "field 'delUserBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DelUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.delUserBtn = null;
  }
}
