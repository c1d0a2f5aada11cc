/*
 * Looks up DocChangingActivity's six view fields by id and assigns them, then sets all six back to
 * null in unbind. The one-argument constructor searches the decor view, so the layout must already
 * be on the window or each lookup throws. unbind clears target first, so a second call fails with
 * IllegalStateException.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;

public class DocChangingActivity_ViewBinding implements Unbinder {
  private DocChangingActivity target;

  public DocChangingActivity_ViewBinding(DocChangingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DocChangingActivity_ViewBinding(DocChangingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class; the
    // quoted string names the field in that error.
    target.progress_img = Utils.findRequiredViewAsType(source, R.id.progress_img, "field 'progress_img'", ImageView.class);
    target.pro_txt = Utils.findRequiredViewAsType(source, R.id.pro_txt, "field 'pro_txt'", TextView.class);
    target.pro_value = Utils.findRequiredViewAsType(source, R.id.pro_value, "field 'pro_value'", TextView.class);
    target.doc_src = Utils.findRequiredViewAsType(source, R.id.doc_src, "field 'doc_src'", TextView.class);
    target.doc_target = Utils.findRequiredViewAsType(source, R.id.doc_target, "field 'doc_target'", TextView.class);
    target.stop_button = Utils.findRequiredViewAsType(source, R.id.stop_button, "field 'stop_button'", TextView.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for nulling its fields after this.target is
    // cleared.
    DocChangingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first also stops the binding from holding on to the activity.
    this.target = null;

    target.progress_img = null;
    target.pro_txt = null;
    target.pro_value = null;
    target.doc_src = null;
    target.doc_target = null;
    target.stop_button = null;
  }
}
