/*
 * Finds the fragment's five views by id in the inflated layout and assigns them to its fields;
 * unbind sets those fields back to null.
 */
package com.valtavio.pdf.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavio.pdf.R;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

public class SubFileFragment_ViewBinding implements Unbinder {
  private SubFileFragment target;

  public SubFileFragment_ViewBinding(SubFileFragment target, View source) {
    this.target = target;

    // Each lookup names its field so that a missing view or one of the wrong type fails with a
    // message naming that field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'recyclerView'", XRecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.bot_bar = Utils.findRequiredViewAsType(source, R.id.bot_bar, "field 'bot_bar'", LinearLayout.class);
    target.nodata_view = Utils.findRequiredViewAsType(source, R.id.nodata_view, "field 'nodata_view'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubFileFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.mSearchView = null;
    target.bot_bar = null;
    target.nodata_view = null;
  }
}
