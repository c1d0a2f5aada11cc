/*
 * Binds AsrActivity's five view fields by id from a root view and nulls them on unbind. The popup
 * views are not handled here; AsrActivity looks them up itself in startPopview.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

public class AsrActivity_ViewBinding implements Unbinder {
  private AsrActivity target;

  @UiThread
  public AsrActivity_ViewBinding(AsrActivity target) {
    // The decor view is the root of the whole activity window, so any id in the content layout can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AsrActivity_ViewBinding(AsrActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source or the view is not of the given
    // class. So record_btn must be an ImageButton and content an EditText in the layout.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.record_btn = Utils.findRequiredViewAsType(source, R.id.record_btn, "field 'record_btn'", ImageButton.class);
    target.input_copy = Utils.findRequiredViewAsType(source, R.id.input_copy, "field 'input_copy'", TextView.class);
    target.record_state = Utils.findRequiredViewAsType(source, R.id.record_state, "field 'record_state'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
  }

  @Override
  public void unbind() {
    AsrActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, any use of these fields gives a NullPointerException.
    target.navBar = null;
    target.record_btn = null;
    target.input_copy = null;
    target.record_state = null;
    target.content = null;
  }
}
