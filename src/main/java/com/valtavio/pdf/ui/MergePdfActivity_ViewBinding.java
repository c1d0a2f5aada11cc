/*
 * Butter Knife binder for MergePdfActivity. It assigns the nav bar and the XRecyclerView found
 * under a root view to the activity's fields and clears them in unbind().
 */
package com.valtavio.pdf.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

public class MergePdfActivity_ViewBinding implements Unbinder {
  private MergePdfActivity target;

  /**
   * Uses the decor view as root, so it must run after the content view is set.
   */
  public MergePdfActivity_ViewBinding(MergePdfActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MergePdfActivity_ViewBinding(MergePdfActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pdfmerge_recyclerview, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    // A second unbind() finds target null and throws.
    MergePdfActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.recyclerView = null;
  }
}
