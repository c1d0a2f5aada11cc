/*
 * Connects FilesFragment to its layout. The constructor requires the tab layout and the view pager
 * by id in the given root and assigns them, and unbind clears both fields. A second unbind throws,
 * since the first drops the target reference.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;

public class FilesFragment_ViewBinding implements Unbinder {
  private FilesFragment target;

  public FilesFragment_ViewBinding(FilesFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.f_viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
