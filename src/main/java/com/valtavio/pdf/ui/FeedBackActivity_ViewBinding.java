/*
 * Binds FeedBackActivity's navBar, submitBtn, contentEt and input_number by id. The root is either
 * the activity's decor view or a given view, and unbind sets the four fields back to null.
 * initData and the TextWatcher dereference these fields, so binding has to be done before them.
 * unbind is one-shot: once target is null, another call throws IllegalStateException.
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

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // Each lookup throws if no view has the id or its class differs from the requested one; the
    // string names the field in the message.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.fb_submit, "field 'submitBtn'", Button.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.fb_content, "field 'contentEt'", EditText.class);
    target.input_number = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'input_number'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be nulled after this.target is cleared.
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.submitBtn = null;
    target.contentEt = null;
    target.input_number = null;
  }
}
