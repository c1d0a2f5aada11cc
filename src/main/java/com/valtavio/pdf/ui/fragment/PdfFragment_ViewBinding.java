/*
 * Fills the four bound view fields of a PdfFragment from its root view and clears them again in
 * unbind. The binding must happen before the fragment uses any of those fields.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.youth.banner.Banner;

public class PdfFragment_ViewBinding implements Unbinder {
  private PdfFragment target;

  public PdfFragment_ViewBinding(PdfFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks that ID or if the view there has a different type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.pdf_tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pdf_viewPager, "field 'viewPager'", ViewPager.class);
    target.pdf_tool = Utils.findRequiredViewAsType(source, R.id.pdf_tool, "field 'pdf_tool'", FrameLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.pdf_banner, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    PdfFragment target = this.target;
    // A second unbind throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.pdf_tool = null;
    target.banner = null;
  }
}
