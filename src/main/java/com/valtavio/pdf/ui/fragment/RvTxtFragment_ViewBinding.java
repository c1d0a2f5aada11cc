/*
 * Sets the EditText field of an RvTxtFragment from its root view, throwing if the ID is missing or
 * the view has another type, and clears the field in unbind.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;

public class RvTxtFragment_ViewBinding implements Unbinder {
  private RvTxtFragment target;

  public RvTxtFragment_ViewBinding(RvTxtFragment target, View source) {
    this.target = target;

    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", EditText.class);
  }

  @Override
  public void unbind() {
    RvTxtFragment target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_content = null;
  }
}
