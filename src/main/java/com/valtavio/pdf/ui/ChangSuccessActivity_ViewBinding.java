/*
 * Connects ChangSuccessActivity's four view fields to views looked up by id, and clears them again
 * on unbind.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class ChangSuccessActivity_ViewBinding implements Unbinder {
  private ChangSuccessActivity target;

  public ChangSuccessActivity_ViewBinding(ChangSuccessActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChangSuccessActivity_ViewBinding(ChangSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.doc_target = Utils.findRequiredViewAsType(source, R.id.doc_target, "field 'doc_target'", TextView.class);
    target.btn_view = Utils.findRequiredViewAsType(source, R.id.btn_view, "field 'btn_view'", Button.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
  }

  @Override
  public void unbind() {
    ChangSuccessActivity target = this.target;
    // unbind may run only once. A second call throws because target was already set to null by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.doc_target = null;
    target.btn_view = null;
    target.btn_share = null;
  }
}
