/*
 * Connects AsrTransferFragment to its layout. The constructor looks up four views by id in the
 * given root and assigns them to the fragment's fields, failing if any view is missing or of
 * another type, and unbind clears those fields again. unbind may run only once: the first call
 * drops the target reference, so a second call throws.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;

public class AsrTransferFragment_ViewBinding implements Unbinder {
  private AsrTransferFragment target;

  public AsrTransferFragment_ViewBinding(AsrTransferFragment target, View source) {
    this.target = target;

    target.resultText = Utils.findRequiredViewAsType(source, R.id.content, "field 'resultText'", EditText.class);
    target.record_btn = Utils.findRequiredViewAsType(source, R.id.record_btn, "field 'record_btn'", ImageButton.class);
    target.input_copy = Utils.findRequiredViewAsType(source, R.id.input_copy, "field 'input_copy'", TextView.class);
    target.record_state = Utils.findRequiredViewAsType(source, R.id.record_state, "field 'record_state'", TextView.class);
  }

  @Override
  public void unbind() {
    AsrTransferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultText = null;
    target.record_btn = null;
    target.input_copy = null;
    target.record_state = null;
  }
}
