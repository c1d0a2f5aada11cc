/*
 * Sets PdfToolFragment's recyclerView from the pdf2other_recyclerview view, using the same id as
 * the two other fragments. unbind clears the field and may run only once.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

public class PdfToolFragment_ViewBinding implements Unbinder {
  private PdfToolFragment target;

  public PdfToolFragment_ViewBinding(PdfToolFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pdf2other_recyclerview, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    PdfToolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a further unbind call throws IllegalStateException.
    this.target = null;

    target.recyclerView = null;
  }
}
