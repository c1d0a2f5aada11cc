/*
 * Resolves ChooseFileActivity's navigation bar, picker button, refresh layout, file list, search
 * view and empty-state view by id, and clears those fields on unbind.
 */
package com.valtavio.pdf.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

public class ChooseFileActivity_ViewBinding implements Unbinder {
  private ChooseFileActivity target;

  public ChooseFileActivity_ViewBinding(ChooseFileActivity target) {
    // The single-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseFileActivity_ViewBinding(ChooseFileActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name in its message if the view is missing or of the wrong
    // type, so the layout must contain all six ids.
    target.navBar = Utils.findRequiredViewAsType(source, R.id.navbar, "field 'navBar'", ZNavBar.class);
    target.btn_allfile = Utils.findRequiredViewAsType(source, R.id.all_file, "field 'btn_allfile'", Button.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lfile_recyclerview, "field 'recyclerView'", XRecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.nodata_view = Utils.findRequiredViewAsType(source, R.id.nodata_view, "field 'nodata_view'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChooseFileActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.btn_allfile = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.mSearchView = null;
    target.nodata_view = null;
  }
}
