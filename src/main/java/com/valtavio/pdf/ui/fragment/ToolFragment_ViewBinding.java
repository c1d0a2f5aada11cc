/*
 * Binds the five tool tiles in ToolFragment's layout to its fields, and unbind clears them again.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;

/**
 * Fragment 视图注解配置类
 */
public class ToolFragment_ViewBinding implements Unbinder {
   private ToolFragment target;

  /**
   * Each lookup finds the id under source and casts it to RelativeLayout. ButterKnife's required
   * lookup throws if a view is missing.
   */
  public ToolFragment_ViewBinding(ToolFragment target, View source) {
    this.target = target;
    target.tool_1= Utils.findRequiredViewAsType(source, R.id.tool_1, "field 'tool_1'", RelativeLayout.class);
    target.tool_2= Utils.findRequiredViewAsType(source, R.id.tool_2, "field 'tool_2'", RelativeLayout.class);
    target.tool_3= Utils.findRequiredViewAsType(source, R.id.tool_3, "field 'tool_3'", RelativeLayout.class);
    target.tool_4= Utils.findRequiredViewAsType(source, R.id.tool_4, "field 'tool_4'", RelativeLayout.class);
    target.tool_5= Utils.findRequiredViewAsType(source, R.id.tool_5, "field 'tool_5'", RelativeLayout.class);

  }

  /**
   * target is cleared first, so a second unbind throws instead of running silently.
   */
  @Override
  public void unbind() {
      ToolFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

      target.tool_1=null;
      target.tool_2=null;
      target.tool_3=null;
      target.tool_4=null;
      target.tool_5=null;

  }
}
