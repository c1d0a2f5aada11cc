/*
 * The layout-manager methods return the view itself, so setup can chain further calls after
 * verticalLayoutManager(context). The refresh path runs from whoever calls onRefresh() to the one
 * registered OnRefreshAndLoadMoreListener. Setting a new listener replaces the previous one.
 */
package com.zy.zms.common.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with chainable layout-manager setup and a refresh listener. The refresh gesture
 * itself comes from the surrounding SwipeRefreshLayout, which calls onRefresh().
 */
public class XRecyclerView extends RecyclerView {
    private boolean refreshEnabled = true;
    private OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XRecyclerView verticalLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        return this;
    }

    /**
     * Replaces any earlier layout manager; spanCount is the number of columns, and
     * GridLayoutManager rejects values below 1.
     */
    public XRecyclerView gridLayoutManager(Context context, int spanCount) {
        setLayoutManager(new GridLayoutManager(context, spanCount));
        return this;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        this.onRefreshAndLoadMoreListener = listener;
    }

    /**
     * With no listener set, the call does nothing.
     */
    public void onRefresh() {
        if (onRefreshAndLoadMoreListener != null) {
            onRefreshAndLoadMoreListener.onRefresh();
        }
    }

    /**
     * An implementation receives onRefresh through this view's onRefresh().
     */
    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore(int page);
    }
}
