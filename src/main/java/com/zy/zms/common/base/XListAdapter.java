/*
 * Base for ListView-style adapters: holds the context, the item list and an optional
 * ListItemCallback. Count and items come from the list, and each item's id is its position.
 */
package com.zy.zms.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of items; subclasses supply getView.
 */
public abstract class XListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data = new ArrayList<>();
    protected ListItemCallback<T> callback;

    public XListAdapter(Context context) {
        this.context = context;
    }

    public XListAdapter(Context context, ListItemCallback<T> callback) {
        this(context);
        this.callback = callback;
    }

    public XListAdapter(Context context, List<T> data) {
        this(context);
        // Keeps the caller's list itself, which may be null; getCount then reports 0.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check: a null list or a bad position throws here.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
