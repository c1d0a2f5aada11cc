/*
 * Sets the image view field of an RvImgFragment from its root view, throwing if the ID is missing
 * or the view is not an ImageView, and clears the field in unbind.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;

public class RvImgFragment_ViewBinding implements Unbinder {
  private RvImgFragment target;

  public RvImgFragment_ViewBinding(RvImgFragment target, View source) {
    this.target = target;

    target.rv_img = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rv_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    RvImgFragment target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_img = null;
  }
}
