/*
 * Base callback whose click and long-click hooks do nothing until a subclass overrides them.
 */
package com.zy.zms.common.base;

/**
 * 处理列表item的点击、长按等显示操作
 */
public abstract class ListItemCallback<T> {

    public void onItemClick(int position, T bean, int viewId) {
    }

    public void onItemLongClick(int position, T bean, int viewId) {
    }
}
