package com.zy.zms.common.xrecyclerview;

/**
 * Click callbacks of a list row: position, row model, an action tag chosen by the adapter, and
 * the row's holder.
 */
public abstract class RecyclerItemCallback<T, F> {

    public void onItemClick(int position, T model, int tag, F holder) {
    }

    public void onItemLongClick(int position, T model, int tag, F holder) {
    }
}
